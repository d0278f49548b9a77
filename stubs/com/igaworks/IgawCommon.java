// Stand-in for the IGAWorks SDK (com.igaworks): user id and session; records each call in CALLS.
package com.igaworks;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IgawCommon {
    public static final List<String> CALLS = new CopyOnWriteArrayList<>();

    private IgawCommon() {}

    public static void setUserId(Context context, String userId) {
        CALLS.add("setUserId(" + userId + ")");
    }

    public static void startSession(Context context) {
        CALLS.add("startSession");
    }

    public static void endSession() {
        CALLS.add("endSession");
    }
}
