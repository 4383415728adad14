/*
 * Adapter for a category card that lists article teasers. It shows one teaser when collapsed and
 * all of them when expanded, with an optional last row that toggles between the two. Each row's
 * layout is chosen from which images the teaser has. Cards are bound through one
 * ArticleTeaserCardHelper with categories switched off. Unlike RssListAdapter, the expanded size
 * has no cap and there is no more-items row.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.utils.VolatileResources;
import com.velrotor.reader.ui.ArticleTeaserCardHelper;

import java.util.List;

public class TeaserListAdapter extends RecyclerView.Adapter<ViewHolder> {

    protected static final int TEASER_TYPE_TEXT_ONLY = 3;
    protected static final int TEASER_TYPE_LEFT_IMAGE = 2;
    protected static final int TEASER_TOP_IMAGE_TYPE = 1;

    protected static final int EXPAND_COLLAPSE_BUTTON = 4;
    private final boolean showMoreButton;
    private final VolatileResources resources;

    private final List<Teaser> teasers;
    private boolean expanded;

    private final ArticleTeaserCardHelper cardHelper;
    private final OnListCollapsedListener listener;

    public TeaserListAdapter(BaseActivity activity, ProvisionalKt.ProvisionalItem provisional, List<Teaser> teasers, boolean allExpanded, OnListCollapsedListener listener) {
        this.teasers = teasers;
        // Lists of two or fewer teasers always start expanded and never get the toggle row; for
        // longer lists, allExpanded decides both.
        this.expanded = teasers.size() <= 2? true: allExpanded;
        this.showMoreButton = (teasers.size() > 2) && !allExpanded;

        resources = Application.getVR();
        cardHelper = new ArticleTeaserCardHelper(activity, provisional);
        // The helper is shared by every row, so this setting applies to all teaser cards in the
        // list.
        cardHelper.setShowCategories(false);
        this.listener = listener;
    }

    void toggleExpanded() {
        expanded = !expanded;
        // A full refresh is needed because toggling changes the row count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example with 5 teasers and allExpanded false: collapsed gives 1 + 1 = 2 rows and
        // expanded gives 5 + 1 = 6. With 2 teasers the result is 2 + 0 = 2.
        return (expanded ? teasers.size() : 1) + (showMoreButton ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The toggle is always the last row; every other position indexes teasers directly.
        if (showMoreButton && position == getItemCount()-1) {
            return EXPAND_COLLAPSE_BUTTON;
        } else {
            Teaser teaserItem = teasers.get(position);
            // A landscape or square image takes priority over a portrait one. A teaser with only a
            // portrait image gets the left-image layout, and one with no images is text only.
            if (teaserItem.getLandscapeImage() != null || teaserItem.getSquareImages() != null) {
                return TEASER_TOP_IMAGE_TYPE;
            } else if (teaserItem.getPortraitImage() != null) {
                return TEASER_TYPE_LEFT_IMAGE;
            } else {
                return TEASER_TYPE_TEXT_ONLY;
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof TeaserCardViewHolder) {
            TeaserCardViewHolder vh = (TeaserCardViewHolder) holder;
            Teaser teaserItem = teasers.get(position);
            cardHelper.setupArticleCardView(teaserItem, vh);
        }

        if (holder instanceof ListButtonViewHolder) {
            ListButtonViewHolder vh = (ListButtonViewHolder)holder;
            // While collapsed, the label is the showAllArticles string formatted with the total
            // number of teasers.
            vh.button.setText(expanded ? resources.getString(R.string.collapse) : resources.getString(R.string.showAllArticles, teasers.size()));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TEASER_TOP_IMAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teaser_item_top_image, parent, false);
                return new TeaserCardViewHolder(view);
            case TEASER_TYPE_LEFT_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teaser_item_left_image, parent, false);
                return new TeaserCardViewHolder(view);
            case TEASER_TYPE_TEXT_ONLY:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teaser_item_text_only, parent, false);
                return new TeaserCardViewHolder(view);
            case EXPAND_COLLAPSE_BUTTON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_expand_collapse_button, parent, false);
                ListButtonViewHolder vhl = new ListButtonViewHolder(view);
                vhl.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle runs first, so the check sees the new state. On collapse, the
                        // first teaser's category is reported, and the report is skipped for an
                        // empty list.
                        toggleExpanded();
                        // Notify the listener with the category when the list has been collapsed
                        if (!expanded && listener != null && teasers.size() > 0) {
                            listener.listCollapsed(teasers.get(0).getCategory());
                        }
                    }
                });
                return vhl;
            default:
                return new TeaserCardViewHolder(null);
        }
    }
}
