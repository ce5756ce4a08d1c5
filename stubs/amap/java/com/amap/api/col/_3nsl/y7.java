/*
 * Stand-in for the navigation SDK's utility y7: dp to pixels, distance text, the application
 * context, and a long press held for a given time.
 */
package com.amap.api.col._3nsl;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

public class y7 {
    /**
     * Set by the overview button's held press.
     */
    public static boolean h = false;

    public static int a(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 850 gives "850m", 1234 gives "1.2km".
     */
    public static String a(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000f);
    }

    public static Context b() {
        return ActivityThread.currentApplication();
    }

    /**
     * Calls listener once the view has been held down for holdMs; lifting or cancelling earlier
     * calls nothing. Touches still reach the view's own handling.
     */
    public static void a(final Handler handler, final View view, final long holdMs, final View.OnLongClickListener listener) {
        final Runnable held = new Runnable() {
            @Override
            public void run() {
                listener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) {
                    handler.postDelayed(held, holdMs);
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    handler.removeCallbacks(held);
                }
                return false;
            }
        });
    }
}
