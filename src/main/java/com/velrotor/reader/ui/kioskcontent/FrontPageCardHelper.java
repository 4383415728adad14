package com.velrotor.reader.ui.kioskcontent;

import android.view.View;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.ProvisionalImage;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.StringHelper;
import com.velrotor.reader.view.images.GlideHelper;

/**
 * Binds an edition's front page card: the cover, the date, and optionally the section front
 * pages under it. Tapping the cover opens the edition.
 */
public class FrontPageCardHelper {

    private final BaseActivity activity;
    private final ProvisionalKt.ProvisionalItem provisional;

    public FrontPageCardHelper(BaseActivity activity, ProvisionalKt.ProvisionalItem provisional) {
        this.activity = activity;
        this.provisional = provisional;
    }

    public void setupCardView(FrontPageCardViewHolder holder, boolean showSections) {
        // The publication date is in yyyyMMdd form and is formatted with the kiosk date pattern.
        String date = DateHelper.convertYYYYMMDD2Format(provisional.getPublicationDate(), Application.getVR().getString(R.string.kiosk_date));
        holder.mDate.setText(StringHelper.upperCaseFirstLetter(date));
        ProvisionalImage cover = provisional.getLargestFrontPage();
        // Without a largest front page, the aspect ratio is left as it is and the image falls back
        // to the edition's cover URL.
        if (cover != null) {
            holder.mCoverImage.setAspectRatio(cover.getWidth(), cover.getHeight());
        }
        // Loads with the application context, so the request is not tied to the activity. A failed
        // load shows the placeholder.
        Glide.with(Application.getAppContext())
                .load(cover != null ? cover.getUrl() : provisional.getCoverImageUrl())
                .error(R.drawable.card_front_page_placeholder)
                .listener(GlideHelper.getExceptionLoggerListener())
                .into(holder.mCoverImage);
        // No refId is passed, so the cover opens the edition rather than one article.
        holder.mCoverImage.setOnClickListener(new CoverClickListener(activity, provisional, null));
        // The strip is only worth showing when the edition has more than its cover section.
        if (showSections && provisional.getFrontPages().size() > 1) {
            holder.mSectionsRecyclerView.setVisibility(View.VISIBLE);
            new SectionsCardHelper(activity, provisional).setupCardView(holder);
        } else {
            // Visibility is set on both branches because a recycled holder keeps the previous
            // card's state.
            holder.mSectionsRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the edition (at the article refId when given) through the activity, which opens a
     * downloaded edition or starts its download.
     */
    public static class CoverClickListener implements View.OnClickListener {
        private final BaseActivity activity;
        private final ProvisionalKt.ProvisionalItem provisional;
        private final String refId;

        public CoverClickListener(BaseActivity activity, ProvisionalKt.ProvisionalItem provisional, String refId) {
            this.activity = activity;
            this.provisional = provisional;
            this.refId = refId;
        }

        @Override
        public void onClick(View view) {
            // With a null edition a tap does nothing, and the spinner is not shown.
            if (provisional != null) {
                activity.setSpinnerState(true);
                activity.open(provisional, refId, false, 0);
            }
        }
    }
}
