/*
 * Opens the service center from the game, checks that it loads the KF page, closes it from the
 * page's JavaScript bridge while a page is loading, and checks that nothing reloads into the
 * destroyed view. It then empties the KF URL and checks that the open is refused with a toast.
 * Robolectric only records started activities, so the test builds the center itself from the
 * recorded intent.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.activity.ServiceCenterActivity;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.framework.webwrapper.WebJsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServiceCenterTest {

    @Test
    public void serviceCenterOpensOnTheKfUrlAndClosesFromThePage() throws Exception {
        AppActivity game = GameHarness.startLoggedIn();
        assertEquals(GameHarness.server.url("/page/kf"), ApiUrls.KF_URL);
        // Clearing the record makes getNextStartedActivity return only the activity that
        // openServiceCenter starts.
        shadowOf(game).clearNextStartedActivities();
        RastarSDKPoxy.getInstance().openServiceCenter(game);
        ActivityController<ServiceCenterActivity> controller = Robolectric.buildActivity(ServiceCenterActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        Activity center = controller.get();
        // Gives the center 200 ms of main-looper time to add its WebView and load the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The WebView is the first child of the center's container.
        WebView web = (WebView) ((ViewGroup) GameHarness.view(center, "rastar_sdk_service_center_rl")).getChildAt(0);
        assertEquals(ApiUrls.KF_URL, shadowOf(web).getLastLoadedUrl());
        // closed while a page is still loading: its 5 s timeout no longer reloads the page into the released view
        shadowOf(web).getWebViewClient().onPageStarted(web, GameHarness.server.url("/page/kf_faq"), null);
        ((WebJsBridge) shadowOf(web).getJavascriptInterface("webUtils")).enClose();
        // Runs the close that enClose posts, so the activity is finishing before it is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(center.isFinishing());
        controller.pause().stop().destroy();
        // Seven seconds passes the 5 s timeout: the last loaded URL must still be the KF page, and
        // the view must have been destroyed.
        GameHarness.idle(7);
        assertEquals(ApiUrls.KF_URL, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).wasDestroyCalled());

        // With an empty KF URL, openServiceCenter starts no activity and shows the not-exist tip
        // as a toast.
        ApiUrls.KF_URL = "";
        shadowOf(game).clearNextStartedActivities();
        RastarSDKPoxy.getInstance().openServiceCenter(game);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(GameHarness.string(game, "rastar_sdk_tips_url_not_exit"), ShadowToast.getTextOfLatestToast());
    }
}
