/*
 * Carries one floating-window menu entry: display type, two icon URLs, location, order, tag,
 * target URL and display name. The adapters read the name, display type and icon URLs, and
 * MoreDate copies a subset of them.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

import com.google.gson.Gson;

public class FloatItemDate {

    /**
     * Gson uses these field names as JSON keys, so renaming a field changes what toString writes
     * and which keys Gson would read.
     */
    private String display_type;
    private String ext_a_icon;
    private String ext_icon;
    private String location;
    private int order;
    private String tag;
    private String url;
    private String show_name;

    public String getDisplayType() {
        return display_type;
    }

    public void setDisplayType(String display_type) {
        this.display_type = display_type;
    }

    public FloatItemDate() {
    }

    /**
     * Sets only the display name; every other field stays null, and order stays 0.
     */
    public FloatItemDate(String show_name) {
        this.show_name = show_name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getExtAIcon() {
        return ext_a_icon;
    }

    public void setExtAIcon(String ext_a_icon) {
        this.ext_a_icon = ext_a_icon;
    }

    public String getExtIcon() {
        return ext_icon;
    }

    public void setExtIcon(String ext_icon) {
        this.ext_icon = ext_icon;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getShowName() {
        return show_name;
    }

    public void setShowName(String show_name) {
        this.show_name = show_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Serializes the fields with a new Gson instance on each call, using the snake_case names
        // as keys; by Gson's default settings, null fields are left out.
        return new Gson().toJson(this);
    }
}
