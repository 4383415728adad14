package com.velrotor.reader.ui;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.DynamicArticleActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.model.Catalog;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.model.Teaser;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.ui.kioskcontent.TeaserCardViewHolder;
import com.velrotor.reader.view.TopCropImageView;
import com.velrotor.reader.view.images.GlideHelper;

/**
 * Helper class for populating and managing the state of an article teaser card view (TeaserCardViewHolder).
 */
public class ArticleTeaserCardHelper {

    /**
     * Fills a TeaserCardViewHolder from a Teaser and opens the article on tap; holder views may be
     * absent, so most are null-checked before use.
     */
    public static final String TAG = "ArticleTeaserCardHelper";

    /** Condensed text layout height of the article teaser card */
    private final int textLayoutHeight;

    private final BaseActivity activity;
    private final ProvisionalKt.ProvisionalItem provisionalItem;

    private ColorMatrixColorFilter grayscaleFilter;
    /** Whether the category label of a teaser is shown. */
    private boolean showCategories = true;

    public ArticleTeaserCardHelper(BaseActivity baseActivity, ProvisionalKt.ProvisionalItem provisionalItem) {
        this.activity = baseActivity;
        this.provisionalItem = provisionalItem;
        int textLayoutHeight = Application.getVR().getDimensionPixelSize(R.dimen.teaser_card_text_layout_height);
        // A zero or missing dimension falls back to MATCH_PARENT, so the text layout is never
        // given a zero height.
        this.textLayoutHeight = textLayoutHeight <= 0 ? LinearLayout.LayoutParams.MATCH_PARENT : textLayoutHeight;
        showCategories = Application.getVR().getBoolean(R.bool.show_kiosk_teaser_category);
    }

    /** Populates a TextView with truncated html asynchronously. */
    private void setTruncatedHtml(final TextView textView, final String html) {

        // Html parsing runs off the main thread; the TextView is only touched in onPostExecute, and
        // only while it is still tagged with this html, so a recycled card keeps its new blurb.
        textView.setTag(html);
        AsyncTask<Void, Void, Spanned> task = new AsyncTask<Void, Void, Spanned>() {

            /** Maximum length of the shown text */
            private static final int TRUNCATE_LENGTH = 1200;

            @Override
            protected Spanned doInBackground(final Void... params) {
                return Html.fromHtml(html);
            }

            @Override
            protected void onPostExecute(Spanned parsed) {
                if (textView.getTag() != html) {
                    return;
                }
                if(parsed.length() > TRUNCATE_LENGTH) {
                    // Keeps TRUNCATE_LENGTH - 1 characters, e.g. 1199 of a 1500 character blurb.
                    parsed = (Spanned) parsed.subSequence(0, TRUNCATE_LENGTH - 1);
                }
                // Blank parsed text hides the view instead of leaving an empty gap.
                if (parsed.length() > 0) {
                    textView.setVisibility(View.VISIBLE);
                    try {
                        textView.setText(parsed);
                    } catch(Exception e) {
                        // Just show the description regardless of errors here
                    }
                }
                else {
                    textView.setVisibility(View.GONE);
                }
            }
        };
        // Uses the thread pool, so several cards parse at once and may finish in any order.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A null teaser skips binding but still reaches updateReadStatus, which returns at once on
     * null.
     */
    private void bindTeaserContent(final Teaser teaser, final TeaserCardViewHolder holder) {
        if (teaser != null) {
            if (holder.mArticleCategory != null) {
                holder.mArticleCategory.setVisibility(showCategories ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(teaser.getCategory())) {
                    holder.mArticleCategory.setText(teaser.getCategory());
                } else {
                    holder.mArticleCategory.setText(Application.getVR().getString(R.string.article));
                }
            }

            // getTitle() is passed straight to Html.fromHtml, so titles may contain markup.
            holder.mArticleHeadline.setText(Html.fromHtml(teaser.getTitle()));
            // Set page number if available
            if (holder.mArticlePageNumber != null) {
                holder.mArticlePageNumber.setText(Application.getVR().getString(R.string.page, teaser.getPage()));
            }

            if (holder.mArticleImage != null) {
                if (teaser.getImageURL() != null && teaser.getImageURL().length() > 0) {
                    holder.mArticleImage.setVisibility(View.VISIBLE);
                    if (holder.mArticleTextLayout != null) {
                        // Set text min height and em weight to match the image height
                        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, textLayoutHeight, 6);
                        holder.mArticleTextLayout.setLayoutParams(textLayoutParams);
                    }
                    if(teaser.getSquareImages() != null) {
						// Square images are shown whole; the MATRIX branch applies only when there
						// are no square images and the view is a TopCropImageView.
						holder.mArticleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
					} 
					else if (holder.mArticleImage instanceof TopCropImageView) {
                        // Image is top align cropped or shown fully
						holder.mArticleImage.setScaleType(ImageView.ScaleType.MATRIX);
					}

                    // shape the image view to get the correct size before the image is loaded
                    if (holder.mArticleImage instanceof AspectImageView) {
                        ((AspectImageView) holder.mArticleImage).setAspectRatio(teaser.getImageWidth(), teaser.getImageHeight());
                    }

                    loadTeaserImage(teaser.getImageURL(), holder.mArticleImage);

                } else {
                    holder.mArticleImage.setVisibility(View.GONE);
                    if (holder.mArticleTextLayout != null) {
                        // Set text min height and em weight to fill the image view
                        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(0, textLayoutHeight, 10);
                        holder.mArticleTextLayout.setLayoutParams(textLayoutParams);
                    }
                }
            }
            if (holder.mArticleSubTitle != null) {
                holder.mArticleSubTitle.setVisibility(View.GONE);
            }

            // Content 'blurb'
            if (holder.mArticleContent != null) {
                String content = teaser.getBlurb();
                // The literal string "null" is treated the same as a missing blurb.
                if (content != null && content.length() > 0 && !content.equals("null")) {
                    holder.mArticleContent.setVisibility(View.VISIBLE);
                    setTruncatedHtml(holder.mArticleContent, content);
                } else {
                    holder.mArticleContent.setTag(null);
                    holder.mArticleContent.setVisibility(View.GONE);
                }
            }
        }
        // Runs after binding so dimming and grayscale reflect the teaser's current read state.
        updateReadStatus(teaser, holder);
    }

    private void loadTeaserImage(String imageUrl, ImageView imageView) {
        if (imageView != null && imageUrl != null && imageUrl.length() > 0) {
             // Uses the application context, so the load is not bound to the activity lifecycle.
             Glide.with(Application.getAppContext())
                    .load(imageUrl)
                    .apply(new RequestOptions()
                            .error(R.drawable.missing_image_landscape))
                    .transition(new DrawableTransitionOptions().crossFade(400))
                    .listener(GlideHelper.getExceptionLoggerListener())
                    .into(imageView);
        }
    }

    @NonNull
    private ColorMatrixColorFilter getGrayscaleFilter() {
        // The grayscale filter is built once on first use and shared by every card this helper
        // binds.
        if (grayscaleFilter == null) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0f);
            grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);
        }
        return grayscaleFilter;
    }

    @NonNull
    private Intent createArticleIntent(String customer, int catalogId, String articleRef) {
        Intent intent = new Intent(this.activity, DynamicArticleActivity.class);
        intent.putExtra("extra_customer", customer);
        intent.putExtra("extra_catalog_id", catalogId);
        // The extra keys and values must match what DynamicArticleActivity reads.
        intent.putExtra("extra_type", 1);
        intent.putExtra("extra_article_ref", articleRef);
        intent.putExtra("extra_from_teaser_or_library", true);
        intent.putExtra("tagging_source", "Frontpage");
        return intent;
    }

    private void applyReadFilter(ImageView imageView, boolean isRead) {
        if (isRead) {
            imageView.setColorFilter(getGrayscaleFilter());
        } else {
            // Clearing the filter matters because holders are reused; a recycled card would
            // otherwise stay gray.
            imageView.setColorFilter(null);
        }
    }

    /****************************************************************
     *
     * 	     P U B L I C     S E T U P    M E T H O D S
     *
     ****************************************************************/

    /**
     * Setup a article card.
     * @param teaser The teaser
     * @param holder The card view holder
     */
    public void setupArticleCardView(final Teaser teaser, final TeaserCardViewHolder holder) {
        bindTeaserContent(teaser, holder);
        bindClickListener(teaser, holder);
    }

    /**
     * Update card read status (if setup with the article card methods).
     * Read articles are dimmed and their image is shown in grayscale.
     * @param teaser The teaser data
     * @param holder The card view holder
     */
    public void updateReadStatus(Teaser teaser, TeaserCardViewHolder holder) {
        // Does nothing unless dimming is turned on in resources; views stay at whatever alpha they
        // already had.
        if (teaser == null || !Application.getVR().getBoolean(R.bool.should_dim_read_articles)) {
            return;
        }
        boolean isRead = teaser.isRead();
        if(holder.mArticleCategory != null) {
            holder.mArticleCategory.setAlpha(isRead ? 0.5f : 1);
        }
        if(holder.mArticleHeadline != null) {
            holder.mArticleHeadline.setAlpha(isRead ? 0.5f : 1);
        }
        if(holder.mArticlePageNumber != null) {
            holder.mArticlePageNumber.setAlpha(isRead ? 0.5f : 1);
        }
        if(holder.mArticleImage != null) {
            // The filter is only applied when the teaser has an image, matching when
            // bindTeaserContent shows it.
            if(teaser.getImageURL() != null && teaser.getImageURL().length() > 0) {
                applyReadFilter(holder.mArticleImage, isRead);
            }
        }
        if(holder.mArticleContent != null) {
            holder.mArticleContent.setAlpha(isRead ? 0.5f : 1);
        }
    }

    /**
     * Makes the card's root layout open the teaser's article when pressed. If the catalog is not
     * ready, the provisional item is opened instead.
     *
     * @param teaser The teaser
     * @param holder The card view holder
     */
    private void bindClickListener(final Teaser teaser, final TeaserCardViewHolder holder) {
        holder.mRootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null teaser makes the tap do nothing and leaves the spinner off.
                if (teaser != null) {
                    activity.setSpinnerState(true);
                    new AsyncTask<Void, Void, Catalog>() {
                        boolean catalogReady;

                        @Override
                        protected Catalog doInBackground(Void... params) {
                            Catalog catalog = DatabaseHelper.getDatabaseHelper()
                                    .getCatalog(teaser.getCustomer(),
                                            teaser.getCatalog());
                            // Computed in the background because it needs a database lookup;
                            // onPostExecute reads the field on the main thread.
                            catalogReady = catalog != null && catalog.isCatalogReady(teaser.getRefID());
                            return catalog;
                        }

                        @Override
                        protected void onPostExecute(Catalog catalog) {
                            if (catalogReady) {
                                Intent intent = createArticleIntent(teaser.getCustomer(),
                                        teaser.getCatalog(), teaser.getRefID());
                                // The spinner is cleared here only; on the provisional path it
                                // stays on after the tap.
                                activity.startActivityForResult(intent, KioskActivity.RC_VIEW_ARTICLE);
                                activity.setSpinnerState(false);
                            } else {
                                // A missing or not ready catalog opens the provisional item at
                                // this article reference.
                                activity.open(provisionalItem, teaser.getRefID(), false, 0);
                            }
                        }
                    }.execute();
                }
            }
        });
    }

    public void setShowCategories(boolean show) {
        this.showCategories = show;
    }
}
