/*
 * Fills a bookmark card's views from an Article: headline, catalog title, an image, and subtitle
 * and content text parsed from html. setupCardView stores the holder in a field before binding,
 * and bindArticle and its helpers read it from there. The image is the first one found among
 * landscape, then square, then portrait images. It is loaded from a stored local file when that
 * file exists. Otherwise a download of this article's images is started and Glide loads the remote
 * URL meanwhile. Html is parsed off the main thread and truncated before it is shown.
 */
package com.velrotor.reader.ui;

import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.velrotor.reader.Application;
import com.velrotor.reader.R;
import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.network.DownloadArticleImagesTask;
import com.velrotor.reader.base.utils.storage.Storage;
import com.velrotor.reader.base.view.AspectImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookmarkCardHelper {

    public static final String TAG = "BookmarkCardHelper";

    /**
     * Holder of the card being bound. Each setupCardView call replaces it.
     */
    private BookmarksContentAdapter.ViewHolder holder;


    /** Populates a TextView with truncated html asynchronously. */
    private void setTruncatedHtml(final TextView textView, final String html) {
        // Parsing runs in the background and the TextView is touched only in onPostExecute.
        // SERIAL_EXECUTOR runs these tasks one after another, in the order they are submitted.
        new AsyncTask<Void, Void, Spanned>() {
            /** Maximum length of the shown text */
            private static final int TRUNCATE_LENGTH = 400;

            @Override
            protected Spanned doInBackground(final Void... params) {
                return Html.fromHtml(html);
            }

            @Override
            protected void onPostExecute(Spanned spanned) {
                if(spanned.length() > TRUNCATE_LENGTH) {
                    // Keeps TRUNCATE_LENGTH - 1 characters. For example, a 1000-character result
                    // becomes 399 characters, indices 0 to 398.
                    spanned = (Spanned) spanned.subSequence(0, TRUNCATE_LENGTH - 1);
                }
                // An empty parse result hides the view instead of leaving blank space.
                if (spanned.length() > 0) {
                    textView.setVisibility(View.VISIBLE);
                    try {
                        textView.setText(spanned);
                    } catch(Exception e) {
                        // Just show the description regardless of errors here
                    }
                }
                else {
                    textView.setVisibility(View.GONE);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * A null article changes no view, so the card keeps whatever it showed before.
     */
    private void bindArticle(Article article) {
        if(article != null) {
            holder.mHeadlineTextView.setText(article.getTitle());
            holder.mCatalogTitleTextView.setText(article.getCatalog().getFormattedTitle());
            if (holder.mImageView != null) {
                // Shown only when findDisplayImage has a landscape, square or portrait image to
                // load.
                if (findDisplayImage(article) != null) {
                    loadArticleImage(article, holder.mImageView);
                    holder.mImageView.setVisibility(View.VISIBLE);
                } else {
                    holder.mImageView.setVisibility(View.GONE);
                }
            }

            if(holder.mSubTitleTextView != null) {
                String subtitle = article.getSubtitle();
                if (subtitle != null && subtitle.length() > 0) {
                    // The subtitle view is made visible only later, in onPostExecute, and only if
                    // the parsed text is not empty.
                    setTruncatedHtml(holder.mSubTitleTextView, subtitle);
                }
                else {
                    holder.mSubTitleTextView.setVisibility(View.GONE);
                }
            }

            if(holder.mContentTextView != null) {
                // Unlike the subtitle, the content has no emptiness check here. An empty parse
                // result is hidden in onPostExecute instead.
                setTruncatedHtml(holder.mContentTextView, article.getRawContent());
            }
        }
    }

    private void loadArticleImage(final Article article, ImageView imageView) {
        if (imageView != null) {
            Image image = findDisplayImage(article);
            if (image != null) {
                // Starts as the remote URL. It is swapped for a formatted local file path only
                // when the stored copy exists.
                String fileLocation = image.getImageURL(false);
                File bitmapFile = Storage.getInstance().getFile(image.getImageLocation(fileLocation));
                if (bitmapFile.exists()) {
                    fileLocation = Application.getVR().getString(R.string.file_absolute_path, bitmapFile.getAbsolutePath());
                }
                // When no local copy exists, a task downloads the images of just this one-element
                // article list. Glide still loads the remote URL below, without waiting for the
                // download.
                if (!bitmapFile.exists()) {
                    DownloadArticleImagesTask downloadArticleImagesTask = new DownloadArticleImagesTask();
                    // Download only the image of this article
                    List<Article> articleArrayList = new ArrayList<>(1);
                    articleArrayList.add(article);
                    downloadArticleImagesTask.executeOnExecutor(DownloadArticleImagesTask.THREAD_POOL_EXECUTOR, articleArrayList);
                }
                // The view is shown before loading. For an AspectImageView, its aspect ratio is
                // set from the image's width and height so it takes its final size early.
                imageView.setVisibility(View.VISIBLE);
                // shape the image view according to the image size to get the correct size before it's loaded
                if (imageView instanceof AspectImageView) {
                    ((AspectImageView) imageView).setAspectRatio(image.getWidth(), image.getHeight());
                }

                // Loads either the local file path or the remote URL, whichever fileLocation holds
                // at this point.
                Glide.with(Application.getAppContext()).load(fileLocation).into(imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Returns element 0 of the first non-null, non-empty list, checked in landscape, square,
     * portrait order. For example, no landscape images and two square ones returns square image 0.
     * Returns null when all three lists are null or empty.
     */
    @Nullable
    private Image findDisplayImage(Article article) {
        // Get landscape images
        List<Image> landscapeImages = article.getLandscapeImages();
        Image image = null;
        if (landscapeImages != null && article.getLandscapeImages().size() > 0) {
            image = article.getLandscapeImages().get(0);
        }
        // -----------------------------------------------------------------
        // No landscape, look for square
        if (image == null) {
            if (article.getSquareImages() != null && article.getSquareImages().size() > 0) {
                image = article.getSquareImages().get(0);
            }
        }
        // -----------------------------------------------------------------
        // No landscape or square, look for any portrait
        if (image == null) {
            if (article.getPortraitImages() != null && article.getPortraitImages().size() > 0) {
                image = article.getPortraitImages().get(0);
            }
        }
        return image;
    }

    /****************************************************************
     *                    P U B L I C     S E T U P    M E T H O D S
     ****************************************************************/

    /**
     * Binds the article to the card view.
     * @param article article
     * @param holder bookmarks content adapter view holder
     */
    public void setupCardView(Article article, final BookmarksContentAdapter.ViewHolder holder) {
        // Stored before bindArticle runs, because bindArticle reads the holder from this field
        // rather than taking it as a parameter.
        this.holder = holder;
        bindArticle(article);
    }
}
