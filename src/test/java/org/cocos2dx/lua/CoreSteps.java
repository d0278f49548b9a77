package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Small shared steps of the start, init, permission and exit tests. */
public class CoreSteps {

    /** Thrown instead of ending the JVM when the game calls System.exit while the trap is set. */
    public static class ExitCalled extends SecurityException {
    }

    /**
     * For the duration of each test, makes System.exit throw ExitCalled (CallBackReceiver's 1003 ends the process), so
     * the test sees what came before.
     */
    public static ExternalResource exitTrap() {
        return new ExternalResource() {
            @Override
            protected void before() {
                trapExit();
            }

            @Override
            protected void after() {
                // Removing the manager lets System.exit end the JVM again.
                System.setSecurityManager(null);
            }
        };
    }

    private static void trapExit() {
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

    /** Turns the main looper until the game calls System.exit; fails if it never does. */
    public static void awaitExit() throws Exception {
        try {
            // The condition is never true, so the wait ends only when ExitCalled is thrown.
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
        // Port 0 picks a free port; closing the socket leaves it without a listener, so
        // connections are refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return "http://127.0.0.1:" + port + path;
    }

    /** A permission the game asks for at init, necessary and with its texts. */
    public static RSPermissionWrapper cameraPermission() {
        return new RSPermissionWrapper(Manifest.permission.CAMERA, "Camera", "To scan QR codes in game", true);
    }

    /**
     * Answers the game's pending system permission request as the user would, through the permission screen's result
     * (as the system does); returns its request code.
     */
    public static int answerPermissionRequest(Activity activity, boolean grant) {
        // Needs a pending permission request; without one request is null.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // Granted in the application as well, so later permission checks see it.
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        // The result carries the same extras the permission screen returns, so the SDK handles it
        // as a real answer.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return request.requestCode;
    }

    /** Number of requests the SDK sent to this URL (RequestUtils logs each one). */
    public static int requestsTo(String url) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The trailing newline ends the match at the URL, so "/init" does not also count
            // "/init2".
            if (item.msg != null && item.msg.contains("api_request : url -> " + url + "\n")) {
                count++;
            }
        }
        return count;
    }
}
