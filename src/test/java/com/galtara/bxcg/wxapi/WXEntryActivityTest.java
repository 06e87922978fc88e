/*
 * Runs WXEntryActivity under Robolectric with intents built the way the WeChat SDK builds its
 * login replies, then checks what each reply leaves behind. A successful reply stores its code in
 * WetChat, a cancel or a denial shows its own toast, and every case finishes the activity. WetChat
 * keeps the code in a static field, so the setup clears it before each test.
 */
package com.galtara.bxcg.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.cocos2dx.javascript.sdk.wechat.WetChat;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Before
    public void startGame() {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        WetChat.setWXLoginCode(null);
    }

    /** The intent WeChat sends back after a login, built and sent by the SDK's own classes. */
    private static Intent loginResult(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this test application's own package and the entry activity class, so the
        // reply is addressed back into this app.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx0000000000000000";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The wrapper reports WeChat's package name, so the intent is sent as if from WeChat.
        // Every other call goes through to the test application.
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.send(wechat, args);
        // The send starts an activity, and Robolectric records that intent instead of launching
        // it. The intent is taken back here so it can be replayed into WXEntryActivity.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // WeChat marks the intents it sends back with its open API token.
        return intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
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
        // Neither failure sets a code, so the null stored by the setup is still there after both
        // replies.
        assertNull(WetChat.getWXLoginCode());
    }
}
