/*
 * Provides the route-selection screen: it collects start, end and up to three via points, starts
 * route calculation, and shows the resulting routes in a sliding bottom panel with map buttons
 * around it. The points live in the RoutePoiModel from the navigator set by setMapController,
 * which must be set before restoreState or any click, since nearly every path reads it.
 * restoreState either restores saved input or calls refreshPoiInput, and both lead to
 * startRouteCalc, which snapshots the points and asks the navigator to calculate. The result comes
 * back through handleCalcSuccess or handleCalcFailure, which show the routes via
 * showRouteSelection or show an error in the panel. A WeakHandler runs the strategy popup
 * countdown and delayed map padding refreshes.
 */
package com.amap.api.navi.custom;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.col._3nsl.LimitInfoPopupWindow;
import com.amap.api.col._3nsl.LocaleUtil;
import com.amap.api.col._3nsl.NaviUtil;
import com.amap.api.col._3nsl.ResourceLoader;
import com.amap.api.col._3nsl.RestrictionPopupWindow;
import com.amap.api.col._3nsl.RouteOptionsCache;
import com.amap.api.col._3nsl.RoutePoiModel;
import com.amap.api.col._3nsl.StatsRecord;
import com.amap.api.col._3nsl.StatsReporter;
import com.amap.api.col._3nsl.StrategyPopupWindow;
import com.amap.api.col._3nsl.ToastUtil;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.R;
import com.amap.api.navi.core.DrawableResources;
import com.amap.api.navi.core.TextResources;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.ForbiddenTipView;
import com.amap.api.navi.view.PoiInputSearchWidget;
import com.amap.api.navi.view.SlidingTabLayout;
import com.amap.api.navi.view.SlidingUpPanelLayout;
import com.amap.api.navi.view.nightmode.NightModeImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for every button wired in initView, and onClick dispatches on the
 * clicked view's id.
 */
public class RouteSelectView extends BaseNaviView implements View.OnClickListener {
    public static final String routeErrorMessage = TextResources.getString(R.string.O105487_20);
    public static final String tipMessage1 = TextResources.getString(R.string.O105487_229);
    public static final String tipMessage2 = TextResources.getString(R.string.O105487_230);
    public static final String routeTipMessage = TextResources.getString(R.string.O105487_181);
    /**
     * Placeholder name given to points picked from the map in setPoiFromMap; getPoiName,
     * checkPoiChanged, isSameRoutePoints and the navigation buttons treat it as no real name.
     */
    public static final String emptyPoiName = TextResources.getString(R.string.O105487_27);
    ForbiddenTipView forbiddenTipView;
    /**
     * Owns the RoutePoiModel and map actions; null until setMapController, and most methods
     * dereference it without a check.
     */
    NaviEventListener navigator;
    SlidingTabLayout infoTabLayout;
    SlidingUpPanelLayout slidingPanel;
    PoiInputSearchWidget poiInputWidget;
    /**
     * Replaced in applyRouteOptions by the clone of the options passed in; starts as a default
     * instance.
     */
    RouteOptions routeOptions;
    private StrategyPopupWindow strategyWindow;
    boolean wasShown;
    RelativeLayout topLayout;
    Context context;
    private ImageButton lbsButton;
    private NightModeImageView zoomOutButton;
    private NightModeImageView zoomInButton;
    private NightModeImageView trafficButton;
    private ImageButton strategyButton;
    /**
     * Set by startRouteCalc only after the points pass validation; the recalculate button is
     * refused within 6000 ms of it.
     */
    private long lastRecalcTime;
    private ImageView forbiddenPopButton;
    private RestrictionPopupWindow restrictionPopup;
    private LimitInfoPopupWindow limitInfoPopup;
    private ImageButton recalculateButton;
    /**
     * Id of the route tab treated as selected; startRouteCalc resets it to tab1 and setRouteTab
     * maps guide types onto it.
     */
    private int selectedTabId;
    private Resources resources;
    private AMapNavi naviEngine;
    /**
     * When true, restoreState restores the saved input item and route ids instead of rebuilding
     * input from the model, and then clears the flag.
     */
    boolean initPending;
    /**
     * Last non-empty route id array shown by showRouteSelection, reused by restoreState to show
     * the routes again without recalculating.
     */
    private int[] routeIds;
    /**
     * While true, each message 1 re-posts itself one second later; message 2 clears it.
     */
    private boolean keepRefreshing;
    /**
     * startPoi to viaPoi3 hold the points used by the last startRouteCalc; checkPoiChanged
     * compares the model against them by reference.
     */
    private NaviPoi startPoi;
    private NaviPoi endPoi;
    private NaviPoi viaPoi1;
    private NaviPoi viaPoi2;
    private NaviPoi viaPoi3;
    WeakHandler uiHandler;
    /**
     * inputType and inputTypeMid are read from the bundle in restoreState and passed to
     * updateInputPoi as the point type and the via index.
     */
    private int inputType;
    private int inputTypeMid;
    /**
     * Read from the bundle; when set and every input item is filled, restoreState recalculates
     * instead of reusing routeIds.
     */
    private boolean needRecalculate;
    /**
     * Strategy value; onClick sets it before a manual recalculation and applyRouteOptions copies
     * it from the options.
     */
    int strategy;
    /**
     * Route id last selected through selectRoute or setRouteTab; setRouteTab maps 12, 13 and 14 to
     * the three tabs.
     */
    int guideType;
    private ForbiddenTipView.TipVisibleListener tipVisibleListener;

    /**
     * searchHeight and panelHeight cache the search widget and panel heights the first time
     * updateMapPadding sees them positive, and are never re-measured after that.
     */
    private int searchHeight;
    private int panelHeight;

    public RouteSelectView(Context context) {
        super(context);
        // Default strategy, the same fallback restoreState uses when the bundle has no strategy
        // key.
        this.strategy = 10;
        // Matches selectedTabId below, since setRouteTab maps guide type 12 to tab1.
        this.guideType = 12;
        this.selectedTabId = R.id.navi_sdk_route_select_tab1;
        this.keepRefreshing = true;
        this.wasShown = false;
        this.uiHandler = null;
        this.routeOptions = new RouteOptions();
        this.searchHeight = 0;
        this.panelHeight = 0;
        // Recomputes the map padding whenever the forbidden tip appears or disappears, because the
        // tip changes the free map area; on hide it also brings back the button that reopens the
        // restriction popup.
        this.tipVisibleListener = new ForbiddenTipView.TipVisibleListener() {
            @Override
            public void onTipShow() {
                RouteSelectView.this.updateMapPadding();
            }

            @Override
            public void onTipHide() {
                RouteSelectView.this.updateMapPadding();
                RouteSelectView.this.forbiddenPopButton.setVisibility(View.VISIBLE);
            }
        };
        // Runs last so the listener and default fields above exist before initView wires views
        // that may use them.
        this.initView(context);
    }

    /**
     * Type 0 reads the start, 1 the end and 2 the via point at index 0 to 2. For example, type 2
     * and index 1 with via2 named Park returns Park. A null model, a missing point, an empty name
     * or the placeholder name all give an empty string; an exception returns whatever name held at
     * that point.
     */
    static String getPoiName(final RouteSelectView instance, final int type, final int index) {
        String name = "";
        try {
            final RoutePoiModel navigatorModel = instance.navigator.getRoutePoiModel();
            if (navigatorModel == null) {
                return "";
            }
            if (type == 0 && navigatorModel.getStartPoi() != null) {
                name = navigatorModel.getStartPoi().getName();
            } else if (type == 1 && navigatorModel.getEndPoi() != null) {
                name = navigatorModel.getEndPoi().getName();
            } else if (type == 2) {
                name = "";
                if (index == 0 && navigatorModel.getViaPoi1() != null) {
                    name = navigatorModel.getViaPoi1().getName();
                }
                if (index == 1 && navigatorModel.getViaPoi2() != null) {
                    name = navigatorModel.getViaPoi2().getName();
                }
                if (index == 2 && navigatorModel.getViaPoi3() != null) {
                    name = navigatorModel.getViaPoi3().getName();
                }
            } else {
                name = "";
            }
            if (!TextUtils.isEmpty(name) && !RouteSelectView.emptyPoiName.equals(name)) {
                return name;
            }
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return name;
        }
    }

    // Returns true when the route points changed and a new calculation is possible.
    static boolean checkPoiChanged(final RouteSelectView routeSelectView) {
        boolean result = true;
        try {
            final RoutePoiModel navigatorModel = routeSelectView.navigator.getRoutePoiModel();
            final NaviPoi start = navigatorModel.getStartPoi();
            final NaviPoi end = navigatorModel.getEndPoi();
            final NaviPoi via1 = navigatorModel.getViaPoi1();
            final NaviPoi via2 = navigatorModel.getViaPoi2();
            final NaviPoi via3 = navigatorModel.getViaPoi3();
            // Compares by reference, so a different NaviPoi object with equal data still counts as
            // a change and leads on to the checks below.
            if (start == routeSelectView.startPoi && routeSelectView.viaPoi3 == via3 &&
                    routeSelectView.viaPoi1 == via1 && routeSelectView.viaPoi2 == via2 && routeSelectView.endPoi == end) {
                result = false;
            } else if (start == null || end == null) {
                routeSelectView.infoTabLayout.showFailedLoading(TextResources.getString(R.string.O105487_234));
                result = false;
            } else {
                final ArrayList<NaviPoi> list = new ArrayList<NaviPoi>();
                if (via1 != null) {
                    list.add(via1);
                }
                if (via2 != null) {
                    list.add(via2);
                }
                if (via3 != null) {
                    list.add(via3);
                }
                // Writes the compacted via list back into the model; with via1 null and via2 set,
                // the model ends with via2's point in slot 1 and slot 2 cleared.
                routeSelectView.setRoutePois(list);
                // A calculation is allowed only if there is a via point or the start and end
                // coordinates differ, and at least one of start and end has a real name; otherwise
                // the panel shows the route error text.
                if (via1 != null || via2 != null || via3 != null ||
                        start.getCoordinate().longitude != end.getCoordinate().longitude
                        || start.getCoordinate().latitude != end.getCoordinate().latitude) {
                    if (!RouteSelectView.emptyPoiName.equals(start.getName()) || !RouteSelectView.emptyPoiName.equals(end.getName())) {
                        return true;
                    }
                }
                routeSelectView.infoTabLayout.showFailedLoading(RouteSelectView.routeErrorMessage);
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public void onClick(final View view) {
        try {
            // While the loading view is up, only the refresh area does anything, and it restarts
            // the calculation; every other click is dropped.
            if (this.infoTabLayout.isLoadingShowing()) {
                if (view.getId() == R.id.navi_sdk_route_select_loading_refresh_layout) {
                    this.startRouteCalc();
                }
                return;
            }
            if (view.getId() == R.id.navi_sdk_route_select_tab1 ||
                    view.getId() == R.id.navi_sdk_route_select_tab2 ||
                    view.getId() == R.id.navi_sdk_route_select_tab3) {
                // Tapping the tab that is already selected expands the panel instead of selecting
                // the route again.
                if (view.getId() == this.selectedTabId) {
                    this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED);
                    return;
                }
                // A null result means the route could not be selected, so the selected tab,
                // padding and navigator are left as they were.
                final AMapNaviPath selectRoute = this.infoTabLayout.selectRouteTab(view.getId());
                if (selectRoute != null) {
                    this.selectedTabId = view.getId();
                    this.navigator.onRouteSelected();
                    this.updateMapPadding();
                    final RoutePoiModel navigatorModel = this.navigator.getRoutePoiModel();
                    final NaviPoi start = navigatorModel.getStartPoi();
                    final NaviPoi end = navigatorModel.getEndPoi();
                    // Guide data is filled only while the panel is expanded, because that is when
                    // the guide content is visible.
                    if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
                        this.infoTabLayout.setGuideData(start.getName(), end.getName(), this.guideType);
                    }
                }
                return;
            }
            if (view.getId() == R.id.navi_sdk_lbs_route_lbs_btn) {
                this.navigator.onLbsClick();
                return;
            }
            if (view.getId() == R.id.navi_sdk_route_select_info_navi ||
                    view.getId() == R.id.navi_sdk_route_select_foot_gpsnavi_btn ||
                    view.getId() == R.id.navi_sdk_route_select_foot_emulatornavi_btn) {
                // An end point that still carries the placeholder name blocks navigation with a
                // toast.
                if (RouteSelectView.emptyPoiName.equals(this.navigator.getRoutePoiModel().getEndPoi().getName())) {
                    ToastUtil.show(this.context, TextResources.getString(R.string.O105487_73));
                } else {
                    // The emulator button passes mode 2 and both real-navigation buttons pass mode
                    // 1.
                    this.navigator.startNavi(view.getId() == R.id.navi_sdk_route_select_foot_emulatornavi_btn ? 2 : 1);
                }
                return;
            }
            if (view.getId() == R.id.navi_sdk_lbs_route_strategy_btn) {
                // Height is 220 dp converted to pixels for the current display density.
                this.strategyWindow.setHeight(NaviUtil.dpToPx(this.context, 220));
                // The popup is created in restoreState, so this branch needs restoreState to have
                // run first.
                this.strategyWindow.showAtLocation(this, Gravity.BOTTOM, 0, 0);
                this.strategyWindow.setOnDismissListener(new StrategyDismissListener(this));
                // With keepRefreshing set, message 1 ticks the shared countdown every second until
                // it dismisses the popup at zero.
                this.keepRefreshing = true;
                this.uiHandler.sendEmptyMessage(1);
                return;
            }
            if (view.getId() == R.id.navi_sdk_lbs_route__recalculate) {
                // Throttles manual recalculation: with a calculation at 0 s, a tap at 5 s gets a
                // toast and a tap at 7 s recalculates.
                if (System.currentTimeMillis() - this.lastRecalcTime <= 6000L) {
                    ToastUtil.show(this.context, TextResources.getString(R.string.O105487_82));
                } else {
                    // The strategy is set before startRouteCalc so the navigator's calculation can
                    // read the new value.
                    this.strategy = 19;
                    this.startRouteCalc();
                }
                return;
            }
            if (view.getId() == R.id.navi_sdk_lbs_route_traffic_btn) {
                // The button's selected state is the traffic on/off flag, toggled and then passed
                // to the navigator.
                final boolean trafficOn = !this.trafficButton.isSelected();
                this.trafficButton.setSelected(trafficOn);
                this.navigator.setTrafficEnabled(trafficOn);
                String iconName;
                if (trafficOn) {
                    iconName = "amap_navi_traffic_on";
                } else {
                    iconName = "amap_navi_traffic_off";
                }
                // Tries the icon by name first and falls back to the drawable packaged with the
                // library when no named icon is found.
                final Drawable drawable = DrawableResources.getDrawable(this.context, iconName);
                if (drawable != null) {
                    try {
                        this.trafficButton.setImageDrawable(drawable);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                } else {
                    try {
                        if (trafficOn) {
                            this.trafficButton.setImageDrawable(this.resources.getDrawable(R.drawable.amap_navi_traffic_on));
                        } else {
                            this.trafficButton.setImageDrawable(this.resources.getDrawable(R.drawable.amap_navi_traffic_off));
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
                return;
            }
            if (view.getId() == R.id.navi_sdk_lbs_navi_zoomin) {
                this.navigator.zoomIn();
                return;
            }
            if (view.getId() == R.id.navi_sdk_lbs_navi_zoomout) {
                this.navigator.zoomOut();
                return;
            }
            if (view.getId() == R.id.navi_sdk_lbs_route_iv_forbidden_pop) {
                this.showForbiddenPopup();
                return;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // Posts message 3 with a 100 ms delay instead of recomputing padding right away, so the
        // padding is measured after the new configuration has been laid out.
        this.uiHandler.sendEmptyMessageDelayed(3, 100L);
    }

    /**
     * True means start and end count as the same place, so no route is calculated. Any via point
     * gives false. Equal non-empty POI ids give true. Otherwise differing or missing coordinates
     * give false unless both names are the placeholder. For example, two map-picked points at
     * different coordinates give true, and two named points at equal coordinates also give true.
     */
    private boolean isSameRoutePoints() {
        final RoutePoiModel navigatorModel = this.navigator.getRoutePoiModel();
        final NaviPoi start = navigatorModel.getStartPoi();
        final NaviPoi end = navigatorModel.getEndPoi();
        final NaviPoi via1 = navigatorModel.getViaPoi1();
        final NaviPoi via2 = navigatorModel.getViaPoi2();
        final NaviPoi via3 = navigatorModel.getViaPoi3();
        if (via1 != null || via2 != null || via3 != null) {
            return false;
        }
        if (!TextUtils.isEmpty(start.getPoiId()) && !TextUtils.isEmpty(end.getPoiId()) &&
                start.getPoiId().equals(end.getPoiId())) {
            return true;
        }
        if (start.getCoordinate() == null ||
                end.getCoordinate() == null || start.getCoordinate().longitude != end.getCoordinate().longitude
                || start.getCoordinate().latitude != end.getCoordinate().latitude) {
            if (!RouteSelectView.emptyPoiName.equals(start.getName()) || !RouteSelectView.emptyPoiName.equals(end.getName())) {
                return false;
            }
        }
        return true;
    }

    private void refreshPoiInput() {
        try {
            final RoutePoiModel navigatorModel = this.navigator.getRoutePoiModel();
            final NaviPoi start = navigatorModel.getStartPoi();
            NaviPoi end = navigatorModel.getEndPoi();
            // When both ends exist but are the same place, the end is cleared both locally and in
            // the model, so the panel is hidden below and no calculation starts.
            if (start != null && end != null && this.isSameRoutePoints()) {
                end = null;
                navigatorModel.setEndPoi(null);
                ToastUtil.show(this.context, RouteSelectView.routeErrorMessage);
            }
            if (end == null) {
                // With no end, the panel is hidden and the top layout's bottom margin drops to 0
                // so the map controls sit at the screen bottom; recalculate and strategy make no
                // sense without a route.
                this.slidingPanel.setVisibility(View.GONE);
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.topLayout.getLayoutParams();
                layoutParams.bottomMargin = 0;
                this.topLayout.setLayoutParams(layoutParams);
                this.recalculateButton.setVisibility(View.GONE);
                this.strategyButton.setVisibility(View.GONE);
            }
            final ArrayList<NaviPoi> list = new ArrayList<NaviPoi>();
            if (navigatorModel.getViaPoi1() != null) {
                list.add(navigatorModel.getViaPoi1());
            }
            if (navigatorModel.getViaPoi2() != null) {
                list.add(navigatorModel.getViaPoi2());
            }
            if (navigatorModel.getViaPoi3() != null) {
                list.add(navigatorModel.getViaPoi3());
            }
            // The last argument 3 is passed as the widget's via point limit, matching the three
            // via slots in the model.
            this.poiInputWidget.initUI(start, end, list, 3);
            // Compacts the via points in the model as well, so empty slots between filled ones are
            // removed.
            this.setRoutePois(list);
            if (start != null && end != null) {
                this.startRouteCalc();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dims the background to 0.7 alpha and places the popup at the button's window position; a
     * popup that is already showing is moved rather than shown again.
     */
    private void showForbiddenPopup() {
        if (this.restrictionPopup != null) {
            this.navigator.setBackgroundAlpha(0.7f);
            final int[] array = new int[2];
            this.forbiddenPopButton.getLocationInWindow(array);
            if (this.restrictionPopup.isShowing()) {
                this.restrictionPopup.update(array[0], array[1], -1, -1);
            } else {
                this.restrictionPopup.showAtLocation(this.forbiddenPopButton, Gravity.NO_GRAVITY, array[0], array[1]);
            }
        }
    }

    /**
     * Validates the model first: a missing end point or isSameRoutePoints shows a toast and
     * returns early without touching the panel or the throttle time. On success it resets to tab1,
     * collapses the panel, shows loading, snapshots the points for checkPoiChanged, and only then
     * asks the navigator to calculate.
     */
    public void startRouteCalc() {
        try {
            final RoutePoiModel navigatorModel = this.navigator.getRoutePoiModel();
            final NaviPoi start = navigatorModel.getStartPoi();
            final NaviPoi end = navigatorModel.getEndPoi();
            final NaviPoi via1 = navigatorModel.getViaPoi1();
            final NaviPoi via2 = navigatorModel.getViaPoi2();
            final NaviPoi via3 = navigatorModel.getViaPoi3();
            if (start == null || end == null) {
                ToastUtil.show(this.context, TextResources.getString(R.string.O105487_234));
                return;
            }
            if (this.isSameRoutePoints()) {
                ToastUtil.show(this.context, RouteSelectView.routeErrorMessage);
                return;
            }
            this.selectedTabId = R.id.navi_sdk_route_select_tab1;
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
            this.infoTabLayout.showLoading();
            this.startPoi = start;
            this.endPoi = end;
            this.viaPoi1 = via1;
            this.viaPoi2 = via2;
            this.viaPoi3 = via3;
            this.navigator.calculateRoute();
            if (this.poiInputWidget != null) {
                this.poiInputWidget.isInRouteCal(true);
            }
            this.lastRecalcTime = System.currentTimeMillis();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns false when the press was used to collapse an expanded panel, and true when the
     * caller should handle the back press itself.
     */
    public boolean handleBackPress() {
        if (this.slidingPanel != null &&
                this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
            return false;
        }
        return true;
    }

    private void initView(final Context context) {
        this.context = context;
        try {
            // If the engine cannot be obtained, naviEngine stays null and later calls such as
            // selectRoute and updateMapPadding will fail on it.
            this.naviEngine = AMapNavi.getInstance(context.getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        final View view = ResourceLoader.inflate(context, R.layout.amap_navi_lbs_custom_route_view, this);
        this.resources = ResourceLoader.getResources(context);
        // Created before the null view check so release and onConfigurationChanged still have a
        // handler when inflation fails.
        this.uiHandler = new WeakHandler(this);
        // A failed inflation leaves all view fields null; the rest of the class assumes they were
        // found.
        if (view == null) {
            return;
        }
        this.infoTabLayout = this.findViewById(R.id.navi_sdk_route_sliding_info);
        this.infoTabLayout.setSlidingClickCallback(this);
        this.infoTabLayout.setSlidingCallback(new RouteSlidingCallback(this));
        this.topLayout = this.findViewById(R.id.navi_sdk_route_select_top);
        this.poiInputWidget = this.findViewById(R.id.navi_sdk_lbs_route_header);
        this.slidingPanel = this.findViewById(R.id.navi_sdk_sliding_layout);
        // 150 dp is the same panel height showRouteSelection uses for several routes.
        this.slidingPanel.setPanelHeight(NaviUtil.dpToPx(context, 150));
        this.slidingPanel.setTopView(this.poiInputWidget);
        this.slidingPanel.addPanelSlideListener(new RoutePanelSlideListener(this));
        (this.lbsButton = this.findViewById(R.id.navi_sdk_lbs_route_lbs_btn)).setOnClickListener(this);
        (this.strategyButton = this.findViewById(R.id.navi_sdk_lbs_route_strategy_btn)).setOnClickListener(this);
        // The strategy icon is looked up by name from the application context.
        this.strategyButton.setImageDrawable(DrawableResources.getDrawable(context.getApplicationContext(), "amap_navi_route_strategy"));
        (this.recalculateButton = this.findViewById(R.id.navi_sdk_lbs_route__recalculate)).setOnClickListener(this);
        (this.zoomInButton = this.findViewById(R.id.navi_sdk_lbs_navi_zoomin)).setOnClickListener(this);
        (this.zoomOutButton = this.findViewById(R.id.navi_sdk_lbs_navi_zoomout)).setOnClickListener(this);
        (this.trafficButton = this.findViewById(R.id.navi_sdk_lbs_route_traffic_btn)).setOnClickListener(this);
        this.forbiddenPopButton = this.findViewById(R.id.navi_sdk_lbs_route_iv_forbidden_pop);
        this.forbiddenPopButton.setOnClickListener(this);
        (this.forbiddenTipView = this.findViewById(R.id.navi_sdk_forbidden_head)).setForbiddenTipListener(this.tipVisibleListener);
        // Created once here and reused; release destroys it and nulls the field, after which the
        // restriction code paths are skipped.
        if (this.restrictionPopup == null) {
            this.restrictionPopup = new RestrictionPopupWindow(context);
            this.restrictionPopup.setOnDismissListener(new RestrictionDismissListener(this));
        }
    }

    /**
     * Looks up the path for the given route id in the engine's path map and returns null if the
     * map is empty or has no such id. The engine is asked to switch routes only when getNaviType()
     * returns -1, and a refused switch also returns null. On success it sums traffic lights over
     * every step, builds the summary text, and refreshes the restriction info.
     */
    final AMapNaviPath selectRoute(final int guideType) {
        AMapNaviPath path = null;
        try {
            final HashMap<Integer, AMapNaviPath> naviPaths = this.naviEngine.getNaviPaths();
            if (naviPaths == null || naviPaths.isEmpty()) {
                return null;
            }
            final AMapNaviPath naviPath = naviPaths.get(guideType);
            if (naviPath == null) {
                return null;
            }
            boolean failed;
            if (this.naviEngine.getNaviType() == -1) {
                failed = !this.naviEngine.selectRouteId(guideType);
            } else {
                failed = false;
            }
            if (failed) {
                return null;
            }
            this.guideType = guideType;
            final List<AMapNaviStep> steps = naviPath.getSteps();
            final int tollCost = naviPath.getTollCost();
            int lightCount = 0;
            final Iterator<AMapNaviStep> iterator = steps.iterator();
            while (iterator.hasNext()) {
                // Sums the lights of all steps; steps with 2, 0 and 1 lights give 3.
                lightCount += iterator.next().getTrafficLightNumber();
            }
            final boolean english = LocaleUtil.isEnglish();
            final StringBuilder sb = new StringBuilder();
            if (lightCount > 0) {
                // English puts the count before the label ("3 label"), other locales wrap the
                // count between a prefix and a suffix string.
                if (english) {
                    sb.append(lightCount).append(" ").append(TextResources.getString(R.string.O105487_35));
                } else {
                    sb.append(TextResources.getString(R.string.O105487_35)).append(lightCount).append(TextResources.getString(R.string.O105487_36));
                }
            }
            // Toll cost appears only in non-English text, and only when it is positive.
            if (tollCost > 0 && !english) {
                sb.append(TextResources.getString(R.string.O105487_37)).append(tollCost).append(TextResources.getString(R.string.O105487_38));
            }
            this.infoTabLayout.updateRouteInfo(sb.toString());
            this.updateRouteRestrictions(naviPath);
            path = naviPath;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return path;
    }

    /**
     * Destroys the popups and drops every pending handler message, so no countdown tick or padding
     * refresh runs after release.
     */
    public void release() {
        try {
            if (this.restrictionPopup != null) {
                this.restrictionPopup.destroy();
                this.restrictionPopup = null;
            }
            if (this.forbiddenTipView != null) {
                this.forbiddenTipView.destroy();
            }
            // A null argument removes all callbacks and messages from this handler.
            this.uiHandler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Must be called before restoreState, clicks or calculation callbacks, since they dereference
     * navigator.
     */
    public void setMapController(final NaviEventListener navigator) {
        this.navigator = navigator;
    }

    /**
     * Reads saved input state, with strategy falling back to 10. With initPending it restores the
     * one saved input item and then either recalculates (needRecalculate and all inputs filled) or
     * re-shows the saved route ids. Without it, it rebuilds the input from the model through
     * refreshPoiInput. The strategy popup is created afterwards, and a usage statistics record is
     * reported.
     */
    public void restoreState(final Bundle bundle) {
        if (bundle != null) {
            this.inputType = bundle.getInt("input_type");
            this.inputTypeMid = bundle.getInt("input_type_mid");
            this.needRecalculate = bundle.getBoolean("needRecalculate");
            this.strategy = bundle.getInt("strategy", 10);
        }
        try {
            this.poiInputWidget.setCallback(new PoiInputCallback(this));
            if (this.initPending) {
                this.initPending = false;
                this.updateInputPoi(this.inputType, this.inputTypeMid);
                if (this.needRecalculate) {
                    if (this.poiInputWidget != null && this.poiInputWidget.isAllInputItemsFilled()) {
                        // If the panel was hidden because no end existed, it is shown collapsed
                        // again and the top layout margin is raised to the 150 dp panel height.
                        if (this.slidingPanel.getVisibility() == View.GONE) {
                            this.slidingPanel.setVisibility(View.VISIBLE);
                            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
                            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.topLayout.getLayoutParams();
                            layoutParams.bottomMargin = NaviUtil.dpToPx(this.context, 150);
                            this.topLayout.setLayoutParams(layoutParams);
                        }
                        this.poiInputWidget.setShowChooseRes();
                        this.startRouteCalc();
                    } else {
                        this.showRouteSelection(this.routeIds);
                    }
                } else {
                    this.showRouteSelection(this.routeIds);
                }
            } else {
                this.refreshPoiInput();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // A new popup is created on every call, replacing any previous one held in the field.
        this.strategyWindow = new StrategyPopupWindow(this.context, false);
        try {
            final Context applicationContext = this.context.getApplicationContext();
            final StatsRecord statsRecord = new StatsRecord(applicationContext, "navi", "11.2.100", "O008");
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("amap_navi_component", "2");
            statsRecord.setContent(jsonObject.toString());
            StatsReporter.report(statsRecord, applicationContext);
            // Recomputes the padding last, after the input and panel state above have been
            // restored.
            this.updateMapPadding();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void applyRouteOptions(final RouteOptions routeOptions) {
        if (routeOptions == null) {
            return;
        }
        this.routeOptions = routeOptions.clone();
        this.strategy = this.routeOptions.strategy;
        this.strategyButton.setVisibility(this.routeOptions.strategyButtonVisible ? View.VISIBLE : View.GONE);
        RouteOptionsCache.save(this.routeOptions);
        if (this.strategyWindow != null) {
            this.strategyWindow.setRouteOptions(this.routeOptions);
        }
        // The icon follows AmapNaviPage's traffic state while the selected flag below follows the
        // options' trafficEnabled.
        final String iconName = AmapNaviPage.getInstance().isTrafficEnable() ? "amap_navi_traffic_on" : "amap_navi_traffic_off";
        final Drawable drawable = DrawableResources.getDrawable(this.context, iconName);
        if (drawable != null) {
            this.trafficButton.setImageDrawable(drawable);
        } else {
            this.trafficButton.setImageDrawable(this.resources.getDrawable(AmapNaviPage.getInstance().isTrafficEnable()
                    ? R.drawable.amap_navi_traffic_on
                    : R.drawable.amap_navi_traffic_off));
        }
        this.trafficButton.setSelected(this.routeOptions.trafficEnabled);
    }

    /**
     * Fills the via slots in list order and clears the rest: one point sets slot 1 and nulls slots
     * 2 and 3. An empty list clears all three slots in the model without touching the widget, and
     * a list longer than three matches no case and changes nothing.
     */
    private void setRoutePois(final List<NaviPoi> list) {
        try {
            final RoutePoiModel navigatorModel = this.navigator.getRoutePoiModel();
            if (list.size() > 0) {
                switch (list.size()) {
                    case 1: {
                        navigatorModel.setViaPoi1(list.get(0));
                        navigatorModel.setViaPoi2(null);
                        navigatorModel.setViaPoi3(null);
                        this.poiInputWidget.setPoi(2, 0, list.get(0));
                        return;
                    }
                    case 2: {
                        navigatorModel.setViaPoi1(list.get(0));
                        navigatorModel.setViaPoi2(list.get(1));
                        navigatorModel.setViaPoi3(null);
                        this.poiInputWidget.setPoi(2, 0, list.get(0));
                        this.poiInputWidget.setPoi(2, 1, list.get(1));
                        return;
                    }
                    case 3: {
                        navigatorModel.setViaPoi1(list.get(0));
                        navigatorModel.setViaPoi2(list.get(1));
                        navigatorModel.setViaPoi3(list.get(2));
                        this.poiInputWidget.setPoi(2, 0, list.get(0));
                        this.poiInputWidget.setPoi(2, 1, list.get(1));
                        this.poiInputWidget.setPoi(2, 2, list.get(2));
                        break;
                    }
                }
            } else {
                navigatorModel.setViaPoi1(null);
                navigatorModel.setViaPoi2(null);
                navigatorModel.setViaPoi3(null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Pushes a single point from the model into the widget; start and end use index -1, and via
     * points use their slot index 0 to 2.
     */
    private void updateInputPoi(final int type, final int index) {
        final RoutePoiModel navigatorModel = this.navigator.getRoutePoiModel();
        if (type == 0) {
            this.poiInputWidget.setPoi(0, -1, navigatorModel.getStartPoi());
            return;
        }
        if (type == 1) {
            this.poiInputWidget.setPoi(1, -1, navigatorModel.getEndPoi());
            return;
        }
        if (type == 2) {
            final NaviPoi via1 = navigatorModel.getViaPoi1();
            final NaviPoi via2 = navigatorModel.getViaPoi2();
            final NaviPoi via3 = navigatorModel.getViaPoi3();
            if (index == 0) {
                this.poiInputWidget.setPoi(2, 0, via1);
                return;
            }
            if (index == 1) {
                this.poiInputWidget.setPoi(2, 1, via2);
                return;
            }
            if (index == 2) {
                this.poiInputWidget.setPoi(2, 2, via3);
            }
        }
    }

    /**
     * Returns false for other marker objects so default marker handling goes on. The popup is
     * created on first use and reused.
     */
    @Override
    public boolean handleMarkerClick(final Marker marker) {
        Object object = marker.getObject();
        // Only limit and forbidden markers open the popup; any other marker object falls through.
        if (!(object instanceof AMapNaviLimitInfo) && !(object instanceof AMapNaviForbiddenInfo)) {
            return false;
        }
        // Dims the background while the popup is shown.
        this.navigator.setBackgroundAlpha(0.7f);
        if (this.limitInfoPopup == null) {
            this.limitInfoPopup = new LimitInfoPopupWindow(this.context);
            this.limitInfoPopup.setOnDismissListener(new LimitInfoDismissListener(this));
        }
        if (object instanceof AMapNaviForbiddenInfo) {
            this.limitInfoPopup.setForbiddenInfo((AMapNaviForbiddenInfo) object);
        } else {
            this.limitInfoPopup.setLimitInfo((AMapNaviLimitInfo) object);
        }
        // Shown at the bottom centre of this view, whichever of the two info types was set.
        this.limitInfoPopup.showAtLocation(this, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        return true;
    }

    /**
     * Does nothing once release has nulled the popup. Counts forbidden entries and limit entries
     * of types 81 and 82, builds one summary line for the tab layout, and passes restriction and
     * incident data to the popup. When no entry is counted the text stays empty and null is
     * passed.
     */
    private void updateRouteRestrictions(final AMapNaviPath aMapNaviPath) {
        if (this.restrictionPopup != null) {
            final List<AMapNaviLimitInfo> limitInfos = aMapNaviPath.getLimitInfos();
            final List<AMapNaviForbiddenInfo> forbiddenInfos = aMapNaviPath.getForbiddenInfos();
            int forbiddenCount = 0;
            int limitCount = 0;
            int otherLimitCount = 0;
            if (limitInfos != null) {
                final Iterator<AMapNaviLimitInfo> iterator = limitInfos.iterator();
                while (iterator.hasNext()) {
                    final byte type = iterator.next().type;
                    // Type 82 entries and type 81 entries are counted separately; any other type
                    // is not counted.
                    if (type == 82) {
                        ++otherLimitCount;
                    } else if (type == 81) {
                        ++limitCount;
                    }
                }
            }
            if (forbiddenInfos != null) {
                forbiddenCount = forbiddenInfos.size();
            }
            String text = "";
            if (forbiddenCount > 0) {
                text = forbiddenCount + TextResources.getString(R.string.O105487_39);
            }
            if (limitCount > 0) {
                // Each limit piece ends with a full-width comma; for example, 2 forbidden and 1
                // type 81 entry give the count 2 with its label, then 1 with its label and a
                // comma, whose last character is replaced by the closing string below.
                text = text + limitCount + TextResources.getString(R.string.O105487_257) + "，";
            }
            String fullText = text;
            if (otherLimitCount > 0) {
                fullText = text + otherLimitCount + TextResources.getString(R.string.O105487_258) + "，";
            }
            String infoText = null;
            // The text is used only when it is longer than two characters; the last character is
            // dropped before the closing string is added.
            if (fullText.length() > 2) {
                infoText = fullText.substring(0, fullText.length() - 1) + TextResources.getString(R.string.O105487_42);
            }
            this.infoTabLayout.updateLimitForbiddenInfo(infoText);
            final AMapRestrictionInfo restrictionInfo = aMapNaviPath.getRestrictionInfo();
            // Restriction and incident data replace the popup's content only when present, so null
            // values keep what it showed before.
            if (restrictionInfo != null) {
                this.restrictionPopup.setRestrictionInfo(restrictionInfo);
            }
            final List<AMapTrafficIncidentInfo> trafficIncidentInfo = aMapNaviPath.getTrafficIncidentInfo();
            if (trafficIncidentInfo != null) {
                this.restrictionPopup.setTrafficIncidentInfo(trafficIncidentInfo);
            }
        }
    }

    /**
     * Handles a location result from the map. A non-zero error code while start or end is missing
     * puts an empty-named start at (0, 0) in the widget, collapses the panel and shows a message
     * chosen by the code, with a generic message for unlisted codes. Otherwise it acts only when
     * there is no start yet.
     */
    public void setPoiFromMap(final int errorCode, final LatLng latLng) {
        final RoutePoiModel navigatorModel = this.navigator.getRoutePoiModel();
        final NaviPoi start = navigatorModel.getStartPoi();
        final NaviPoi end = navigatorModel.getEndPoi();
        if (errorCode != 0 && (start == null || end == null)) {
            this.poiInputWidget.setPoi(0, -1, new NaviPoi("", new LatLng(0.0, 0.0), null));
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.NAVI_SDK_COLLAPSED);
            String message = TextResources.getString(R.string.O105487_77) + TextResources.getString(R.string.O105487_283);
            // Each listed code selects its own message string; any code not listed keeps the
            // generic message built above.
            switch (errorCode) {
                case 7: {
                    message = TextResources.getString(R.string.O105487_288);
                    break;
                }
                case 6: {
                    message = TextResources.getString(R.string.O105487_287);
                    break;
                }
                case 15: {
                    message = TextResources.getString(R.string.O105487_293);
                    break;
                }
                case 13: {
                    message = TextResources.getString(R.string.O105487_292);
                    break;
                }
                case 12: {
                    message = TextResources.getString(R.string.O105487_291);
                    break;
                }
                case 11: {
                    message = TextResources.getString(R.string.O105487_290);
                    break;
                }
                case 9: {
                    message = TextResources.getString(R.string.O105487_289);
                    break;
                }
                case 5: {
                    message = TextResources.getString(R.string.O105487_286);
                    break;
                }
                case 4: {
                    message = TextResources.getString(R.string.O105487_285);
                    break;
                }
                case 2: {
                    message = TextResources.getString(R.string.O105487_284);
                    break;
                }
            }
            this.infoTabLayout.showFailedLoading(message);
            return;
        }
        if (start == null) {
            // The map position becomes a start point with the placeholder name, so name checks
            // elsewhere can tell it from a searched point.
            final NaviPoi mapPoi = new NaviPoi(RouteSelectView.emptyPoiName, new LatLng(latLng.latitude, latLng.longitude), null);
            navigatorModel.setStartPoi(mapPoi);
            this.poiInputWidget.setPoi(0, -1, mapPoi);
            this.poiInputWidget.setShowChooseRes();
            // An end with either a coordinate or a POI id is enough to calculate; otherwise the
            // click goes through onClick to navigator.onLbsClick.
            if (end != null && (end.getCoordinate() != null || !TextUtils.isEmpty(end.getPoiId()))) {
                this.poiInputWidget.setPoi(1, -1, end);
                this.poiInputWidget.setShowChooseRes();
                this.startRouteCalc();
            } else {
                this.lbsButton.performClick();
            }
        }
    }

    /**
     * Null or empty ids are ignored and keep the previous routeIds. One route uses a 132 dp panel
     * and 130 dp top-layout margin and is selected directly. Several routes use 150 dp, fill the
     * tab table and select the remembered tab. Both then hide loading and the pop button and pass
     * restriction and incident data to the tip view.
     */
    private void showRouteSelection(final int[] routeIds) {
        if (routeIds != null && routeIds.length > 0) {
            this.routeIds = routeIds;
            if (this.poiInputWidget != null) {
                this.poiInputWidget.isInRouteCal(false);
            }
            this.recalculateButton.setVisibility(View.VISIBLE);
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.topLayout.getLayoutParams();
            final AMapNaviPath naviPath = this.naviEngine.getNaviPath();
            if (routeIds.length == 1) {
                this.slidingPanel.setPanelHeight(NaviUtil.dpToPx(this.context, 132));
                this.infoTabLayout.setMultipleRouteLayoutVisible(false);
                this.infoTabLayout.setSingleRouteLayoutVisible(true);
                // Single-route info is built from the engine's current path: formatted time, a
                // space, then the length.
                final StringBuilder routeInfo = new StringBuilder().append(NaviUtil.formatTime(naviPath.getAllTime())).append(" ");
                final int allLength = naviPath.getAllLength();
                final String unit = TextResources.getString(R.string.O105487_322);
                String lengthText;
                if (allLength < 0) {
                    lengthText = null;
                } else if (allLength >= 1000) {
                    // At 1000 m or more the length is shown in the unit string with one decimal,
                    // so 1500 gives 1.5 followed by the unit; below that the metres are shown with
                    // their own suffix, so 800 gives 800 followed by it.
                    lengthText = String.format("%.1f" + unit, (float) (allLength / 1000.0));
                } else {
                    lengthText = allLength + TextResources.getString(R.string.O105487_05);
                }
                this.infoTabLayout.updateSingleRouteInfo(routeInfo.append(lengthText).toString());
                this.selectRoute(routeIds[0]);
                layoutParams.bottomMargin = NaviUtil.dpToPx(this.context, 130);
            } else {
                this.slidingPanel.setPanelHeight(NaviUtil.dpToPx(this.context, 150));
                this.infoTabLayout.setMultipleRouteLayoutVisible(true);
                this.infoTabLayout.setSingleRouteLayoutVisible(false);
                this.infoTabLayout.updateRouteTable(routeIds);
                this.infoTabLayout.selectRouteTab(this.selectedTabId);
                layoutParams.bottomMargin = NaviUtil.dpToPx(this.context, 150);
            }
            this.topLayout.setLayoutParams(layoutParams);
            this.infoTabLayout.hideLoading();
            // The pop button is hidden while the tip view can show; the tip listener shows it
            // again when the tip hides.
            this.forbiddenPopButton.setVisibility(View.GONE);
            final AMapRestrictionInfo restrictionInfo = naviPath.getRestrictionInfo();
            if (restrictionInfo != null) {
                this.forbiddenTipView.setRestrictionInfo(restrictionInfo, 20, true);
            }
            final List<AMapTrafficIncidentInfo> trafficIncidentInfo = naviPath.getTrafficIncidentInfo();
            if (trafficIncidentInfo != null) {
                this.forbiddenTipView.setTrafficIncidentInfo(trafficIncidentInfo, 20, true);
            }
        }
    }

    @Override
    public void handleCalcFailure(final AMapCalcRouteResult aMapCalcRouteResult) {
        if (this.poiInputWidget != null) {
            this.poiInputWidget.isInRouteCal(false);
        }
        String errorDescription = aMapCalcRouteResult.getErrorDescription();
        if (TextUtils.isEmpty(errorDescription)) {
            errorDescription = TextResources.getString(R.string.O105487_77) + "," + aMapCalcRouteResult.getErrorDetail();
        }
        this.infoTabLayout.showFailedLoading(errorDescription);
        this.slidingPanel.setTouchEnabled(false);
        this.notifyPadding(NaviUtil.dpToPx(this.context, 45), this.slidingPanel.getPanelHeight());
    }

    /**
     * Static form of notifyPadding, taking the view as a parameter; it does nothing while no
     * navigator is set.
     */
    static void dispatchPadding(final RouteSelectView routeSelectView, final int top, final int bottom) {
        if (routeSelectView.navigator != null) {
            routeSelectView.navigator.setPanelPadding(top, bottom);
        }
    }

    /**
     * Ignored while the panel is expanded. Guide types 12, 13 and 14 select tabs 1, 2 and 3; any
     * other value is still stored in guideType but keeps the previous tab.
     */
    public void setRouteTab(final int guideType) {
        if (this.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
            return;
        }
        this.guideType = guideType;
        if (guideType == 12) {
            this.selectedTabId = R.id.navi_sdk_route_select_tab1;
        } else if (guideType == 13) {
            this.selectedTabId = R.id.navi_sdk_route_select_tab2;
        } else if (guideType == 14) {
            this.selectedTabId = R.id.navi_sdk_route_select_tab3;
        }
        this.infoTabLayout.selectRouteTab(this.selectedTabId);
        this.updateMapPadding();
    }

    @Override
    public void handleCalcSuccess(final AMapCalcRouteResult aMapCalcRouteResult) {
        this.slidingPanel.setTouchEnabled(true);
        this.notifyPadding(NaviUtil.dpToPx(this.context, 45), this.slidingPanel.getPanelHeight());
        this.updateMapPadding();
        if (this.forbiddenTipView.getVisibility() != View.GONE) {
            this.forbiddenTipView.finish();
        }
        this.showRouteSelection(aMapCalcRouteResult.getRouteid());
    }

    private void notifyPadding(final int top, final int bottom) {
        if (this.navigator != null) {
            this.navigator.setPanelPadding(top, bottom);
        }
    }

    /**
     * Zoom 20 or more disables zoom-in and zoom 3 or less disables zoom-out; only a zoom strictly
     * between them enables both buttons again.
     */
    @Override
    public void updateZoomButtons(final CameraPosition cameraPosition) {
        if (cameraPosition.zoom >= 20.0f) {
            this.zoomInButton.setEnabled(false);
        } else if (cameraPosition.zoom <= 3.0f) {
            this.zoomOutButton.setEnabled(false);
        } else {
            this.zoomOutButton.setEnabled(true);
            this.zoomInButton.setEnabled(true);
        }
    }

    @Override
    public void updateMapPadding() {
        if (this.naviEngine.getNaviPath() == null) {
            return;
        }
        final int left = NaviUtil.dpToPx(this.context, 65);
        final int right = NaviUtil.dpToPx(this.context, 65);
        // Measures only while the widget is shown, because a hidden view reports no useful height;
        // the first positive value is kept.
        if (this.searchHeight <= 0 && this.poiInputWidget != null && this.poiInputWidget.isShown()) {
            this.searchHeight = this.poiInputWidget.getHeight();
        }
        final int top = this.searchHeight + NaviUtil.dpToPx(this.context, 80);
        if (this.panelHeight <= 0 && this.infoTabLayout != null && this.infoTabLayout.isShown()) {
            this.panelHeight = this.slidingPanel.getPanelHeight();
        }
        final int bottom = this.panelHeight + NaviUtil.dpToPx(this.context, 80);
        if (this.navigator != null) {
            this.navigator.setRouteBounds(new Rect(left, top, right, bottom));
        }
    }

    /**
     * Holds the view weakly so pending messages do not keep a detached view alive; messages
     * arriving after the view is collected are dropped.
     */
    static class WeakHandler extends Handler
    {
        private final WeakReference<RouteSelectView> viewRef;

        public WeakHandler(final RouteSelectView instance) {
            this.viewRef = new WeakReference<RouteSelectView>(instance);
        }

        // 1: tick the strategy popup countdown and dismiss it at zero; 2: reset the countdown; 3: refresh the map padding.
        @Override
        public void handleMessage(final Message message) {
            try {
                final RouteSelectView routeSelectView = this.viewRef.get();
                if (routeSelectView != null) {
                    switch (message.what) {
                        default: {
                            return;
                        }
                        case 1: {
                            // The countdown is static on StrategyPopupWindow, so it is shared
                            // rather than held per popup window.
                            StrategyPopupWindow.countDown();
                            if (StrategyPopupWindow.getCountDown() == 0) {
                                // At zero every pending message is removed before the popup is
                                // dismissed.
                                this.removeCallbacksAndMessages(null);
                                routeSelectView.strategyWindow.dismiss();
                            }
                            // Re-posts itself every 1000 ms only while keepRefreshing is set. The
                            // strategy click sets it and message 2 clears it.
                            if (routeSelectView.keepRefreshing) {
                                this.sendEmptyMessageDelayed(1, 1000L);
                                return;
                            }
                            break;
                        }
                        case 3: {
                            routeSelectView.updateMapPadding();
                            return;
                        }
                        case 2: {
                            // Restores the countdown to 10 for the next time the popup opens, and
                            // clearing the flag stops further message 1 ticks from re-posting.
                            StrategyPopupWindow.setCountDown(10);
                            routeSelectView.keepRefreshing = false;
                            break;
                        }
                    }
                }
            } catch (Throwable t) {
                // Errors in a message are printed and swallowed so the handler keeps running.
                t.printStackTrace();
            }
        }
    }
}
