/*
 * Keeps one section front page's images and picks the one with the largest pixel area.
 */
package com.velrotor.reader.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The front page of one section of an edition, in several resolutions. */
public class ProvisionalSectionFrontPage implements Serializable {
    private int pageNumber;
    private List<ProvisionalImage> images = new ArrayList<>();

    public int getPageNumber() { return pageNumber; }

    public ProvisionalImage findImageWithHighestResolution() {
        ProvisionalImage best = null;
        for (ProvisionalImage image : images) {
            // Area is width times height: 800x600 (480000) beats 1000x400 (400000); strict > keeps
            // the first of equal areas, and an empty list gives null.
            if (best == null || image.getWidth() * image.getHeight() > best.getWidth() * best.getHeight()) {
                best = image;
            }
        }
        return best;
    }
}
