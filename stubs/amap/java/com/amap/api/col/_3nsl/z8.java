/*
 * Stand-in for the navigation SDK's service area binder z8: shows the presenter's service areas
 * in a ServiceAreaView. The nearest goes in the single-entry layout (name and distance), the next
 * one, if any, in the "more" layout; each shows the icons of its facilities.
 */
package com.amap.api.col._3nsl;

import android.view.View;
import android.widget.ImageView;

import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.view.ServiceAreaView;

public class z8 {
    private final ServiceAreaView view;

    public z8(ServiceAreaView view) {
        this.view = view;
    }

    public void a(p8 presenter) {
        AMapServiceAreaInfo[] areas = presenter == null ? null : presenter.w();
        if (areas == null || areas.length == 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.getService_dis().setText(areas[0].getName() + " " + y7.a(areas[0].getRemainDist()));
        showFacilities(view.getIcon(), areas[0]);
        if (areas.length < 2) {
            view.getService_more_ly().setVisibility(View.GONE);
            return;
        }
        view.getService_more_ly().setVisibility(View.VISIBLE);
        view.getService_name_more().setText(areas[1].getName());
        view.getService_distance_more().setText(y7.a(areas[1].getRemainDist()));
        showFacilities(view.getIcon_more(), areas[1]);
    }

    private static void showFacilities(ImageView[] icons, AMapServiceAreaInfo area) {
        for (int i = 0; i < icons.length; i++) {
            icons[i].setVisibility((area.getServiceTypes() & (1 << i)) != 0 ? View.VISIBLE : View.GONE);
        }
    }
}
