package org.cocos2dx.lua;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.permission.RSPermissionWrapper;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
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

    /**
     * Turns the main looper, its clock running on by 100 ms a turn (for the SDK's delayed retries), until the game
     * has received exactly these codes; fails after 20 s.
     */
    public static void awaitCodes(Integer... codes) throws Exception {
        List<Integer> expected = Arrays.asList(codes);
        long end = System.currentTimeMillis() + 20000;
        while (!GameHarness.codes().equals(expected)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; the game received " + GameHarness.codes());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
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

    /** A permission the game asks for at init, necessary and with its texts. */
    public static RSPermissionWrapper cameraPermission() {
        return new RSPermissionWrapper(Manifest.permission.CAMERA, "Camera", "To scan QR codes in game", true);
    }

    /**
     * Answers the game's pending system permission request as the user would, through the permission screen's result
     * (as the system does); returns its request code.
     */
    public static int answerPermissionRequest(Activity activity, boolean grant) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(names);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return request.requestCode;
    }

    /** Number of requests the SDK sent to this URL (RequestUtils logs each one). */
    public static int requestsTo(String url) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains("api_request : url -> " + url + "\n")) {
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
