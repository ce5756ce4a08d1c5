/*
 * Drives two buttons: one for the parallel (main/side) road and one for the elevated road. Their
 * visibility and selected state come from the flags of an AMapNaviParallelRoadStatus. bind screens
 * the presenter, then updateViewStatus maps each flag to a state, updateClickListener sends taps
 * to the listener's g() and b(), and updateNightMode restyles both buttons only when the night
 * flag changes. init enlarges both buttons when the app language is not the default.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.col._3nsl.c8;
import com.amap.api.col._3nsl.p8;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.R;
import com.amap.api.navi.core.m;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.view.nightmode.NightModeImageView;

public class ParallelRoadView extends FrameLayout implements j {

    private NightModeImageView mRoadOnTypeButton;
    private NightModeImageView mElevateTypeButton;
    /**
     * Null until the first night-mode update, so that update always applies; after that it holds
     * the last flag applied, for both buttons.
     */
    private Boolean isNight;

    public ParallelRoadView(Context context) {
        super(context);
        init(context);
    }

    public ParallelRoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ParallelRoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        c8.a(context, R.layout.amap_navi_lbs_parallel_road_view, this);

        mRoadOnTypeButton = findViewById(R.id.navigation_road_switches);

        mRoadOnTypeButton.setDayModeImage(m.a(context, "navi_icon_road_switch_main_day", "navi_icon_road_switch_sub_day"));
        mRoadOnTypeButton.setNightModeImage(m.a(context, "navi_icon_road_switch_main_night", "navi_icon_road_switch_sub_night"));

        mElevateTypeButton = findViewById(R.id.navigation_elevate_switches);

        mElevateTypeButton.setDayModeImage(m.a(context, "navi_icon_elevate_switch_main_day", "navi_icon_elevate_switch_sub_day"));
        mElevateTypeButton.setNightModeImage(m.a(context, "navi_icon_elevate_switch_main_night", "navi_icon_elevate_switch_sub_night"));

        // Non-default app language: both buttons are enlarged to 48dp
        if (AMapNavi.getAppLang() != 0) {
            // Rounds dp to the nearest pixel: a density of 1.33 gives 63.84 + 0.5 = 64.34, which
            // truncates to 64.
            int dp_48 = (int) (getResources().getDisplayMetrics().density * 48 + 0.5f);

            // These casts require both buttons to sit in a LinearLayout; any other params type
            // throws ClassCastException here.
            LinearLayout.LayoutParams layoutParamsLeft = (LinearLayout.LayoutParams) mRoadOnTypeButton.getLayoutParams();
            LinearLayout.LayoutParams layoutParamsRight = (LinearLayout.LayoutParams) mElevateTypeButton.getLayoutParams();

            layoutParamsRight.width = dp_48;
            layoutParamsRight.height = dp_48;
            layoutParamsLeft.width = dp_48;
            layoutParamsLeft.height = dp_48;

            // Re-setting the params asks for a new layout, so the 48dp size takes effect.
            mRoadOnTypeButton.setLayoutParams(layoutParamsLeft);
            mElevateTypeButton.setLayoutParams(layoutParamsRight);
        }
    }

    private void updateClickListener(final p8 presenter) {
        // The listener is read once for each bind; if it is null, both buttons ignore taps.
        final o listener = presenter.l();
        mRoadOnTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.g();
                }
            }
        });

        mElevateTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b();
                }
            }
        });
    }

    private void updateNightMode(boolean isNight) {
        if (this.isNight != null && this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
        mRoadOnTypeButton.processNightMode(isNight);
        mElevateTypeButton.processNightMode(isNight);
    }

    private void updateViewStatus(p8 presenter) {
        // When k() is 2, both buttons are hidden and the status is not read. The road button
        // collapses, but the elevated button keeps its space because it is INVISIBLE.
        if (presenter.k() == 2) {
            mRoadOnTypeButton.setVisibility(GONE);
            mElevateTypeButton.setVisibility(INVISIBLE);
            return;
        }
        final AMapNaviParallelRoadStatus parallelRoadStatus = presenter.j();
        // A null status leaves both buttons in whatever state the last bind gave them.
        if (parallelRoadStatus == null) {
            return;
        }
        //主辅路状态+高架状态 都为0 时，总体不显示
        if (parallelRoadStatus.getmParallelRoadStatusFlag() + parallelRoadStatus.getmElevatedRoadStatusFlag() == 0){
            mRoadOnTypeButton.setVisibility(GONE);
            mElevateTypeButton.setVisibility(INVISIBLE);
            return;
        }

        //主辅路状态 为0 时 不显示， 1 显示主路状态，2 显示辅路状态，
        if (parallelRoadStatus.getmParallelRoadStatusFlag() != 0) {
            mRoadOnTypeButton.setVisibility(VISIBLE);
            // A nonzero flag other than 1 or 2 shows the button but leaves its selected state
            // unchanged; for example, 3 keeps the previous selection.
            if (parallelRoadStatus.getmParallelRoadStatusFlag() == 1) {
                mRoadOnTypeButton.setSelected(true); //Main road on
            }
            if (parallelRoadStatus.getmParallelRoadStatusFlag() == 2) {
                mRoadOnTypeButton.setSelected(false); //Side road on
            }
        } else {
            mRoadOnTypeButton.setVisibility(GONE);
        }

        // 高架状态为0 时，不显示，
        // 1时，选中状态
        // 2时，未选中状态
        if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 0) {
            // INVISIBLE rather than GONE keeps the elevated button's slot, so the layout does not
            // shift when only this flag is 0.
            mElevateTypeButton.setVisibility(INVISIBLE);
        } else {
            mElevateTypeButton.setVisibility(VISIBLE);
            if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 1) {
                mElevateTypeButton.setSelected(true);
            }
            if (parallelRoadStatus.getmElevatedRoadStatusFlag() == 2) {
                mElevateTypeButton.setSelected(false);
            }
        }
    }

    @Override
    public void bind(p8 presenter) {
        // presenter.v() being true hides the whole view before the status is checked.
        if (presenter == null || presenter.v()) {
            setVisibility(GONE);
            return;
        }
        if (presenter.j() == null) {
            //平行路状态为空时 不展示
            setVisibility(GONE);
            return;
        }

        // The status is applied before the listeners and night mode; all three run again on each
        // bind.
        setVisibility(VISIBLE);
        updateViewStatus(presenter);
        updateClickListener(presenter);
        updateNightMode(presenter.z());
    }

    public void unbind() {
        setVisibility(GONE);
    }
}
