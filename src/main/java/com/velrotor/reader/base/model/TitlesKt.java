package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The content API's answer for a list of titles: one entry per title with its newest edition. */
public class TitlesKt implements Serializable {
    /**
     * Starts empty, so getTitles is not null for a new instance.
     */
    private List<TitleItem> titles = new ArrayList<>();

    public List<TitleItem> getTitles() { return titles; }
}
