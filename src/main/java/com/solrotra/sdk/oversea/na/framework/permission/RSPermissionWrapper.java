/*
 * Describes one permission request: the permission constant, a display name, the situation it is
 * used in, and whether it is required, all changeable through setters.
 * PermissionRationaleListDialog lists a wrapper only when both its description and usage are
 * non-empty.
 */
package com.solrotra.sdk.oversea.na.framework.permission;

import android.support.annotation.NonNull;

/**
 * 封装的权限申请结构
 */

public class RSPermissionWrapper {

    /**
     * 权限的 {@link android.Manifest.permission} 常量标记
     */
    private String permission;

    /**
     * 权限的名称描述
     */
    private String description;

    /**
     * 使用该权限的场景
     */
    private String usage;

    /**
     * 是否必须
     */
    private boolean necessary;

    /**
     * The NonNull annotation is not enforced here; description and usage may be null, and a null
     * or empty one keeps the entry out of the rationale list.
     */
    public RSPermissionWrapper(@NonNull String permission, String description, String usage, boolean necessary) {
        this.permission = permission;
        this.description = description;
        this.usage = usage;
        this.necessary = necessary;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public boolean isNecessary() {
        return necessary;
    }

    public void setNecessary(boolean necessary) {
        this.necessary = necessary;
    }

    @Override
    public String toString() {
        // Builds a debug string with all four fields.
        return "RSPermissionWrapper{" +
                ", permission='" + permission + '\'' +
                ", description='" + description + '\'' +
                ", usage='" + usage + '\'' +
                ", necessary=" + necessary +
                '}';
    }
}
