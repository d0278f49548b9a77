/*
 * Records, as four booleans, whether an account is linked to game center, Google Play, Facebook
 * and email. UserDetail holds one as bind_info, and toString writes the fields to JSON with Gson
 * under their field names.
 */
package com.solrotra.sdk.oversea.na.module.user.entity;

import com.google.gson.Gson;

public class BindInfo {
    /**
     * All four flags default to false, so a key missing from the source data reads as not linked.
     */
    private boolean game_center;
    private boolean google_play;
    private boolean face_book;
    private boolean email;

    public BindInfo() {
    }

    public boolean isGame_center() {
        return game_center;
    }

    public void setGame_center(boolean game_center) {
        this.game_center = game_center;
    }

    public boolean isGoogle_play() {
        return google_play;
    }

    public void setGoogle_play(boolean google_play) {
        this.google_play = google_play;
    }

    public boolean isFace_book() {
        return face_book;
    }

    public void setFace_book(boolean face_book) {
        this.face_book = face_book;
    }

    public boolean isEmail() {
        return email;
    }

    public void setEmail(boolean email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
