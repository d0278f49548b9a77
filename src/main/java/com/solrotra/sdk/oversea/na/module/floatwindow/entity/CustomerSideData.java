/*
 * Pairs one FloatItemDate with a free-form string type. Both are set in the constructor and can be
 * replaced later through the setters, with no checks on either value.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

public class CustomerSideData {
    private FloatItemDate itemDate;
    private String type;

    public CustomerSideData(FloatItemDate itemDate, String type) {
        this.itemDate = itemDate;
        this.type = type;
    }

    public FloatItemDate getItemDate() {
        return itemDate;
    }

    public void setItemDate(FloatItemDate itemDate) {
        this.itemDate = itemDate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
