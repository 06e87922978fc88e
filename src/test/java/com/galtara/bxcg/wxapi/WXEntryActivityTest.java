package com.galtara.bxcg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.sdk.wechat.WetChat;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        WetChat.setWXLoginCode(null);
    }

    /** The intent WeChat sends back after a login, built with the SDK's own classes. */
    private static Intent loginResult(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.putExtra("_mmessage_sdkVersion", 0x27000D00);
        intent.putExtra("_mmessage_appPackage", "com.tencent.mm");
        intent.putExtra("_mmessage_content", "weixin://sendresp?appid=wx0000000000000000");
        intent.putExtra("_mmessage_checksum", checksum("weixin://sendresp?appid=wx0000000000000000", 0x27000D00, "com.tencent.mm"));
        return intent;
    }

    private static byte[] checksum(String content, int sdkVersion, String appPackage) {
        try {
            String text = content + sdkVersion + appPackage + "mMcShCsTr";
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest(text.substring(1, 9).getBytes())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().getBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void loginCodeReachesTheGame() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class,
                loginResult(BaseResp.ErrCode.ERR_OK, "code123")).setup().get();
        assertEquals("code123", WetChat.getWXLoginCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndDenialToastAndFinish() {
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class,
                loginResult(BaseResp.ErrCode.ERR_USER_CANCEL, null)).setup().get();
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class,
                loginResult(BaseResp.ErrCode.ERR_AUTH_DENIED, null)).setup().get();
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());
        assertNull(WetChat.getWXLoginCode());
    }
}
