/*
 * Holds a teaser's fields for display, read-only through getters, with no setters or constructor
 * arguments. It keeps the date twice, once as yyyyMMdd and once as yyyy-MM-dd. It keeps the image
 * both as a plain URL with its size and as Image objects by shape.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.List;

/** An article teaser shown on the kiosk before (or after) the edition is downloaded. */
public class Teaser implements Serializable {
    private String customer;
    private int catalog;
    private String refID;
    private String category;
    /** HTML */
    private String title;
    private String blurb;
    private int page;
    /** yyyyMMdd */
    private String published;
    /** yyyy-MM-dd */
    private String publishedDate;
    private String imageURL;
    private int imageWidth;
    private int imageHeight;
    /**
     * Not initialised, so this may be null; Article, by contrast, starts its image lists empty.
     */
    private List<Image> squareImages;
    private Image landscapeImage;
    private Image portraitImage;
    /**
     * A stored flag, unlike FullRSS, which reads its read state from preferences.
     */
    private boolean read;

    public String getCustomer() { return customer; }
    public int getCatalog() { return catalog; }
    public String getRefID() { return refID; }
    public String getCategory() { return category; }
    public String getTitle() { return title; }
    public String getBlurb() { return blurb; }
    public int getPage() { return page; }
    public String getPublished() { return published; }
    public String getPublishedDate() { return publishedDate; }
    public String getImageURL() { return imageURL; }
    public int getImageWidth() { return imageWidth; }
    public int getImageHeight() { return imageHeight; }
    public List<Image> getSquareImages() { return squareImages; }
    public Image getLandscapeImage() { return landscapeImage; }
    public Image getPortraitImage() { return portraitImage; }
    public boolean isRead() { return read; }
}
