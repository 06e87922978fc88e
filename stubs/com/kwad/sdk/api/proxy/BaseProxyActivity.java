// Stand-in for Kuaishou's base class of its ad activities: a plain Activity.
package com.kwad.sdk.api.proxy;

import android.app.Activity;

public class BaseProxyActivity extends Activity {
}
