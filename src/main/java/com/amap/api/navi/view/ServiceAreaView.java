/*
 * Holds the widgets for service-area info across two sub-layouts, a compact one and a "more" one.
 * It caches their containers, texts and two six-slot icon arrays and exposes them through getters.
 * bind hands the presenter to a z8 that was created with this view in each constructor. At init,
 * when pc.c() returns a value other than 0 or 1, every text in the "more" layout is scaled to 60%.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.col._3nsl.c8;
import com.amap.api.col._3nsl.p8;
import com.amap.api.col._3nsl.pc;
import com.amap.api.col._3nsl.z8;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;

public class ServiceAreaView extends FrameLayout implements j {

    LinearLayout front_info;
    LinearLayout front_info_inner;
    LinearLayout service_icons;
    /**
     * The slots follow the ids: 0 petrol, 1 catering, 2 toilet, 3 repair, 4 shopping, 5 hotel;
     * icon_more uses the same order.
     */
    ImageView[] icon = new ImageView[6];
    TextView service_dis;
    LinearLayout front_info_more;
    LinearLayout front_info_inner_more;
    LinearLayout service_container_more;
    LinearLayout service_icons_more;
    ImageView[] icon_more = new ImageView[6];
    TextView service_name_more;
    TextView service_distance_more;

    /**
     * Each constructor creates it before init runs, so z8 receives this view while the widget
     * fields are still null.
     */
    private final z8 presenter;
    private FrameLayout service_ly;
    private FrameLayout service_more_ly;

    public ServiceAreaView(Context context) {
        super(context);
        presenter = new z8(this);
        init(context);
    }

    public ServiceAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        presenter = new z8(this);
        init(context);
    }

    public ServiceAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        presenter = new z8(this);
        init(context);
    }

    private void init(Context context) {
        c8.a(context, R.layout.amap_navi_lbs_service_area, this);
        
        service_ly = findViewById(R.id.navigation_service_ly);
        // Lookups are scoped to service_ly's subtree, so each id must exist under it; the icon
        // lookups call methods on service_icons, which therefore must be found.
        front_info = service_ly.findViewById(R.id.rest_front_info);
        front_info_inner = service_ly.findViewById(R.id.rest_front_info_inner);

        service_icons = service_ly.findViewById(R.id.service_ly_icon);
        icon[0] = service_icons.findViewById(R.id.service_area_navi_icon_petrol);
        icon[1] = service_icons.findViewById(R.id.service_area_navi_icon_catering);
        icon[2] = service_icons.findViewById(R.id.service_area_navi_icon_toilet);
        icon[3] = service_icons.findViewById(R.id.service_area_navi_icon_repair);
        icon[4] = service_icons.findViewById(R.id.service_area_navi_icon_shopping);
        icon[5] = service_icons.findViewById(R.id.service_area_navi_icon_hotel);
        service_dis = service_ly.findViewById(R.id.service_name);

        service_more_ly = findViewById(R.id.navigation_service_more_ly);
        // The "more" widgets are looked up under service_more_ly, so ids resolve within that
        // subtree only.
        front_info_more = service_more_ly.findViewById(R.id.rest_front_info_more);
        front_info_inner_more = service_more_ly.findViewById(R.id.rest_front_info_inner_more);

        service_container_more = service_more_ly.findViewById(R.id.service_container);
        service_icons_more = service_more_ly.findViewById(R.id.service_more_ly_icon);
        icon_more[0] = service_icons_more.findViewById(R.id.service_area_navi_icon_petrol_more);
        icon_more[1] = service_icons_more.findViewById(R.id.service_area_navi_icon_catering_more);
        icon_more[2] = service_icons_more.findViewById(R.id.service_area_navi_icon_toilet_more);
        icon_more[3] = service_icons_more.findViewById(R.id.service_area_navi_icon_repair_more);
        icon_more[4] = service_icons_more.findViewById(R.id.service_area_navi_icon_shopping_more);
        icon_more[5] = service_icons_more.findViewById(R.id.service_area_navi_icon_hotel_more);
        service_name_more = service_more_ly.findViewById(R.id.service_name_more);
        service_distance_more = service_more_ly.findViewById(R.id.service_distance);

        // Runs last because it walks service_more_ly, which is assigned above.
        adjustTextSizeForNonChinese();
    }

    private void adjustTextSizeForNonChinese() {
        int currentLanguage = pc.c();

        // Language values 0 and 1 keep the sizes from the layout; any other value shrinks the
        // "more" texts.
        if (currentLanguage != 0 && currentLanguage != 1) {
            if (service_more_ly == null) {
                return;
            }
            scaleTextSizeRecursive(service_more_ly, 0.6f);
        }
    }

    /**
     * Walks depth first and scales every TextView descendant, including subclasses such as
     * buttons. Each call multiplies the current size again, so it must run once per inflation.
     */
    private void scaleTextSizeRecursive(ViewGroup root, float scale) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                float sizePx = textView.getTextSize() * scale;
                // getTextSize returns pixels, so setting the size in COMPLEX_UNIT_PX keeps the
                // units consistent. For example, 30 px times 0.6 gives 18 px; the default sp unit
                // would apply the density a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
            } else if (child instanceof ViewGroup) {
                scaleTextSizeRecursive((ViewGroup) child, scale);
            }
        }
    }

    @Override
    public void bind(p8 presenter) {
        // The parameter shadows the field, so this.presenter here is the z8, which receives the
        // incoming presenter.
        this.presenter.a(presenter);
    }

    public LinearLayout getFront_info() {
        return front_info;
    }

    public LinearLayout getFront_info_inner() {
        return front_info_inner;
    }

    public LinearLayout getFront_info_inner_more() {
        return front_info_inner_more;
    }

    public LinearLayout getFront_info_more() {
        return front_info_more;
    }

    public ImageView[] getIcon() {
        // The array itself is returned, so writes to it change this view's slots as well.
        return icon;
    }

    public ImageView[] getIcon_more() {
        return icon_more;
    }

    public LinearLayout getService_container_more() {
        return service_container_more;
    }

    public TextView getService_dis() {
        return service_dis;
    }

    public TextView getService_distance_more() {
        return service_distance_more;
    }

    public LinearLayout getService_icons() {
        return service_icons;
    }

    public LinearLayout getService_icons_more() {
        return service_icons_more;
    }

    public FrameLayout getService_ly() {
        return service_ly;
    }

    public FrameLayout getService_more_ly() {
        return service_more_ly;
    }

    public TextView getService_name_more() {
        return service_name_more;
    }

    public void unbind() {
        // Nothing to release.
    }
}
