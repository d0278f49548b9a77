package org.cocos2dx.lua;

import android.app.Dialog;
import android.view.View;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Small shared steps of the start, init, permission and exit tests. */
public class CoreSteps {

    /** Thrown instead of ending the JVM when the game calls System.exit while the trap is set. */
    public static class ExitCalled extends SecurityException {
    }

    /** Makes System.exit throw ExitCalled (CallBackReceiver's 1003 ends the process), so a test sees what came before. */
    public static void trapExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCalled();
            }
        });
    }

    public static void releaseExit() {
        System.setSecurityManager(null);
    }

    /** Turns the main looper until the game calls System.exit; fails if it never does. */
    public static void awaitExit() throws Exception {
        try {
            GameHarness.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return false;
                }
            });
        } catch (ExitCalled expected) {
            return;
        }
    }

    /** A URL on the loopback where nothing listens. */
    public static String deadUrl(String path) throws IOException {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port + path;
    }

    /** The showing dialog, once one of the given class (simple name) is up. */
    public static Dialog awaitDialog(final String simpleName) throws Exception {
        GameHarness.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.getClass().getSimpleName().equals(simpleName);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    public static void click(Dialog dialog, String idName) {
        int id = dialog.getContext().getResources().getIdentifier(idName, "id", dialog.getContext().getPackageName());
        View view = dialog.findViewById(id);
        view.performClick();
    }

    /** Number of HTTP failures the SDK's ApiCallback saw (it logs each one). */
    public static int httpFailures() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("response failure exception")) {
                count++;
            }
        }
        return count;
    }

    /** A callback that keeps the results it gets. */
    public static class Results implements RastarCallback {
        public final List<Integer> codes = new ArrayList<>();

        @Override
        public void onResult(RastarResult result) {
            codes.add(result.code);
        }
    }
}
