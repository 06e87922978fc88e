package com.qq.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qq.tools.savedata.Util_CommPrefers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QQSDKInitTest {
    @Test
    public void remoteValueComesFromNetworkDataBeforeBundledData() {
        QQSDKInit init = QQSDKInit.instance();
        Util_CommPrefers.saveAbNetworkData(""); // whatever an earlier start fetched
        assertFalse(init.checkReady(init.getRemoteValue("sdk_cfg_ad_load_type")));
        Util_CommPrefers.saveAbPicData("{\"sdk_cfg_ad_load_type\":\"2\"}");
        assertEquals("2", init.getRemoteValue("sdk_cfg_ad_load_type"));
        Util_CommPrefers.saveAbNetworkData("{\"sdk_cfg_ad_load_type\":\"5\"}");
        assertEquals("5", init.getRemoteValue("sdk_cfg_ad_load_type"));
        assertEquals("", init.getRemoteValue("sdk_ads_report"));
    }
}
