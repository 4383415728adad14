/*
 * Holds one rendition of an image: its URL with width and height, read-only.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;

public class ProvisionalImage implements Serializable {
    private String url;
    private int width;
    private int height;

    public String getUrl() { return url; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
