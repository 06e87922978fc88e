// Stand-in for the activity in which the WindMill mediation SDK plays a full-screen ad (rewarded
// video, interstitial): a plain screen in the ad's colour with a close button (tag
// "wm_ad_close"); a tap elsewhere on it is the ad's click. A format stand-in's show starts it
// (start) with its play, which hears the screen created and clicked, and closed when the screen
// finishes, by its close button or by whoever calls finish(). adView makes such a plain ad view
// (the splash stand-in's too).
package com.windmill.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WMAdActivity extends Activity {
    private static final String EXTRA_PLAY = "wm_play";
    private static final Map<Integer, Play> plays = new HashMap<>();
    private static int lastPlayId;
    private Play play;

    /** What a show does with its screen; each call comes on the main thread. */
    public interface Play {
        void onCreated(Activity adActivity);

        void onClicked();

        void onClosed();
    }

    /** Starts the ad's screen over the given activity. */
    public static void start(Activity activity, Play play) {
        int playId;
        synchronized (plays) {
            playId = ++lastPlayId;
            plays.put(playId, play);
        }
        activity.startActivity(new Intent(activity, WMAdActivity.class).putExtra(EXTRA_PLAY, playId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (plays) {
            play = plays.remove(getIntent().getIntExtra(EXTRA_PLAY, 0));
        }
        FrameLayout view = adView(this, Color.rgb(40, 90, 160), "Close", "wm_ad_close", v -> finish());
        setContentView(view);
        if (play == null) {
            finish();
            return;
        }
        view.setOnClickListener(v -> {
            if (play != null) {
                play.onClicked();
            }
        });
        play.onCreated(this);
    }

    /** A plain ad view in the given colour with a button (text, tag) at its top end. */
    public static FrameLayout adView(Context context, int color, String text, String tag, View.OnClickListener onButton) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(color);
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(onButton);
        view.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    @Override
    public void finish() {
        super.finish();
        Play closed = play;
        play = null;
        if (closed != null) {
            closed.onClosed();
        }
    }
}
