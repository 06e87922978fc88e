package com.galtara.bxcg.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.galtara.bxcg.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.sdk.wechat.WetChat;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 这是用于在 Android 上集成微信登录的微信登录 Activity 的逻辑。
 */
public class WXEntryActivity extends Activity  implements IWXAPIEventHandler{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If creating the API or handling the intent throws, the error is printed and the
        // activity closes, since no onResp will come to close it.
        try {
            // 创建 IWXAPI
            IWXAPI api = WXAPIFactory.createWXAPI(this,
                    Cocos2dxActivity.getContext().getString(R.string.wx_app_id),
                    false);
            // 将此 Activity 的 Intent 传入以处理返回结果
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    // 微信发来的请求，此处不作处理
    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 返回第三方程序发送到微信客户端的请求处理结果，将处理结果封装到 BaseResp 中，根据 errCode 来了解请求结果。
    @Override
    public void onResp(BaseResp resp) {
        // Only these three codes act; any other code just closes the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "微信授权失败", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, "用户取消登录", Toast.LENGTH_SHORT).show();
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful response is taken as an auth response, and its code is handed on
                // for login.
                SendAuth.Resp response = (SendAuth.Resp) resp;
                WetChat.setWXLoginCode(response.code);
                break;
        }
        // Runs for every code, so the activity closes after any response.
        finish();
    }
}
