/*
 * Stand-in for the navigation SDK's renderer view d, which the navigation view hands to the
 * renderer's observer: its map, show mode and zoom state, and the calls the renderer makes on it.
 * The navigation view (or a test) implements it. c0 names the renderer's resources by id (the
 * drawable or asset name), d0 lists the ids that have an "_en" image for other languages.
 */
package com.amap.api.navi.custom;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNaviViewOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class d extends View {
    public static final SparseArray<String> c0 = new SparseArray<>();
    public static final List<String> d0 = new ArrayList<>();

    static {
        c0.put(1001, "eyrie_car");
        c0.put(1002, "eyrie_end");
        c0.put(1101, "eyrie_style");
        d0.add("1002");
    }

    public d(Context context) {
        super(context);
    }

    /** an animation is about to start */
    public abstract void a();

    /** the renderer destroyed the map with this id */
    public abstract void a(long mapId);

    /** the lane navigation zoom-in state changed */
    public abstract void a(boolean laneNavi);

    public abstract void a(boolean show, float value);

    public abstract void a(long routeId, int type);

    /** whether the zoom is to be recovered from the lane overview */
    public abstract boolean a(boolean levelValid, float level, float zoom);

    /** the recovered zoom */
    public abstract float a(float zoom);

    /** show or hide the cross image */
    public abstract void b(boolean show);

    /** an animation finished or was cancelled */
    public abstract void e();

    /** the map */
    public abstract AMap f();

    /** the show mode; 3 keeps the camera still */
    public abstract int g();

    /** the view's options */
    public abstract AMapNaviViewOptions h();

    /** the zoom for show mode 1 without auto zoom */
    public abstract float i();

    /** whether auto zoom is on */
    public abstract boolean j();

    /** whether lane navigation has zoomed in */
    public abstract boolean k();

    public abstract boolean m();
}
