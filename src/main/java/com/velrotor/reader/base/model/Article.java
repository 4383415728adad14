/*
 * Holds one article's fields together with its images, grouped into one general list and three
 * lists by shape, plus a link to its edition. Every field is read through a getter; catalog is the
 * only one with a setter, so the edition can be attached after the article is built.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An article of an edition, as stored in the articles table. */
public class Article implements Serializable {
    private String customer;
    private int catalogNumber;
    private String refID;
    private String externalId;
    private int page;
    private int priority;
    private String category;
    private String title;
    private String subtitle;
    private String rawContent;
    /**
     * The four image lists start empty, so callers can iterate them without null checks; the
     * getters hand out these same mutable lists.
     */
    private List<Image> images = new ArrayList<>();
    private List<Image> landscapeImages = new ArrayList<>();
    private List<Image> squareImages = new ArrayList<>();
    private List<Image> portraitImages = new ArrayList<>();
    private Catalog catalog;

    public String getCustomer() { return customer; }
    public int getCatalogNumber() { return catalogNumber; }
    public String getRefID() { return refID; }
    public String getExternalId() { return externalId; }
    public int getPage() { return page; }
    public int getPriority() { return priority; }
    public String getCategory() { return category; }
    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public String getRawContent() { return rawContent; }
    public List<Image> getImages() { return images; }
    public List<Image> getLandscapeImages() { return landscapeImages; }
    public List<Image> getSquareImages() { return squareImages; }
    public List<Image> getPortraitImages() { return portraitImages; }
    public Catalog getCatalog() { return catalog; }
    public void setCatalog(Catalog catalog) { this.catalog = catalog; }
}
