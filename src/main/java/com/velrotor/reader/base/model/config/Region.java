package com.velrotor.reader.base.model.config;

/** A region of a kiosk (its titles are in the config), or a recently chosen one with the time it was chosen. */
public class Region {

    /**
     * id is the only final field and the one every constructor sets.
     */
    private final int id;
    private String title;
    private String imageUrl;
    private long selectedTime;

    /**
     * The config form: selectedTime stays 0.
     */
    public Region(int id, String title, String imageUrl) {
        this.id = id;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    /**
     * The recent-choice form: title and imageUrl stay null.
     */
    public Region(int id, long selectedTime) {
        this.id = id;
        this.selectedTime = selectedTime;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getSelectedTime() {
        return selectedTime;
    }
}
