/*
 * Drives a single overview button whose checked state follows presenter.m() == 2 and whose clicks
 * go to the presenter's o listener. bind hides the button in several cases; otherwise it installs
 * a new click listener that captures this bind's mode and listener, then refreshes the night-mode
 * images and the background bitmaps from AMapNaviViewOptions. init installs a long-press hook
 * once, and that hook sets the static flag y7.h.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.c8;
import com.amap.api.col._3nsl.p8;
import com.amap.api.col._3nsl.y7;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.R;
import com.amap.api.navi.core.m;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.view.nightmode.NightModeImageView;

public class OverviewView extends FrameLayout implements j {

    private NightModeImageView overView;
    /**
     * Tied to the main looper, and passed to y7.a in init together with the button.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null until the first updateNightMode call; after that it holds the last flag applied, so
     * repeated binds with the same flag skip restyling.
     */
    private Boolean isNight;

    public OverviewView(Context context) {
        super(context);
        init(context);
    }

    public OverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OverviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        c8.a(context, R.layout.amap_navi_lbs_overview_view, this);
        overView = findViewById(R.id.navigation_overview);

        overView.setDayModeImage(m.a(context, "navi_icon_preview_day_checked", "navi_icon_preview_day"));
        overView.setNightModeImage(m.a(context, "navi_icon_preview_night_checked", "navi_icon_preview_night"));

        // 5 * 1000L yields 5000 as a long; the listener returns true, which reports the long click
        // as consumed.
        y7.a(handler, overView, 5 * 1000L, new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // y7.h is static, so setting it affects every instance, not just this view.
                y7.h = true;
                return true;
            }
        });
    }

    private void updateNightMode(boolean isNight) {
        if (this.isNight != null && this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
        overView.processNightMode(isNight);
    }

    @Override
    public void bind(p8 presenter) {
        // A null presenter, presenter.A() true, or m() equal to 3 hides the button.
        if (presenter == null || presenter.A() || presenter.m() == 3) {
            setVisibility(GONE);
            return;
        }
        AMapNaviViewOptions aMapNaviViewOptions = presenter.a();
        // Null options do not hide the button; it is hidden only when the options explicitly turn
        // the route list button off.
        if (aMapNaviViewOptions != null && !aMapNaviViewOptions.isRouteListButtonShow()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // The click handler uses the mode and listener captured here, so a later change in state
        // only takes effect after the next bind.
        final int mode = presenter.m();
        final o listener = presenter.l();
        overView.setChecked(mode == 2);
        overView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // o() runs first on every click; then e() runs if the button was bound with mode
                // 2, otherwise j().
                listener.o();
                if (mode == 2) {
                    listener.e();
                } else {
                    listener.j();
                }
            }
        });
        updateNightMode(presenter.z());
        updateBackground(presenter);
    }

    public void unbind() {
        setVisibility(GONE);
    }

    public void updateBackground(p8 presenter) {
        // This method is public and can be called outside bind, so it returns early when either
        // the presenter or its options are null.
        if (presenter == null || presenter.a() == null) {
            return;
        }
        AMapNaviViewOptions aMapNaviViewOptions = presenter.a();
        overView.reDrawBackground(aMapNaviViewOptions.getDefaultOverBitmap(),
                aMapNaviViewOptions.getPressedOverBitmap());
    }
}
