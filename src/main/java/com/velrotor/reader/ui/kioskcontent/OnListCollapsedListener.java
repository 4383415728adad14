package com.velrotor.reader.ui.kioskcontent;

/**
 * Told when a category card's list is collapsed again, with the category's name.
 */
public interface OnListCollapsedListener {

    /**
     * category is the name of the card whose list was collapsed.
     */
    void listCollapsed(String category);
}
