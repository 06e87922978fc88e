/*
 * Parses the bundled config JSON with ConfigurationList.readConfigJsonAssets and checks fields of
 * the JsonRootBean that getJsonRootBean then returns. The parse call must come first.
 */
package com.qq.tools.obtainconfig.configBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationListTest {
    @Test
    public void shippedConfigIsRead() {
        ConfigurationList.readConfigJsonAssets();
        JsonRootBean config = ConfigurationList.getJsonRootBean();
        assertEquals(1, config.getAds().getAdLoadType());
        assertEquals("sdk_ads_ab", config.getAds().getAbName());
        assertEquals("http://backend.example", config.getCityUrl());
        assertTrue(config.isBannerRetry() && config.isEnableConfig());
        assertFalse(config.isCn());
    }
}
