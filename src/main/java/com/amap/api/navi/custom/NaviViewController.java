/*
 * Connects the navigation screen's optional widgets to a NaviEventListener and feeds guidance and
 * camera updates into them. Each setter stores its view, ignores null, and wires up click handling
 * where the view is a button; clicks then change overview, traffic or zoom through the listener
 * and update the button to match. Traffic options given before the traffic button exists are kept
 * and applied once it is set. setNaviInfo stores the latest guidance data, which updateProgress
 * combines with the listener's current path. reset drops the listener and the view references but
 * keeps naviInfo and the traffic options.
 */
package com.amap.api.navi.custom;

import android.view.View;

import com.amap.api.col._3nsl.ErrorReporter;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;

import java.util.List;

/**
 * 导航页面显示控制器
 * 内部控制自定义view、事件响应等
 *
 */
public class NaviViewController implements View.OnClickListener {
    /**
     * Latest guidance snapshot. It stays null until setNaviInfo is called, and while it is null
     * updateProgress uses the path's total length for both distances.
     */
    private InnerNaviInfo naviInfo;
    // 接口回调
    private NaviEventListener naviEventListener;
    // 繁忙程度条
    private TrafficProgressBar trafficProgressBar;
    // 全览按钮
    private OverviewButtonView overviewButtonView;
    // 交通路况按钮
    private TrafficButtonView trafficButtonView;
    // 自定义指南针
    private DirectionView directionView;
    // 自定义车道线
    private DriveWayView driveWayView;
    // 路口引导view
    private NextTurnTipView nextTurnTipView;
    //zoom按钮
    private ZoomButtonView zoomButtonView;
    //交通选项
    private RouteOptions trafficOptions;

    /**
     * 获取车道线view
     *
     */
    public DriveWayView getDriveWayView() {
        return this.driveWayView;
    }

    public NextTurnTipView getNextTurnTipView() {
        return this.nextTurnTipView;
    }

    public TrafficButtonView getTrafficButtonView() {
        return this.trafficButtonView;
    }

    /**
     * 隐藏车道
     *
     */
    public void hideLaneInfo() {
        // Failures here are printed and reported rather than thrown, so callers never see an
        // exception from hiding the lanes.
        try {
            if (this.driveWayView != null) {
                this.driveWayView.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportException(e, "NaviView", "hideLaneInfo");
        }
    }

    /**
     * Views already wired to this controller stay wired. Their clicks then match neither branch in
     * onClick, and the zoom handlers find no listener, so the clicks do nothing. trafficOptions
     * survives, and a later setTrafficButtonView reapplies it.
     */
    public void reset() {
        try {
            this.naviEventListener = null;
            this.overviewButtonView = null;
            this.trafficButtonView = null;
            this.trafficProgressBar = null;
            this.directionView = null;
            this.driveWayView = null;
            this.nextTurnTipView = null;
            this.zoomButtonView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields, not by id.
        if (this.overviewButtonView == view) {
            if (this.naviEventListener != null) {
                this.naviEventListener.setOverviewMode(!this.naviEventListener.isOverviewMode());
                // The button's checked state is read back from the listener after the toggle, so
                // it shows the listener's actual mode rather than an assumed one.
                this.overviewButtonView.setChecked(this.naviEventListener.isOverviewMode());
            }
        } else if (this.trafficButtonView == view) {
            if (this.naviEventListener != null) {
                // The listener gets the inverse of the button's state before the button flips
                // below. For example, a button that shows traffic open calls
                // setTrafficEnabled(false) and is then set to closed. The button flips even when
                // there is no listener.
                this.naviEventListener.setTrafficEnabled(!this.trafficButtonView.getIsTrafficOpen());
            }
            this.trafficButtonView.setIsTrafficOpen(!this.trafficButtonView.getIsTrafficOpen());
        }
    }

    /**
     * 添加路况开关选项,参数可为null
     *
     */
    public void applyTrafficOptions(RouteOptions options) {
        // A null argument is ignored, and any previously stored options remain.
        if (options != null) {
            this.trafficOptions = options;
            if (this.trafficButtonView != null) {
                // The options apply at once if the button already exists; otherwise
                // setTrafficButtonView applies them when the button arrives.
                this.trafficButtonView.setIsTrafficOpen(options.trafficEnabled);
            }
        }
    }

    /**
     * 更新TmcBar文字颜色
     *
     */
    public void setTmcBarTextColor(boolean updateTextColor) {
        if (this.trafficProgressBar != null) {
            this.trafficProgressBar.updateTmcBarTxtColor(updateTextColor);
        }
    }

    public void setNaviEventListener(NaviEventListener naviEventListener) {
        this.naviEventListener = naviEventListener;
    }

    public void setDirectionView(DirectionView directionView) {
        // A null argument cannot clear a view that is already set; only reset clears the fields.
        if (directionView == null) {
            return;
        }
        this.directionView = directionView;
    }

    public DirectionView getDirectionView() {
        return directionView;
    }

    /**
     * 设置路况按钮对象
     *
     */
    public void setTrafficButtonView(TrafficButtonView trafficButtonView) {
        if (trafficButtonView == null) {
            return;
        }
        this.trafficButtonView = trafficButtonView;
        // The stored options set the initial state before the button starts sending clicks to
        // onClick.
        if (this.trafficOptions != null) {
            this.trafficButtonView.setIsTrafficOpen(this.trafficOptions.trafficEnabled);
        }
        this.trafficButtonView.setOnClickListener(this);
    }

    public void setNextTurnTipView(NextTurnTipView nextTurnTipView) {
        if (nextTurnTipView == null) {
            return;
        }
        this.nextTurnTipView = nextTurnTipView;
    }

    public void setDriveWayView(DriveWayView driveWayView) {
        if (driveWayView == null) {
            return;
        }
        this.driveWayView = driveWayView;
    }

    public void setZoomButtonView(ZoomButtonView zoomButtonView) {
        if (zoomButtonView == null) {
            return;
        }
        try {
            this.zoomButtonView = zoomButtonView;
            // These handlers read naviEventListener at click time, so a listener set or replaced
            // after this call is still used.
            this.zoomButtonView.getZoomInBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NaviViewController.this.naviEventListener != null) {
                        NaviViewController.this.naviEventListener.zoomIn();
                    }
                }
            });

            this.zoomButtonView.getZoomOutBtn().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NaviViewController.this.naviEventListener != null) {
                        NaviViewController.this.naviEventListener.zoomOut();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportException(e, "NaviView", "setZoomButtonView(ZoomButtonView zoomButtonView)");
        }
    }

    public void setOverviewButtonView(OverviewButtonView overviewButtonView) {
        if (overviewButtonView == null) {
            return;
        }
        try {
            this.overviewButtonView = overviewButtonView;
            this.overviewButtonView.setOnClickListener(this);
            // The button only mirrors the mode if a listener is already set. Otherwise it keeps
            // its current state until the first click.
            if (this.naviEventListener != null) {
                this.overviewButtonView.setChecked(this.naviEventListener.isOverviewMode());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportException(e, "NaviView", "setLazyOverviewButtonView");
        }
    }

    /**
     * 添加导航UI的路况进度条
     *
     */
    public void setTrafficProgressBar(TrafficProgressBar progressBar) {
        if (progressBar == null) {
            return;
        }
        this.trafficProgressBar = progressBar;
    }

    public void updateForCameraPosition(CameraPosition position) {
        if (this.directionView != null) {
            // The compass turns opposite to the map's bearing: a bearing of 90 gives a rotation of
            // 270.
            this.directionView.setRotate(360 - position.bearing);
        }
        if (this.zoomButtonView != null) {
            // The zoom values are compared exactly. At 20 only zoom-in is disabled and at 3 only
            // zoom-out is, with the other button left as it was. Any other zoom re-enables both.
            if (position.zoom == 20) {
                this.zoomButtonView.getZoomInBtn().setEnabled(false);
            } else if (position.zoom == 3) {
                this.zoomButtonView.getZoomOutBtn().setEnabled(false);
            } else {
                this.zoomButtonView.getZoomInBtn().setEnabled(true);
                this.zoomButtonView.getZoomOutBtn().setEnabled(true);
            }
        }
    }

    public void setNaviInfo(InnerNaviInfo naviInfo) {
        // naviInfo is stored before updateProgress so that the progress bar uses the new
        // distances.
        this.naviInfo = naviInfo;
        this.updateProgress(false);

        if (this.nextTurnTipView != null) {
            // naviInfo must be non-null when a turn tip view is set. A supplied bitmap takes
            // priority over the icon type.
            if (naviInfo.getIconBitmap() != null) {
                this.nextTurnTipView.setIconBitmap(naviInfo.getIconBitmap());
            } else {
                this.nextTurnTipView.setIconType(naviInfo.getIconType());
            }
        }
    }

    /**
     * 更新路况进度条（已行驶距离、剩余距离）
     *
     */
    public void updateProgress(boolean isLastPath) {
        // With no listener or no path, the progress bar is left unchanged.
        if (this.naviEventListener != null) {
            AMapNaviPath path = this.naviEventListener.getNaviPath();
            if (path == null) {
                return;
            }
            List<AMapTrafficStatus> trafficStatuses = path.getTrafficStatuses();
            // For example, 1200 travelled and 800 remaining gives update(1200, 800, statuses), or
            // update(1200, 0, statuses) when isLastPath is true. Without naviInfo, a 5000-long
            // path gives update(5000, 5000, statuses).
            int passedDis = naviInfo != null ? naviInfo.getTravelRealPathLength() :path.getAllLength();
            int allDis = naviInfo != null ? naviInfo.getPathRetainDistance() :path.getAllLength();
            if (isLastPath) {
                allDis = 0;
            }
            // 更新繁忙度条
            if (this.trafficProgressBar != null) {
                this.trafficProgressBar.update(passedDis, allDis, trafficStatuses);
            }
        }
    }

    public void showLaneInfo(AMapLaneInfo laneInfo) {
        try {
            // Null lane info leaves the lane view as it is rather than hiding it; use hideLaneInfo
            // for that.
            if (laneInfo == null) {
                return;
            }
            // 显示车道线
            if (this.driveWayView != null) {
                // The lane bitmap is loaded before the view is shown, so the previous lanes never
                // appear.
                this.driveWayView.loadDriveWayBitmap(laneInfo);
                this.driveWayView.setVisibility(View.VISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorReporter.reportException(e, "NaviView", "showLaneInfo");
        }
    }
}
