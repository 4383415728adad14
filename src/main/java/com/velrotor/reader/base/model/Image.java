package com.velrotor.reader.base.model;

import java.io.Serializable;

/** An article image: its URL and, once downloaded, its file in Storage under images/. */
public class Image implements Serializable {
    private String url;
    private String thumbUrl;
    private int width;
    private int height;

    public Image(String url, String thumbUrl, int width, int height) {
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    /** The thumbnail URL when asked and present, else the full image's. */
    public String getImageURL(boolean thumbnail) {
        // The thumbnail is used only when it was asked for and is not null. An empty string still
        // counts as present.
        return thumbnail && thumbUrl != null ? thumbUrl : url;
    }

    /** The Storage path of the downloaded image at this URL. */
    public String getImageLocation(String imageUrl) {
        return "images/" + imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }
}
