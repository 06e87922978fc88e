// Stand-in for GDT's ad activity: a plain Activity.
package com.qq.e.ads;

import android.app.Activity;

public class ADActivity extends Activity {
}
