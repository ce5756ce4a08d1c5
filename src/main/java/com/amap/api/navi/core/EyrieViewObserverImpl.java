/*
 * Serves the native navigation renderer: it loads XML, resource bundles and textures from the
 * app's packaged assets and drawables, and turns map-status updates into camera moves on the AMap
 * held by the view passed in. setMapStatus merges each field that CoreMapOperatorStatus marks
 * valid with the current camera and picks a zoom by a fixed order of rules. It then either moves
 * the camera at once or animates it, and in the animated case eyrieView.e() runs on both finish
 * and cancel. All callbacks share the Context and the view given to the constructor. Most
 * callbacks catch Throwable and print it instead of letting it reach the caller.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;

import com.amap.api.col._3nsl.b;
import com.amap.api.col._3nsl.c8;
import com.amap.api.col._3nsl.pc;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.custom.d;
import com.autonavi.ae.eyrie.ResourceWrapper;
import com.autonavi.ae.eyrie.TextureWrapper;
import com.autonavi.ae.maps.CoreMapOperatorStatus;
import com.autonavi.ae.svg.SVG;
import com.autonavi.amap.navicore.eyrie.AMapNaviCoreEyrieObserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * One instance per view. Every callback that uses eyrieView checks it for null first, except
 * naviEventTypeHighlightChange, which relies on its catch block.
 */
public class EyrieViewObserverImpl implements AMapNaviCoreEyrieObserver {
    private static final String TAG = "AMapEyrieViewObserverImpl";

    public EyrieViewObserverImpl(Context context, d naviView) {
        this.context = context;
        eyrieView = naviView;
    }

    private Context context;
    private d eyrieView;
    /**
     * The cross-image visibility last forwarded to the view. It starts false, so a first request
     * to hide is not forwarded; only changes are passed on.
     */
    private boolean crossImageShown = false;

    /**
     * lastLogMs and callCount throttle the setMapStatus diagnostics: the first five calls always
     * log, and after that a call logs only when more than 3000 ms have passed since the last
     * logged call.
     */
    private long lastLogMs = 0L;
    private int callCount = 0;


    /**
     * Builds a one-line snapshot of a view's attachment, display, layout, screen position,
     * transform and visibility for the logs. A null view yields "tag=null", and a view without a
     * display reports displayId -1.
     */
    private String describeView(String tag, View v) {
        if (v == null) {
            return tag + "=null";
        }

        int[] screenPos = new int[2];
        v.getLocationOnScreen(screenPos);

        Display display = v.getDisplay();
        boolean attached = v.isAttachedToWindow();

        int displayId = (display != null) ? display.getDisplayId() : -1;

        int w = v.getWidth();
        int h = v.getHeight();

        int left = v.getLeft();
        int top = v.getTop();

        float tx = v.getTranslationX();
        float ty = v.getTranslationY();

        float sx = v.getScaleX();
        float sy = v.getScaleY();

        int vis = v.getVisibility();
        boolean hasWindow = v.getWindowToken() != null;

        return tag + "{"
                + "class=" + v.getClass().getName()
                + ", attached=" + attached
                + ", displayId=" + displayId
                + ", size=" + w + "x" + h
                + ", pos=" + left + "," + top
                + ", screen=" + screenPos[0] + "," + screenPos[1]
                + ", translation=" + tx + "," + ty
                + ", scale=" + sx + "," + sy
                + ", visibility=" + vis
                + ", windowToken=" + hasWindow
                + "}";
    }

    @Override

    public ResourceWrapper loadAssetXmlData(String name) {
        try {
            ResourceWrapper resourceWrapper = new ResourceWrapper();
            resourceWrapper.data = b.a(this.context, "eyrie/cloudres" + File.separator + name + ".xml");
            return resourceWrapper;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getAnimCount() {
        return 0;
    }

    @Override
    public boolean isInAnimation() {
        return false;
    }

    @Override
    public void onDestroyMapView(long mapId) {
        if (eyrieView != null) {
            eyrieView.a(mapId);
        }

    }

    @Override
    public void removeAllAnimations(boolean finish) {
    }

    @Override
    public void requireMapRefresh(int adviceFps) {
        if (eyrieView != null) {
            if (eyrieView.f() != null) {
                eyrieView.f().setRenderFps(adviceFps);
            }
        }

    }

    @Override
    public void setMapStatus(CoreMapOperatorStatus coreMapOperatorStatus) {
        try {
            d naviView = this.eyrieView;
            if (naviView == null) {
                return;
            }
            // Returns without touching the camera when g() returns 3.
            if (3 == naviView.g()) {
                return;
            }
            AMap aMap = this.eyrieView.f();
            // Screen anchors are fractions of the view size. For example, width 1080 with anchorX
            // 0.5 gives x 540, and height 1920 with anchorY 0.7 gives y 1344. That pixel is set as
            // the map's center point before the camera is built.
            if (coreMapOperatorStatus.isMapProjectValid) {
                aMap.setPointToCenter((int) (naviView.getWidth() * coreMapOperatorStatus.screenAnchorX), (int) (naviView.getHeight() * coreMapOperatorStatus.screenAnchorY));
            }
            // This snapshot supplies the fallback bearing, tilt and zoom for invalid fields, and
            // the old camera for the log.
            CameraPosition cameraPosition = aMap.getCameraPosition();
            final long nowMs = System.currentTimeMillis();
            // The counter grows on every call, including calls that do not log.
            callCount++;
            // Log the first few calls, then at most once every 3 seconds
            boolean shouldLog = callCount <= 5 || nowMs - this.lastLogMs > 3000L;
            if (shouldLog) {
                this.lastLogMs = nowMs;
                FullLinkLogger.logWithModule(TAG,  "CarPosDiag " + ("setMapStatus " + "thread=" + Thread.currentThread().getName() + ", mainThread=" + (Looper.myLooper() == Looper.getMainLooper()) + ", showMode=" + eyrieView.g() + ", eyrieSize=" + eyrieView.getWidth() + "x" + eyrieView.getHeight() + ", mapCenter=" + coreMapOperatorStatus.mapCenterLat + "," + coreMapOperatorStatus.mapCenterLon + ", mapCenterValid=" + coreMapOperatorStatus.isMapCenterValid + ", screenAnchor=" + coreMapOperatorStatus.screenAnchorX + "," + coreMapOperatorStatus.screenAnchorY + ", screenAnchorValid=" + coreMapOperatorStatus.isMapProjectValid + ", screenAnchorPx=" + (int) (eyrieView.getWidth() * coreMapOperatorStatus.screenAnchorX) + "," + (int) (eyrieView.getHeight() * coreMapOperatorStatus.screenAnchorY) + ", mapAngle=" + coreMapOperatorStatus.mapAngle + ", mapAngleValid=" + coreMapOperatorStatus.isMapAngleValid + ", cameraDegree=" + coreMapOperatorStatus.cameraDegree + ", cameraDegreeValid=" + coreMapOperatorStatus.isCameraDegreeValid + ", mapLevel=" + coreMapOperatorStatus.mapLevel + ", mapLevelValid=" + coreMapOperatorStatus.isMapLevelValid + ", duration=" + coreMapOperatorStatus.duration + ", oldCamera=" + (cameraPosition == null ? "null" : cameraPosition.target + "," + cameraPosition.zoom + "," + cameraPosition.bearing + "," + cameraPosition.tilt) + ", " + describeView("eyrieView", eyrieView)));
            }
            CameraPosition.Builder builder = CameraPosition.builder();
            // Target order: the valid map center is used first, otherwise the current camera
            // target. If neither exists, the builder gets no target.
            if (coreMapOperatorStatus.isMapCenterValid) {
                builder.target(new LatLng(coreMapOperatorStatus.mapCenterLat, coreMapOperatorStatus.mapCenterLon));
            } else {
                CameraPosition currentCamera = aMap.getCameraPosition();
                if (currentCamera != null) {
                    LatLng latLng = currentCamera.target;
                    if (latLng != null) {
                        builder.target(latLng);
                    }
                }
            }
            if (coreMapOperatorStatus.isMapAngleValid) {
                builder.bearing(coreMapOperatorStatus.mapAngle);
            } else {
                builder.bearing(cameraPosition.bearing);
            }
            if (coreMapOperatorStatus.isCameraDegreeValid) {
                builder.tilt(coreMapOperatorStatus.cameraDegree);
            } else {
                builder.tilt(cameraPosition.tilt);
            }
            // Zoom rules, first match wins. First, when eyrieView.a(valid, level, zoom) is true,
            // the zoom comes from eyrieView.a(zoom) and is logged. Second, without lane zoom-in,
            // with j() false and g() equal to 1, i() supplies it. Third, a valid level is used, clamped
            // to h()'s auto-zoom range when j() and m() hold and g() is 1; for example, level 18
            // with a range of 14 to 17 gives 17. Otherwise the current zoom stays.
            float zoom = cameraPosition.zoom;
            boolean isLaneNaviZoomIn = eyrieView.k();
            if (eyrieView.a(coreMapOperatorStatus.isMapLevelValid, coreMapOperatorStatus.mapLevel, cameraPosition.zoom)) {
                zoom = eyrieView.a(zoom);
                String message = "setMapStatus_recoverTravelLaneOverviewZoom, oldZoom=" + cameraPosition.zoom +
                        ", recoverZoom=" + zoom +
                        ", mapLevel=" + coreMapOperatorStatus.mapLevel +
                        ", mapLevelValid=" + coreMapOperatorStatus.isMapLevelValid +
                        ", isLaneNaviZoomIn=" + isLaneNaviZoomIn;
                FullLinkLogger.logWithModule(TAG,  "CarPosDiag " + message);
            } else if (!isLaneNaviZoomIn && !eyrieView.j() && eyrieView.g() == 1) {
                zoom = eyrieView.i();
            } else if (coreMapOperatorStatus.isMapLevelValid) {
                zoom = coreMapOperatorStatus.mapLevel;
                if (!isLaneNaviZoomIn && eyrieView.j() && eyrieView.m() && eyrieView.h() != null) {
                    if (eyrieView.g() == 1) {
                        zoom = Math.max(eyrieView.h().getMinAutoZoom(), Math.min(eyrieView.h().getMaxAutoZoom(), zoom));
                    }
                }
            }
            builder.zoom(zoom);
            // eyrieView.a() runs before the animation, and e() runs on both finish and cancel, so
            // every start is matched. The return keeps moveCamera from also applying.
            if (coreMapOperatorStatus.duration > 0) {
                eyrieView.a();

                aMap.animateCamera(CameraUpdateFactory.newCameraPosition(builder.build()), coreMapOperatorStatus.duration, new AMap.CancelableCallback() {
                    @Override
                    public void onCancel() {
                        eyrieView.e();
                    }

                    @Override
                    public void onFinish() {
                        eyrieView.e();
                    }
                });
                return;
            }
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void showOrHideCrossImage(boolean show) {
        try {
            if (this.crossImageShown != show) {
                this.crossImageShown = show;
                d naviView = this.eyrieView;
                if (naviView != null) {
                    naviView.b(show);
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void speedViewShowOrHideIntervalSegment(boolean show, float value) {
        try {
            d naviView = this.eyrieView;
            if (naviView != null) {
                naviView.a(show, value);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public ResourceWrapper loadResourceData(int type, int id) {
        try {
            ResourceWrapper wrapper = new ResourceWrapper();
            int language = pc.c();
            String lang = (language == 0 || language == 1) ? "zh-Hans" : "en";

            if (220001 == id) {
                wrapper.data = b.a(this.context, "eyrie/lottie_overspeed_pulse.zip");
                return wrapper;
            } else if (220002 == id) {
                wrapper.data = b.a(this.context, "eyrie/" + lang + File.separator + "lottie_navispeed.zip");
                return wrapper;
            } else if (220008 == id) {
                wrapper.data = b.a(this.context, "eyrie/" + lang + File.separator + "lottie_navispeed_night.zip");
                return wrapper;
            }
            if (171034 == id) {
                wrapper.data = b.a(this.context, "eyrie/lottie_traffic_light_dy_con.zip");
            } else {
                wrapper.data = b.a(this.context, "eyrie" + File.separator + d.c0.get(id) + ".dat");
            }
            return wrapper;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public ResourceWrapper loadResourceInfo(int type, int subType, int id) {
        try {
            String name = d.c0.get(id);
            if (!TextUtils.isEmpty(name)) {
                ResourceWrapper resourceWrapper = new ResourceWrapper();
                resourceWrapper.data = ("eyrie" + File.separator + name + ".dat").getBytes();
                return resourceWrapper;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public TextureWrapper loadTextureData(int type, int id) {
        try {
            String name = d.c0.get(id);
            if (name != null && AMapNavi.getAppLang() != 0 && d.d0.contains(String.valueOf(id))) {
                name = name + "_en";
            }
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            int identifier = c8.b(this.context).getIdentifier(name, "drawable", "com.amap.api.navi");
            if (identifier > 0) {
                TypedValue typedValue = new TypedValue();
                InputStream inputStream = c8.b(this.context).openRawResource(identifier, typedValue);
                ByteArrayOutputStream byteArrayOutputStream = null;
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    int density = typedValue.density;
                    // Map the default and "none" resource densities
                    if (density == TypedValue.DENSITY_DEFAULT) {
                        density = DisplayMetrics.DENSITY_DEFAULT;
                    } else if (density == TypedValue.DENSITY_NONE) {
                        density = 0;
                    }
                    DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
                    int dpi = 0;
                    if (displayMetrics != null) {
                        dpi = displayMetrics.densityDpi;
                    }
                    float scale = 1.0f;
                    // The scale is the screen dpi over the resource density. For example, a
                    // 320-density drawable on a 480-dpi screen gives 1.5. A "none" density, which
                    // becomes 0, or an unknown dpi leaves the scale at 1.0.
                    if (dpi > 0 && density > 0) {
                        scale = (dpi * 1.0f) / density;
                    }
                    TextureWrapper textureWrapper = new TextureWrapper();
                    textureWrapper.width = bitmap.getWidth();
                    textureWrapper.height = bitmap.getHeight();
                    textureWrapper.data = byteArray;
                    textureWrapper.scale = scale;
                    textureWrapper.type = 0;
                    bitmap.recycle();
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return textureWrapper;
                } catch (Throwable th) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // On failure both streams are closed where they were created, and null is
                    // returned either way.
                    if (byteArrayOutputStream == null) {
                        return null;
                    }
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            } else {
                SVG svg = SVG.getFromAsset(this.context.getAssets(), "svg/" + name + ".svg");
                Bitmap svgBitmap = null;
                if (svg != null) {
                    Picture picture = svg.renderToPicture(null);
                    PictureDrawable drawable = new PictureDrawable(picture);
                    // The bitmap takes the picture's intrinsic size, and the drawable's bounds
                    // cover the whole canvas so the picture fills it.
                    svgBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(svgBitmap);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                }
                if (svgBitmap != null) {
                    // The buffer is sized by getByteCount, which is 4 bytes per pixel in
                    // ARGB_8888; for example, 48x48 gives 9216 bytes. copyPixelsToBuffer writes
                    // raw pixels rather than an encoded image, unlike the PNG path.
                    ByteBuffer buffer = ByteBuffer.allocate(svgBitmap.getByteCount());
                    svgBitmap.copyPixelsToBuffer(buffer);
                    byte[] pixels = buffer.array();
                    TextureWrapper textureWrapper = new TextureWrapper();
                    textureWrapper.width = svgBitmap.getWidth();
                    textureWrapper.height = svgBitmap.getHeight();
                    textureWrapper.data = pixels;
                    textureWrapper.scale = 1.0f;
                    textureWrapper.type = 4;
                    svgBitmap.recycle();
                    ((Buffer) buffer).clear();
                    return textureWrapper;
                }
                return null;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    @Override
    public void naviEventTypeHighlightChange(long routeId, int type) {
        try {
            d naviView = this.eyrieView;
            naviView.a(routeId, type);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public void laneNaviZoomInStateChanged(boolean laneNavi) {
        try {
            FullLinkLogger.logWithModule(TAG,  "laneNaviZoomInStateChanged isLanenavi=" + laneNavi);
            if (this.eyrieView != null) {
                eyrieView.a(laneNavi);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
