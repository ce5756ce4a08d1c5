/*
 * Stand-in for the navigation SDK's TrafficProgressBar: draws the path from its end at the top to
 * its start at the bottom, each stretch in its traffic status's colour, the travelled part grey,
 * and the remaining distance as text at the top (light in night mode).
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.col._3nsl.y7;
import com.amap.api.navi.model.AMapTrafficStatus;

import java.util.List;

public class TrafficProgressBar extends View {
    /** by status: unknown, smooth, slow, jammed, heavily jammed */
    private static final int[] STATUS_COLORS = {0xFF1A9CFF, 0xFF00BA1F, 0xFFFFBA00, 0xFFF31D20, 0xFFA8090A};
    private static final int TRAVELLED_COLOR = 0xFFBBBBBB;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int passedDistance;
    private int remainDistance;
    private List<AMapTrafficStatus> trafficStatuses;
    private boolean nightText = false;

    public TrafficProgressBar(Context context) {
        super(context);
    }

    public TrafficProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int passedDistance, int remainDistance, List<AMapTrafficStatus> trafficStatuses) {
        this.passedDistance = passedDistance;
        this.remainDistance = remainDistance;
        this.trafficStatuses = trafficStatuses;
        invalidate();
    }

    /**
     * The travelled share of the path, 0 to 1; 0 before any update.
     */
    public float getProgress() {
        int all = passedDistance + remainDistance;
        return all <= 0 ? 0f : (float) passedDistance / all;
    }

    public List<AMapTrafficStatus> getTrafficStatuses() {
        return trafficStatuses;
    }

    public void updateTmcBarTxtColor(boolean night) {
        nightText = night;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int total = 0;
        if (trafficStatuses != null) {
            for (AMapTrafficStatus status : trafficStatuses) {
                total += Math.max(0, status.getLength());
            }
        }
        float height = getHeight();
        float bottom = height;
        for (int i = 0; total > 0 && i < trafficStatuses.size(); i++) {
            AMapTrafficStatus status = trafficStatuses.get(i);
            float top = bottom - height * Math.max(0, status.getLength()) / total;
            paint.setColor(STATUS_COLORS[Math.max(0, Math.min(STATUS_COLORS.length - 1, status.getStatus()))]);
            canvas.drawRect(0, top, getWidth(), bottom, paint);
            bottom = top;
        }
        paint.setColor(TRAVELLED_COLOR);
        canvas.drawRect(0, height * (1 - getProgress()), getWidth(), height, paint);
        paint.setColor(nightText ? Color.WHITE : Color.BLACK);
        paint.setTextSize(y7.a(getContext(), 10));
        canvas.drawText(y7.a(remainDistance), 0, paint.getTextSize(), paint);
    }
}
