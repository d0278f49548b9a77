/*
 * Flattens a FloatItemDate into a title, target URL, image URL and display type for callers that
 * need only those four values.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

public class MoreDate {

    private String title;
    private String url;
    private String imageUrl;
    private String display_type;

    public String getDisplayType() {
        return display_type;
    }

    public void setDisplayType(String display_type) {
        this.display_type = display_type;
    }

    /**
     * Copies show_name to title, url to url, ext_icon to imageUrl and display_type as is;
     * ext_a_icon, location, order and tag are dropped. A null argument throws
     * NullPointerException.
     */
    public MoreDate(FloatItemDate data) {
        title = data.getShowName();
        url = data.getUrl();
        imageUrl = data.getExtIcon();
        display_type = data.getDisplayType();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
