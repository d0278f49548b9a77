/*
 * Keeps one string per linked platform: game center, Google Play and Facebook. UserDetail holds it
 * as bind_vinfo and UserResultInfo holds it as bindMsg, and toString emits Gson JSON.
 */
package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

public class BindPlatformInfo {
    /**
     * Fields stay null until set, and Gson leaves null fields out of its JSON output by default.
     */
    private String game_center;
    private String google_play;
    private String face_book;

    public BindPlatformInfo() {
    }

    public String getGame_center() {
        return game_center;
    }

    public void setGame_center(String game_center) {
        this.game_center = game_center;
    }

    public String getGoogle_play() {
        return google_play;
    }

    public void setGoogle_play(String google_play) {
        this.google_play = google_play;
    }

    public String getFace_book() {
        return face_book;
    }

    public void setFace_book(String face_book) {
        this.face_book = face_book;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
