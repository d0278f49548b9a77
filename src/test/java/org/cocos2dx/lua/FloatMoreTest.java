/*
 * Opens the float window directly on the More screen for a logged-in guest and checks its grid.
 * The grid must have three items: the first two show the package and service icons by drawable
 * resource, and the third opens a web page at the test server's event display path.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ImageView;

import com.solrotra.sdk.oversea.na.api.RSFunctionViewType;
import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatMoreTest {

    @Test
    public void moreListsTheInsideItemsOfTheLogin() throws Exception {
        AppActivity game = GameHarness.startLoggedIn();
        RastarSDKPoxy.getInstance().openFlowWindow(RSFunctionViewType.RSFunctionTypeMore);
        FragmentActivity window = FloatSteps.openedFloatWindow(game);
        GridView grid = (GridView) GameHarness.view(window, "rs_fw_gv_fragment_more_items");
        // The icon loop covers only positions 0 and 1; position 2 is checked by tapping it through
        // FloatWindowTest.webUrl.
        assertEquals(3, grid.getAdapter().getCount());
        String[] icons = {"rastar_sdk_float_side_package_icon_l", "rastar_sdk_float_side_service_icon_l"};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = (ImageView) grid.getAdapter().getView(i, null, grid)
                    .findViewById(GameHarness.id(window, "rs_fw_iv_more_item_icon"));
            // getCreatedFromResId compares the resource the drawable was inflated from, not its
            // pixels.
            assertEquals(window.getResources().getIdentifier(icons[i], "drawable", window.getPackageName()),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(GameHarness.server.url("/page/event_display"), FloatWindowTest.webUrl(window, grid, 2));
    }
}
