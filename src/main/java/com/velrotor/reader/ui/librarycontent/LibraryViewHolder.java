/*
 * Holds the views of one library card, located by id, along with the catalog number and customer
 * it currently shows and the AsyncTasks that the adapter cancels on recycling. The adapter writes
 * mCatalog, mCustomer and mIsDownloading on each bind. setupDownloadButton reads mIsDownloading,
 * so setIsDownloading must come first for the icon to change.
 */
package com.velrotor.reader.ui.librarycontent;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrotor.reader.R;
import com.velrotor.reader.base.utils.L;

public class LibraryViewHolder extends RecyclerView.ViewHolder {
    private static final String TAG = "LibraryViewHolder";

    /**
     * Compared by the adapter's async callbacks to detect that the holder has been rebound to
     * another catalog.
     */
    protected int mCatalog;
    protected String mCustomer;
    public FrameLayout mFrontPageFeedbackOverlay;

    /**
     * Set on bind from the download status, and read by setupDownloadButton to choose its icon.
     */
    protected boolean mIsDownloading = false;
    protected ImageButton mToggleDownloadButton;
    protected ProgressBar mDownloadProgressBar;
    protected RelativeLayout mProgressBarContainer;
    protected ImageButton mAutoDeletePrevention;
    protected LinearLayout mImageButtonContainer;
    protected ProgressBar mReadProgressBar;
    protected TextView mTitle;
    protected TextView mDate;
    /**
     * A ViewStub, which inflates its check-mark layout when it is first made visible.
     */
    protected ViewStub mCheckMarkImageView;
    protected FrameLayout mOverlayForDeleting;

    /**
     * Stored so that onViewRecycled can cancel the task if it is still pending.
     */
    protected AsyncTask<Void, Void, String> mImageLoadTask;
    protected AsyncTask<Void, Void, Integer> mDownloadStatusLoadTask;

    /**
     * findViewById returns null for ids a layout lacks. setDownloadProgress checks
     * mDownloadProgressBar for that case.
     */
    public LibraryViewHolder(View v) {
        super(v);

        mAutoDeletePrevention = v.findViewById(R.id.library_auto_delete_prevention);
        mToggleDownloadButton = v.findViewById(R.id.library_toggle_download_status);
        mDownloadProgressBar = v.findViewById(R.id.library_download_progress_bar);
        mProgressBarContainer = v.findViewById(R.id.library_download_progress_container);
        mImageButtonContainer = v.findViewById(R.id.library_image_button_container);
        mCheckMarkImageView = v.findViewById(R.id.stub_library_selected_drawable_for_delete);
        mTitle = v.findViewById(R.id.library_item_title);
        mDate = v.findViewById(R.id.library_item_date);
        mFrontPageFeedbackOverlay = v.findViewById(R.id.library_item_frontpage_feedback_overlay);
        mOverlayForDeleting = v.findViewById(R.id.overlay_for_displaying_selected_to_delete);
    }

    /**
     * If there is no download bar, the whole call is ignored, including the hiding. A call such as
     * 40 of 40 hides the container.
     */
    public void setDownloadProgress(int progress, int max) {
        if (mDownloadProgressBar != null) {
            L.v(TAG, "Setting progress " + progress + " with total " + max + " for catalog" + getCatalog());
            // The max is set first so that the progress is not clamped to the previous max.
            mDownloadProgressBar.setMax(max);
            mDownloadProgressBar.setProgress(progress);

            // Reaching max hides the progress container; a later setupDownloadVisible on this
            // holder shows it again.
            if (progress == max) {
                L.v(TAG, "Hiding download progress bar");
                setupDownloadVisible(false);
            }
        }
    }

    /**
     * Shows the pause icon while downloading and the resume icon otherwise.
     */
    public void setupDownloadButton() {
        if (mIsDownloading) {
            mToggleDownloadButton.setImageResource(R.drawable.ic_pause_library);
        } else {
            mToggleDownloadButton.setImageResource(R.drawable.ic_resume_library);
        }
    }

    public int getCatalog() {
        return mCatalog;
    }

    public String getCustomer() {
        return mCustomer;
    }

    public void setIsDownloading(boolean isDownloading) {
        mIsDownloading = isDownloading;
    }

    public void setupDownloadVisible(boolean isVisible) {
        // mProgressBarContainer is used without a null check, unlike mDownloadProgressBar.
        mProgressBarContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
