/*
 * Starts the SDK from the Cocos2d-x activity's creation. The base activity is set up first, then
 * the SDK singleton receives this activity and a callback for its two reports: the ad init outcome
 * and the ad network init status.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.qq.control.Interface.InitAdsResult;
import com.qq.control.QQSDKInit;
import com.qq.tools.Util_Loggers;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: it initialises the SDK from the shipped config.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback only writes both results to the log, so nothing in this activity waits on
        // them or acts on them.
        QQSDKInit.instance().init(this, new InitAdsResult() {
            @Override
            public void initAdResult(boolean isSuccess) {
                Util_Loggers.LogE("ads init result = " + isSuccess);
            }

            @Override
            public void onNetworkInitSuccess(int status) {
                Util_Loggers.LogE("ads network init status = " + status);
            }
        });
    }
}
