/*
 * Adapter for a category card that lists RSS items. It shows one item when collapsed and up to
 * collapsedLimit items when expanded. Optional rows can trail the items: a "more items" row that
 * opens RssActivity, and last of all an expand/collapse row. The row count and each row's kind
 * come from the list size and three flags. Item rows pick a layout from the image's presence and
 * shape, and binding is delegated to the card helper returned by CustomClassOverrider.
 */
package com.velrotor.reader.ui.kioskcontent;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.ContextHolder;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.ui.RssActivity;
import com.velrotor.reader.ui.RssCardHelper;
import com.velrotor.reader.ui.rss.CustomClassOverrider;

import java.util.List;

public class RssListAdapter extends RecyclerView.Adapter<ViewHolder> {

    protected static final int RSS_TYPE = 1;
    protected static final int RSS_TYPE_LEFT_IMAGE = 2;
    protected static final int RSS_TEXT_ONLY_TYPE = 3;
    protected static final int EXPAND_COLLAPSE_BUTTON = 4;
    protected static final int MORE_ITEMS_BUTTON = 5;

    private final BaseActivity activity;
    /**
     * When expanded, at most this many RSS items are shown; beyond it, the more-items row appears.
     */
    private final int collapsedLimit = 20;  // Fixed max on a category list
    private boolean expanded;
    private final boolean showMoreButton;
    private boolean showMoreItems;
    private final List<FullRSS> rssList;
    private final ProvisionalKt.ProvisionalItem item;

    private final RssCardHelper cardHelper;
    private final OnListCollapsedListener listener;
    private final AppResources appResources;

    public RssListAdapter(BaseActivity activity, ProvisionalKt.ProvisionalItem item, List<FullRSS> rssList, boolean allExpanded, OnListCollapsedListener listener) {
        this.activity = activity;
        this.appResources = ContextHolder.Companion.getInstance().appResources;
        this.item = item;
        this.rssList = rssList;
        // Lists of two or fewer items always start expanded and never get the toggle row; for
        // longer lists, allExpanded decides both.
        this.expanded = rssList.size() <= 2? true: allExpanded;
        this.showMoreButton = (rssList.size() > 2) && !allExpanded;
        // The more-items row is only shown while expanded and only when the list exceeds
        // collapsedLimit.
        this.showMoreItems = rssList.size() > collapsedLimit && allExpanded;
        this.listener = listener;
        cardHelper = CustomClassOverrider.INSTANCE.getRssCardHelper(activity);
    }

    /**
     * showMoreItems depends on expanded, so it is recomputed here. A full refresh is needed
     * because the row count changes.
     */
    void toggleExpanded() {
        expanded = !expanded;
        showMoreItems = rssList.size() > collapsedLimit && expanded;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example with 25 items and allExpanded false: collapsed gives 1 + 1 = 2 rows. After a
        // toggle, showMoreItems becomes true, giving 20 + 1 + 1 = 22 rows. With 2 items the list
        // is always expanded and has no button, giving 2 rows.
        return (expanded ?
                (rssList.size() > collapsedLimit
                        ? collapsedLimit + (showMoreItems ? 1 : 0)
                        : rssList.size())
                : 1) + (showMoreButton ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Button rows sit at the end: the toggle is last, and more-items comes just before it, or
        // is last if there is no toggle. In the 22-row example, row 20 is more-items and row 21 is
        // the toggle; all other positions index rssList directly.
        if (showMoreButton && position == getItemCount()-1) {
            return EXPAND_COLLAPSE_BUTTON;
        } else if (showMoreItems && position == getItemCount() - (showMoreButton ? 2 : 1)) {
            return MORE_ITEMS_BUTTON;
        } else {
            FullRSS rssItem = rssList.get(position);
            boolean hasImage = rssItem.getImage() != null && rssItem.getImage().length() > 0;
            return hasImage ?   getRssCardImageType(rssItem) : RSS_TEXT_ONLY_TYPE;
        }
    }

    protected int getRssCardImageType(FullRSS rssItem) {
        FullRSS.ImageSize imageSize = rssItem.getImageSize();
        // An image counts as tall when its width is under 1.1 times its height, and it then uses
        // the left-image layout. For example, 100×100 gives 100 < 110, so it is left-image, while
        // 120×100 gives RSS_TYPE. A zero width or height also gives RSS_TYPE.
        return imageSize.width > 0 && imageSize.height > 0 && imageSize.width < imageSize.height * 1.1F ? RSS_TYPE_LEFT_IMAGE : RSS_TYPE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (holder instanceof RssCardViewHolder) {
            // Card setup gets the whole list and the provisional item along with the single item
            // at this position.
            cardHelper.setupCardView(rssList.get(position), rssList, item, (RssCardViewHolder) holder, false);
        }

        if (holder instanceof ListButtonViewHolder) {
            // Only the toggle button's label is set here; the more-items button keeps the text
            // from its layout.
            if (getItemViewType(position) == EXPAND_COLLAPSE_BUTTON) {
                ListButtonViewHolder vh = (ListButtonViewHolder)holder;
                vh.button.setText(expanded ? appResources.getString(R.string.collapse) : appResources.getString(R.string.show_all_news));
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case RSS_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_item, parent, false);
                // All three item types use the helper's holder and differ only in the layout
                // inflated.
                return cardHelper.getViewHolder(view);
            case RSS_TYPE_LEFT_IMAGE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_item_left_image, parent, false);
                return cardHelper.getViewHolder(view);
            case RSS_TEXT_ONLY_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rss_item_text_only, parent, false);
                return cardHelper.getViewHolder(view);
            case EXPAND_COLLAPSE_BUTTON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_expand_collapse_button, parent, false);
                ListButtonViewHolder vhl = new ListButtonViewHolder(view);
                vhl.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle runs first, so the check below sees the new state. The
                        // listener is told only on collapse, and it receives the rss string
                        // resource.
                        toggleExpanded();

                        // Notify the listener when the list has been collapsed
                        if (!expanded && listener != null) {
                            listener.listCollapsed(Application.getVR().getString(R.string.rss));
                        }
                    }
                });
                return vhl;

            case MORE_ITEMS_BUTTON:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_list_more_items_button, parent, false);
                vhl = new ListButtonViewHolder(view);
                vhl.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens RssActivity with no extras, independent of this card's provisional
                        // item.
                        Intent intent = new Intent(activity, RssActivity.class);
                        activity.startActivity(intent);
                    }
                });
                return vhl;

            default:
                return null;
        }
    }
}
