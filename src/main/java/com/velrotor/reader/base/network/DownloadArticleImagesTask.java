/*
 * Fetches every image of the given articles into Storage. It can run as an AsyncTask with one or
 * more lists, or be called directly through the static downloadImages, as DownloadService does on
 * its own worker thread.
 */
package com.velrotor.reader.base.network;

import android.os.AsyncTask;

import com.velrotor.reader.base.model.Article;
import com.velrotor.reader.base.model.Image;
import com.velrotor.reader.base.utils.L;
import com.velrotor.reader.base.utils.storage.Storage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Downloads the images of articles into Storage (each image's {@link Image#getImageLocation}). */
public class DownloadArticleImagesTask extends AsyncTask<List<Article>, Void, Void> {

    private static final String TAG = DownloadArticleImagesTask.class.getSimpleName();

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<Article>... lists) {
        for (List<Article> articles : lists) {
            downloadImages(articles);
        }
        return null;
    }

    /** Fetches the images not yet stored; a failed image is logged and skipped. */
    static void downloadImages(List<Article> articles) {
        for (Article article : articles) {
            // Copying into a new list keeps the addAll calls from changing the article's own image
            // list.
            List<Image> images = new ArrayList<>(article.getImages());
            images.addAll(article.getLandscapeImages());
            images.addAll(article.getSquareImages());
            images.addAll(article.getPortraitImages());
            for (Image image : images) {
                String url = image.getImageURL(false);
                String location = image.getImageLocation(url);
                try {
                    // Images already stored are skipped, so repeating a download only fetches what
                    // is missing.
                    if (!Storage.getInstance().doesFileExists(location)) {
                        DownloadUtil.downloadFile(url, location);
                    }
                } catch (IOException e) {
                    L.e(TAG, "image " + url, e);
                }
            }
        }
    }
}
