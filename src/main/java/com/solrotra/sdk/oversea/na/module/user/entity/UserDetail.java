/*
 * Describes a user by uid, uname and vname, plus two binding records: a BindInfo of flags and a
 * BindPlatformInfo of strings. It nests inside AccountInfo, so serializing an AccountInfo with
 * Gson also writes this object.
 */
package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

public class UserDetail {
    private String uid;
    private String uname;
    private BindInfo bind_info;
    private String vname;
    private BindPlatformInfo bind_vinfo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public BindInfo getBind_info() {
        return bind_info;
    }

    public void setBind_info(BindInfo bind_info) {
        this.bind_info = bind_info;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public BindPlatformInfo getBind_vinfo() {
        return bind_vinfo;
    }

    public void setBind_vinfo(BindPlatformInfo bind_vinfo) {
        this.bind_vinfo = bind_vinfo;
    }

    @Override
    public String toString() {
        // Gson also walks the nested bind_info and bind_vinfo objects, and skips either one when
        // it is null.
        return new Gson().toJson(this);
    }
}
