/*
 * Checks that the float window opens on the screen each RSFunctionViewType asks for, and that its
 * side menu switches screens. Tapping the ball opens BindAccountFragment. Each enum value is then
 * passed to openFlowWindow in order, and the shown fragment's class is compared with the screens
 * array at that value's ordinal. From the last window, menu rows open the account screen and the
 * gift, support and event web pages; webUrl, shared with FloatMoreTest, reads the URL each page
 * loaded.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.solrotra.sdk.oversea.na.framework.model.http.ApiUrls;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindAccountFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BindEmailFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.BoundSwitchAccountFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.GuestSwitchAccountFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.MoreFragment;
import com.solrotra.sdk.oversea.na.module.floatwindow.bind.WebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @Test
    public void windowOpensOnTheAskedScreenAndItsMenuSwitchesScreens() throws Exception {
        AppActivity game = GameHarness.startLoggedIn();
        FloatSteps.window(game, "rs_fl_logo_btn").performClick();
        assertTrue(FloatSteps.screen(FloatSteps.openedFloatWindow(game)) instanceof BindAccountFragment);
        // Indexed by ordinal, so the order must follow the enum's declaration order and the length
        // must match the number of constants; an extra constant would throw
        // ArrayIndexOutOfBoundsException.
        Class<?>[] screens = {BindAccountFragment.class, BindEmailFragment.class, GuestSwitchAccountFragment.class,
                BoundSwitchAccountFragment.class, MoreFragment.class};
        FragmentActivity window = null;
        for (RSFunctionViewType type : RSFunctionViewType.values()) {
            RastarSDKPoxy.getInstance().openFlowWindow(type);
            window = FloatSteps.openedFloatWindow(game);
            assertEquals(screens[type.ordinal()], FloatSteps.screen(window).getClass());
        }

        // the last window opened on More (menu: Account, Gift, Support, Event, More); Account is a tap away
        ListView menu = (ListView) GameHarness.view(window, "rs_lv_fw_menu");
        FloatSteps.clickRow(menu, 0);
        assertTrue(FloatSteps.screen(window) instanceof BindAccountFragment);
        // The gift and support pages load their ApiUrls address with a query starting at app_id,
        // so only the prefix is checked.
        assertTrue(webUrl(window, menu, 1).startsWith(ApiUrls.GIFT_URL + "?app_id="));
        assertTrue(webUrl(window, menu, 2).startsWith(ApiUrls.KF_DIALOG_URL + "?app_id="));
        assertEquals(GameHarness.server.url("/page/event_display"), webUrl(window, menu, 3));
    }

    /** Taps the row and returns the URL the WebFragment it opened loads. */
    static String webUrl(FragmentActivity window, AbsListView list, int row) {
        // clickRow performs the item click and idles the looper, and screen idles it again, so the
        // WebFragment is in place when it is read.
        FloatSteps.clickRow(list, row);
        WebFragment web = (WebFragment) FloatSteps.screen(window);
        return shadowOf((WebView) web.getView().findViewById(GameHarness.id(window, "rs_fw_wv_fragment_web"))).getLastLoadedUrl();
    }
}
