/*
 * Shows a badge with an icon and an optional distance label for the current navigation info's
 * not-avoid entry, and hides itself when the presenter or the data rule it out. bind is the entry
 * point: it screens the presenter, then updateData fills the icon and distance, and
 * updateForbiddenViewParam repositions the view by rewriting its top and left margins. isNight
 * caches the last night flag, so the distance label is restyled only when that flag changes.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.col._3nsl.c8;
import com.amap.api.col._3nsl.p8;
import com.amap.api.col._3nsl.y7;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.view.nightmode.NightModeTextView;

public class ForbiddenView extends FrameLayout implements j {

    private TextView forbiddenTextTitle;
    private NightModeTextView forbiddenTextDistance;
    /**
     * Stays null until the first updateNightMode call, so the first call always applies a style;
     * after that it holds the last flag applied.
     */
    private Boolean isNight;

    public ForbiddenView(Context context) {
        super(context);
        init(context);
    }

    public ForbiddenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ForbiddenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The findViewById lookups below search this view's hierarchy, so they must come after
        // this call, which receives the layout resource and this view.
        c8.a(context, R.layout.amap_navi_lbs_forbidden_view, this);
        
        forbiddenTextTitle = findViewById(R.id.navi_sdk_lbs_navi_text_forbidden);
        forbiddenTextDistance = findViewById(R.id.navi_sdk_lbs_navi_text_forbidden_label);
    }

    @Override
    public void bind(p8 presenter) {
        // With no presenter, or with presenter.v() or presenter.u() true, the view hides and skips
        // both the data and the margin work.
        if (presenter == null || presenter.v() || presenter.u()) {
            setVisibility(GONE);
            return;
        }
        if (presenter.m() == 3) {
            setVisibility(GONE);
            return;
        }

        // updateData can set GONE again when there is no valid not-avoid info, but the margin
        // update below still runs in that case.
        setVisibility(VISIBLE);
        updateData(presenter);
        updateForbiddenViewParam(presenter,getContext());
    }

    public void unbind() {
        setVisibility(GONE);
    }

    private void updateForbiddenViewParam(p8 presenter, Context context) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Margins can only be set through MarginLayoutParams; null params also fail instanceof, so
        // the view keeps its position.
        if(!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
        int topOffset = 0;
        if (presenter.v() && !presenter.y()) {
            Rect vRect = presenter.a().getEyrieCrossVertical();
            if (vRect != null) {
                topOffset = vRect.bottom;
            } else {
                // Example: presenter.n() of 999 gives 999 * 0.4 = 399.6, and the cast truncates it
                // to 399 before y7.a(context, 1) is subtracted.
                topOffset = (int) (presenter.n() * 0.4) - y7.a(context, 1);
            }
        }

        if (presenter.B()) {
            // The 36f is added to presenter.r() before truncation, so an r() of 10.7 passes 46 to
            // y7.a.
            marginParams.topMargin = topOffset + y7.a(context, (int)(36f + presenter.r()));
        } else {
            marginParams.topMargin = topOffset + y7.a(context, 6);
        }
        marginParams.leftMargin = y7.a(context, 18);
        // The same params object is passed back so that the changed margins are applied in the
        // next layout pass.
        setLayoutParams(layoutParams);
    }

    private void updateData(p8 presenter) {
        final NaviInfo naviInfo = presenter.i();
        // A missing NaviInfo, a missing not-avoid entry, or isValid() returning false hides the
        // view.
        if (naviInfo == null || naviInfo.getNotAvoidInfo() == null ||
                !naviInfo.getNotAvoidInfo().isValid()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        updateNightMode(presenter.z());
        AMapNotAvoidInfo aMapNotAvoidInfo = naviInfo.getNotAvoidInfo();
        Drawable notAvoidIcon = AMapNotAvoidInfo.getLimitDrawable(getContext(),aMapNotAvoidInfo.type);
        // A null icon leaves the title's previous background in place.
        if (notAvoidIcon != null) {
            forbiddenTextTitle.setBackground(notAvoidIcon);
        }
        // A distToCar of zero or less hides the label; a positive distance shows the text that
        // y7.a builds from it.
        if (aMapNotAvoidInfo.distToCar > 0) {
            forbiddenTextDistance.setVisibility(VISIBLE);
            forbiddenTextDistance.setText(y7.a(aMapNotAvoidInfo.distToCar));
        } else {
            forbiddenTextDistance.setVisibility(GONE);
        }
    }

    private void updateNightMode(boolean isNight) {
        // The null check keeps the unboxing in the comparison from running on the first call.
        if (this.isNight != null && this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
        forbiddenTextDistance.processNightMode(isNight);
    }
}
