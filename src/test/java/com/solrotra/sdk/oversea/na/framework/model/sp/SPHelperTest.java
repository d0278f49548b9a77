package com.solrotra.sdk.oversea.na.framework.model.sp;

import static org.junit.Assert.assertEquals;

import com.solrotra.sdk.library.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {

    @Test
    public void storesAndReadsThroughTheContextUtilsHolds() {
        Utils.init(RuntimeEnvironment.getApplication());
        new SPHelper("rs_sdk_config").put("ad_id", "abc");
        assertEquals("abc", new SPHelper("rs_sdk_config").getString("ad_id"));
        assertEquals("none", new SPHelper("other").getString("ad_id", "none"));
    }
}
