/*
 * Stand-in for the navigation SDK's ForbiddenTipView: a tip bar over the map (its look from the
 * layout) that shows when it is given a restriction or traffic incidents and hides on finish or a
 * tap, telling its TipVisibleListener each time. It is a stand-in.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;

import java.util.List;

public class ForbiddenTipView extends TextView {
    private TipVisibleListener listener;

    public ForbiddenTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setForbiddenTipListener(TipVisibleListener listener) {
        this.listener = listener;
    }

    public void setRestrictionInfo(AMapRestrictionInfo info, int distance, boolean show) {
        show();
    }

    public void setTrafficIncidentInfo(List<AMapTrafficIncidentInfo> infos, int distance, boolean show) {
        if (!infos.isEmpty()) {
            show();
        }
    }

    private void show() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (listener != null) {
                listener.onTipShow();
            }
        }
    }

    public void finish() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onTipHide();
            }
        }
    }

    public void destroy() {
        listener = null;
        setVisibility(GONE);
    }

    public interface TipVisibleListener {
        void onTipShow();

        void onTipHide();
    }
}
