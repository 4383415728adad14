/*
 * Shows a list of FullRSS items as cards in a RecyclerView, choosing one of three card layouts per
 * item from its image size and whether it has an image. View holder creation, binding and click
 * handling are all delegated to a card helper obtained from CustomClassOverrider. Cards slide up
 * from the bottom the first time scrolling reaches a new furthest position beyond 1.
 */
package com.velrotor.reader.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder;
import com.velrotor.reader.ui.rss.CustomClassOverrider;

import java.util.List;

public class RssContentAdapter extends RecyclerView.Adapter<RssCardViewHolder> {
    private final RssCardHelper cardHelper;
    private final List<FullRSS> rssList;
    private LayoutInflater inflater;

    /**
     * Holds the furthest adapter position animated so far. Starting at 1 means positions 0 and 1
     * are never animated.
     */
    private int lastAnimatedPosition = 1;


    public RssContentAdapter(BaseActivity activity, List<FullRSS> rssList) {
        inflater = activity.getLayoutInflater();
        cardHelper = CustomClassOverrider.INSTANCE.getRssCardHelper(activity);
        this.rssList = rssList;
    }

    @Override
    public int getItemViewType(int position) {
        FullRSS rssItem = rssList.get(position);
        FullRSS.ImageSize imageSize = rssItem.getImageSize();
        // Near-square or portrait images get the left-image layout. For 400x380, 1.1 * 380 = 418
        // and 400 < 418, so type 2 is used. For 800x450, 800 is not below 495, so the top-image
        // layout is used if an image URL is present, and the text-only layout otherwise.
        if (imageSize.width > 0 && imageSize.height > 0 && imageSize.width < 1.1f * imageSize.height) {
            return 2; // CARD_LEFT_IMAGE;
        } else if (rssItem.getImage() != null && rssItem.getImage().length() > 0) {
            return 0; // CARD_TOP_IMAGE;
        } else {
            return 1; // CARD_TEXT_ONLY;
        }
    }

    /**
     * Rebinds every read item with the item as payload, so cards refresh their dimming. Unread
     * items are not notified.
     */
    void updateRssTeasers() {
        FullRSS rssItem;
        for (int position = 0; position < getItemCount(); position++) {
            rssItem = null;
            if (position < rssList.size()) {
                rssItem = rssList.get(position);
            }
            if (rssItem != null && rssItem.isRead()) {
                notifyItemChanged(position, rssItem);
            }
        }
    }

    @Override
    public void onBindViewHolder(RssCardViewHolder holder, int position) {
        if (holder.mRootLayout != null) {
            FullRSS rssItem = null;
            // Uses the holder's adapter position rather than the position argument. A position
            // past the end of the list binds a null item, which hides the card.
            if (holder.getAdapterPosition() < rssList.size()) {
                rssItem = rssList.get(holder.getAdapterPosition());
            }
            // Binds with no provisional item and the category hidden.
            cardHelper.setupCardView(rssItem, rssList, null, holder, false);
        }

        // Animates only when a position is bound beyond the furthest one so far. Scrolling back up
        // or rebinding an earlier card does not animate it again.
        if (holder.getAdapterPosition() > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(Application.getAppContext(), R.anim.up_from_bottom);
            holder.mRootLayout.startAnimation(animation);

            lastAnimatedPosition = holder.getAdapterPosition();
        }

    }

    @Override
    public RssCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // The view types match getItemViewType: 2 for left image, 1 for text only, and any other
        // value falls through to the top-image layout.
        if (viewType == 2) {
            view = inflater.inflate(R.layout.rss_card_left_image, parent, false);
            return cardHelper.getViewHolder(view);
        } else if (viewType == 1) {
            view = inflater.inflate(R.layout.rss_card_text_only, parent, false);
            return cardHelper.getViewHolder(view);
        }

        view = inflater.inflate(R.layout.rss_card_top_image, parent, false);
        return cardHelper.getViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return rssList.size();
    }


}
