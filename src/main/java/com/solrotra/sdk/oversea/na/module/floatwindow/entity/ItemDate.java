/*
 * Holds one menu entry's two icon URLs, location, order, target URL and display name, all set
 * together in the constructor and changeable through setters. Unlike FloatItemDate, it has no
 * display type or tag and no empty constructor.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

public class ItemDate {

    private String ext_a_icon;
    private String ext_icon;
    private String location;
    private int order;
    private String show_name;
    private String url;

    /**
     * Parameter order differs from field order: url comes fifth and show_name last. A call written
     * in field order, like new ItemDate(a, i, loc, 1, name, link), would swap the name and the
     * URL.
     */
    public ItemDate(String ext_a_icon, String ext_icon, String location, int order, String url,
                    String show_name) {
        this.ext_a_icon = ext_a_icon;
        this.ext_icon = ext_icon;
        this.location = location;
        this.order = order;
        this.url = url;
        this.show_name = show_name;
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
}
