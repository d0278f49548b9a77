/*
 * Wraps a FloatItemDate with an integer menu type. FlowMenuAdapter picks a bundled icon for types
 * 1 to 4 and a remote one for any other value, including TYPE_OTHERS.
 */
package com.solrotra.sdk.oversea.na.module.floatwindow.entity;

public class FlowMenuItemData {
    public static final int TYPE_ACCOUNTS = 1;
    public static final int TYPE_GIFT = 2;
    public static final int TYPE_SERVICE = 3;
    public static final int TYPE_MORE = 4;
    public static final int TYPE_OTHERS = 5;
    private int type;
    /**
     * Defaults to false; FlowMenuAdapter reads selection from its ListView's checked position, not
     * from this flag.
     */
    private boolean checked = false;
    private FloatItemDate itemData;

    public FlowMenuItemData(int type, FloatItemDate itemData) {
        this.type = type;
        this.itemData = itemData;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public FloatItemDate getItemData() {
        return itemData;
    }

    public void setItemData(FloatItemDate itemData) {
        this.itemData = itemData;
    }
}
