// Stand-in for one of Pangle's plugin proxy activities: a plain Activity.
package com.bytedance.pangle.activity;

import android.app.Activity;

public class GenerateProxyActivity extends Activity {
}
