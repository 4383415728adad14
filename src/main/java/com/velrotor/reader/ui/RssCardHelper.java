/*
 * Binds FullRSS items into RSS card view holders and handles taps on those cards. setupCardView
 * reads the dim-read-articles flag from resources, fills in the headline, time, image and HTML
 * description through bindCard, and attaches an RssClickListener. A tap either runs user
 * validation first or opens the item right away, as a web link or in RssDetailActivity. Results
 * come back to the hosting activity under RC_VIEW_RSS or REQUEST_LOGIN_BUY. When dimming is
 * enabled, read items are drawn at half opacity with a grayscale image, using one color filter
 * cached per helper.
 */
package com.velrotor.reader.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.BaseActivity;
import com.velrotor.reader.R;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.authenticate.ValidationSource;
import com.velrotor.reader.base.model.FullRSS;
import com.velrotor.reader.base.model.ProvisionalKt;
import com.velrotor.reader.base.network.URLHelper;
import com.velrotor.reader.base.tracking.TrackingUtilities;
import com.velrotor.reader.base.utils.DateHelper;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.base.view.AspectImageView;
import com.velrotor.reader.core.di.app.GenericComponentWrapper;
import com.velrotor.reader.ui.kioskcontent.RssCardViewHolder;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The type parameter is named viewHolder. getViewHolder returns it by casting a plain
 * RssCardViewHolder.
 */
public class RssCardHelper<viewHolder extends RssCardViewHolder> {

    public final static String TAG = "RssCardHelper";
    private final BaseActivity activity;
    /**
     * Reloaded from resources on every setupCardView call. Until the first call it holds the
     * default false, so updateRead does no dimming.
     */
    private boolean dimReadArticles;
    /**
     * Created on first use by getGrayFilter and then reused for every card this helper dims.
     */
    private ColorMatrixColorFilter grayFilter;

    public RssCardHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The HTML is parsed into a Spanned before its length is checked. A description that renders
     * to more than 1200 characters is cut to its first 1199, so the cut can fall in the middle of
     * a word.
     */
    private void setHtmlText(TextView tv, String text) {
        Spanned span = Html.fromHtml(text);
        if (span.length() > 1200) {
            span = (Spanned) span.subSequence(0, 1199);
        }
        tv.setText(span);
    }

    private void loadImage(String url, ImageView imageView) {
        if (imageView == null || url == null || url.length() <= 0) {
            return;
        }

        Glide.with(Application.getAppContext())
                .load(url)
                .into(imageView);
    }

    /**
     * A null item hides the whole card root. Otherwise each optional view (image, content) is
     * null-checked, because the three card layouts contain different subsets of views.
     */
    private void bindCard(RssCardViewHolder holder, FullRSS rssItem, ProvisionalKt.ProvisionalItem provisionalItem, boolean showCategory) {
        if (rssItem != null) {
            holder.mRootLayout.setVisibility(View.VISIBLE);
            holder.mRssHeadline.setText(rssItem.getTitle());
            // When a category is shown and a provisional item is given, the date is skipped only
            // if the item's published date equals the provisional publication date. Without a
            // provisional item, showCategory alone decides. For example, showCategory true with a
            // null provisional item gives skipDate true, while showCategory false always gives
            // false.
            String pubTime = formatPublishedTime(rssItem, showCategory && provisionalItem != null ? rssItem.getPublishedDate().equals(provisionalItem.getPublicationDate()) : showCategory);
            holder.mRssTime.setText(pubTime);

            if (showCategory) {
                holder.mRssCategory.setVisibility(View.VISIBLE);
            }

            if (holder.mRssImage != null) {
                if (rssItem.getImage() != null && rssItem.getImage().length() > 0) {

                    // Set aspect ratio for aspect imageviews to match that of the image, so it properly
                    // adjusts its height to fit the image.
                    if (holder.mRssImage instanceof AspectImageView) {
                        // The aspect ratio is only applied for positive sizes. A 0x0 or negative
                        // size just logs a warning and leaves the view's previous ratio in place.
                        FullRSS.ImageSize imageSize = rssItem.getImageSize();
                        if (imageSize.width > 0 && imageSize.height > 0) {
                            ((AspectImageView) holder.mRssImage).setAspectRatio(imageSize.width, imageSize.height);
                        } else {
                            L.w(TAG, "Unknown RSS image size " + imageSize.width + "x" + imageSize.height + " on rss " + rssItem.getTitle());
                        }
                    }

                    String localImageName = rssItem.getLocalImageName(rssItem.getImage());
                    if (Storage.getInstance().doesFileExists(localImageName)) {
                        String imageUrl = "file://" + Storage.getInstance().getFile(localImageName).getAbsolutePath();
                        loadImage(imageUrl, holder.mRssImage);
                    } else {
                        String imageUrl = rssItem.getImage();
                        loadImage(imageUrl, holder.mRssImage);
                    }
                    holder.mRssImage.setVisibility(View.VISIBLE);
                } else {
                    // Clearing the drawable matters because holders are recycled, and a card
                    // without an image would otherwise still show the previous item's picture.
                    holder.mRssImage.setImageDrawable(null);
                    holder.mRssImage.setVisibility(View.GONE);
                }
            }
            if (holder.mRssContent != null) {
                final String description = rssItem.getDescription();

                if (description != null && description.length() > 0) {
                    holder.mRssContent.setVisibility(View.VISIBLE);
                    setHtmlText(holder.mRssContent, description);
                } else {
                    holder.mRssContent.setVisibility(View.GONE);
                }
            }
            // Applies read-state dimming after the views are filled, so dimming uses the alpha
            // values and color filter set here.
            updateRead(rssItem, holder);
        } else {
            holder.mRootLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    private ColorMatrixColorFilter getGrayFilter() {
        if (grayFilter != null) {
            return grayFilter;
        }
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns every pixel to its gray value, which gives the grayscale look used
        // for read items.
        colorMatrix.setSaturation(0); // 0 to make it gray scale
        grayFilter = new ColorMatrixColorFilter(colorMatrix);
        return grayFilter;
    }

    /**
     * Parses getPublished with the fixed pattern yyyy-MM-dd HH:mm and reformats it with a resource
     * pattern. If parsing fails, the raw getPublishedTime value is returned unchanged.
     */
    private String formatPublishedTime(FullRSS rssItem, boolean skipDate) {
        String pubTime = rssItem.getPublishedTime();
        SimpleDateFormat formatCard = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        SimpleDateFormat format = null;

        try {
            Date pubDate = formatCard.parse(rssItem.getPublished());

            String todays = DateHelper.getTodaysDate();
            String publishedDate = rssItem.getPublishedDate();

            // Items whose published date string equals DateHelper's today string show only the
            // time, as do items where skipDate is true. All other items use the date format.
            if (skipDate || todays.equals(publishedDate)) {
                format = new SimpleDateFormat(Application.getVR().getString(R.string.rssTimeFormat), Locale.getDefault());
            } else {
                format = new SimpleDateFormat(Application.getVR().getString(R.string.rssDateFormat), Locale.getDefault());
            }

            pubTime = format.format(pubDate);
        } catch (ParseException e) {
            L.e(TAG, "ParseException: " + e.getMessage(), e);
        }
        return pubTime;
    }

    private void setGrayscale(ImageView imageView, boolean isGray) {
        if (isGray) {
            imageView.setColorFilter(getGrayFilter());
        } else {
            imageView.setColorFilter(null);
        }
    }

    public void setupCardView(FullRSS rssItem, List<FullRSS> rssList, ProvisionalKt.ProvisionalItem provisionalItem, viewHolder holder, boolean showCategory) {
        dimReadArticles = Application.getVR().getBoolean(R.bool.should_dim_read_articles);
        bindCard(holder, rssItem, provisionalItem, showCategory);
        // The listener is replaced on every bind, so a recycled holder always opens the item it
        // currently shows.
        holder.mRootLayout.setOnClickListener(new RssClickListener(activity, rssItem, rssList, holder));
    }

    /**
     * Does nothing for a null item or when dimming is turned off. Otherwise a read item's
     * headline, time, category and content get alpha 0.5, its image gets the gray filter, and an
     * unread item is restored to alpha 1 with no filter.
     */
    public void updateRead(final FullRSS rssItem, RssCardViewHolder holder) {
        if (rssItem != null) {
            final boolean isRead = rssItem.isRead();
            if (dimReadArticles) {
                holder.mRssHeadline.setAlpha(isRead ? 0.5f : 1f);
                holder.mRssTime.setAlpha(isRead ? 0.5f : 1f);
                holder.mRssCategory.setAlpha(isRead ? 0.5f : 1f);
                if (holder.mRssImage != null) {
                    setGrayscale(holder.mRssImage, isRead);
                }
                if (holder.mRssContent != null) {
                    holder.mRssContent.setAlpha(!isRead ? 1f : 0.5f);
                }
            }
        }
    }

    public viewHolder getViewHolder(@NonNull View view) {
        //noinspection unchecked
        return (viewHolder) new RssCardViewHolder(view);
    }

    /**
     * Holds the item, the full list passed on to the detail screen, and the holder so the card can
     * be re-dimmed after a link is opened.
     */
    public class RssClickListener implements View.OnClickListener {
        private final FullRSS rss;
        private final List<FullRSS> rssList;
        private final RssCardViewHolder holder;
        private final BaseActivity activity;

        public RssClickListener(BaseActivity activity, FullRSS rss, List<FullRSS> rssList, RssCardViewHolder holder) {
            this.activity = activity;
            this.rss = rss;
            this.rssList = rssList;
            this.holder = holder;
        }

        /**
         * The dialog cannot be dismissed without pressing OK. OK opens the login screen with
         * request code REQUEST_LOGIN_BUY and the item's guid and list, so RssActivity can reopen the item
         * afterwards.
         */
        protected void handleValidationNoAccess() {
            new AlertDialog.Builder(activity)
                    .setIcon(R.drawable.ic_error_24dp)
                    .setTitle(R.string.login_message_title)
                    .setMessage(R.string.you_are_not_logged_in)
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            final Intent intent = new Intent(activity, LoginBuyActivity.class);
                            // These extras use the same keys as openRssDetailActivity.
                            // RssActivity.onActivityResult starts RssDetailActivity directly from
                            // the login result's extras.
                            intent.putExtra("extra_rss_guid", rss.getGUID());
                            intent.putExtra("extra_rss_list", (Serializable) rssList);
                            intent.putExtra("loginbuy.alternative_input_key", ValidationSource.Rss.INSTANCE.getSource());
                            intent.putExtra("extra_nav_drawer_item_id", "RssItem");
                            // The result arrives in the hosting activity's onActivityResult under
                            // REQUEST_LOGIN_BUY.
                            activity.startActivityForResult(intent, BaseActivity.REQUEST_LOGIN_BUY);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        @Override
        public void onClick(View view) {
            // A card bound to a null item ignores taps.
            if (rss != null) {
                final boolean shouldValidate = Application.getVR().getBoolean(R.bool.rss_should_validate);
                if (shouldValidate) {
                    // show the spinner while the user is validated
                    activity.setSpinnerState(true);

                    // Validation is handed to OpenRssCardValidateUser together with this listener
                    // and the activity, and the spinner is left on.
                    final AuthenticateManager authenticateManager = GenericComponentWrapper.Companion.getGenericComponent(activity.getApplication())
                            .authenticateManager();
                    OpenRssCardValidateUser.Companion.validateUserRssCard(authenticateManager, this, activity);
                } else {
                    openRssItem();
                }
            }
        }

        protected void openRssDetailActivity() {
            final Intent intent = new Intent(activity, RssDetailActivity.class);
            // The tracking source depends on the host activity: KioskActivity gives "RSS
            // Frontpage", RssActivity gives "RSS Menu", and any other activity gives "RSS".
            if (activity instanceof KioskActivity) {
                intent.putExtra("tracking_source", "RSS Frontpage");
            } else if (activity instanceof RssActivity) {
                intent.putExtra("tracking_source", "RSS Menu");
            } else {
                intent.putExtra("tracking_source", "RSS");
            }
            intent.putExtra("extra_rss_guid", rss.getGUID());
            intent.putExtra("extra_rss_list", (Serializable) rssList);
            // SINGLE_TOP with CLEAR_TOP reuses an existing RssDetailActivity on the back stack and
            // removes the activities above it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Started for a result under RC_VIEW_RSS, which RssActivity forwards to its current
            // RssContentFragment.
            activity.startActivityForResult(intent, KioskActivity.RC_VIEW_RSS);
        }

        protected void openRssItem() {
            final boolean rssOpensLink = Application.getVR().getBoolean(R.bool.rss_cards_in_kiosk_opens_link);
            // The link path is taken only when the resource flag is on and URLHelper accepts the
            // item URL as a valid http URL. In every other case the detail screen is used.
            if (rssOpensLink && URLHelper.isValidHttpUrl(rss.getUrl())) {
                final String rssLink = rss.getUrl();
                try {
                    TrackingUtilities.INSTANCE.trackRSS(rss);
                    final boolean internalLink = Application.getVR().getBoolean(R.bool.rss_cards_in_kiosk_opens_internal_link);
                    if (internalLink) {
                        WebActivity.openWebActivity(activity, rssLink, Application.getVR().getString(R.string.rss));
                    } else {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(rssLink));
                        activity.startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // If no app can handle the external ACTION_VIEW intent, the item opens in
                    // RssDetailActivity instead.
                    openRssDetailActivity();
                }

                // Runs after both the link path and the fallback, marking the item read and
                // re-dimming this card right away.
                rss.hasBeenRead();
                updateRead(rss, holder);
            } else {
                // The detail screen opens only if the item is found in rssList by equals. If it is
                // not in the list, the tap does nothing.
                for (int index = 0; index < rssList.size(); index++) {
                    if (rssList.get(index).equals(rss)) {
                        openRssDetailActivity();
                        return;
                    }
                }
            }
        }
    }
}
