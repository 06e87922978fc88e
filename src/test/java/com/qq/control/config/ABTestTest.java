package com.qq.control.config;

import static org.junit.Assert.assertEquals;

import com.qq.tools.constant.CommonConstants.ABNums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ABTestTest {
    // The draw that QQSDKAds.getSDKAB/getAdsAB make: keep the first bucket, return it later.
    private static ABNums draw(String abName, ABNums offered) {
        ABNums kept = ABTest.instance().getAB(abName);
        if (kept == ABNums.noset) {
            ABTest.instance().changeAbResult(abName, offered);
            return offered;
        }
        return kept;
    }

    @Test
    public void firstDrawIsKeptPerName() {
        assertEquals(ABNums.noset, ABTest.instance().getAB("sdk_ads_ab"));
        assertEquals(ABNums.b, draw("sdk_ads_ab", ABNums.b));
        assertEquals(ABNums.b, draw("sdk_ads_ab", ABNums.c));
        assertEquals(ABNums.a, draw("other_ab", ABNums.a));
    }
}
