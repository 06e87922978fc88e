// Stand-in for one of Baidu's ad activities: a plain Activity.
package com.baidu.mobads.sdk.api;

import android.app.Activity;

public class AppActivity extends Activity {
}
