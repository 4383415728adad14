package com.velrotor.reader.base.model;

import java.io.Serializable;

/**
 * One entry of TitlesKt. Check getProvisional for null before use.
 */
public class TitleItem implements Serializable {
    /** customer/folderId */
    private String title;
    private ProvisionalKt.ProvisionalItem provisional;

    public String getTitle() { return title; }
    /** The title's newest edition, or null when it has none. */
    public ProvisionalKt.ProvisionalItem getProvisional() { return provisional; }
}
