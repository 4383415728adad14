package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.model.ProvisionalKt;

/**
 * A kiosk page showing one edition's cards.
 */
public interface IKioskContentFragment {

    /**
     * The edition the page's cards belong to.
     */
    ProvisionalKt.ProvisionalItem getProvisional();

    /** Rebinds the teaser cards, e.g. after an article was read. */
    void updateArticleTeasers();

    /** Rebinds the RSS card, e.g. after an item was read. */
    void updateRssTeasers();
}
