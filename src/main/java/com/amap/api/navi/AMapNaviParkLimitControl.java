/*
 * Watches navigation location fixes for sustained speeding and has NaviCore speak a reminder. The
 * constructor starts a dedicated HandlerThread. Setters and navigation callbacks only post
 * messages to CheckHandler, which changes the check switch, the custom limit info, the navigation
 * speed limit and the counters, and runs checkOverSpeed, all on that one thread in message order.
 * isNaving and lastLocationTime are the exceptions: they are written on the callers' threads.
 * Checking requires updateCheckStatus(true) and a positive limit from at least one source. After
 * destroy, every post is skipped.
 */
package com.amap.api.navi;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.col.common.ErrorReporter;
import com.amap.api.navi.core.NaviCore;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviParkLimitInfo;

public class AMapNaviParkLimitControl extends SimpleNaviListener {

    private static final String CLASS_NAME = "AMapNaviParkLimitControl";
    /**
     * Consecutive over-limit fixes needed within one step and link before a reminder: with 3,
     * fixes above, above, above remind on the third, while above, equal, above restarts the count.
     */
    private static final int MAX_OVER_SPEED_TIMES = 3;

    private static final int MSG_UPDATE_CHECK_STATUS = 1;
    private static final int MSG_RESET_CHECK_PARAM = 2;
    private static final int MSG_UPDATE_LIMIT_INFO = 3;
    private static final int MSG_UPDATE_NAVI_LIMIT_SPEED = 4;
    private static final int MSG_CHECK_OVER_SPEED = 5;

    private NaviCore mNaviCore = null;
    private CheckHandler checkHandler;
    private CheckThread checkThread;

    /**
     * False until an updateCheckStatus(true) message is handled, so no reminder can play before
     * that.
     */
    private boolean needCheck = false;
    private volatile boolean isNaving = false;
    private AMapNaviParkLimitInfo customLimitInfo = null;
    /**
     * Zero or below means navigation supplies no limit; getLimitSpeed then falls back to the
     * custom limit.
     */
    private int naviLimitSpeed = 0;
    private int overSpeedTimes = 0;
    /**
     * -1 matches no real index, so the first fix after a reset always counts as entering a new
     * segment.
     */
    private int lastStepIndex = -1;
    private int lastLinkIndex = -1;
    private boolean hasReminded = false;
    private long lastLocationTime = 0L;

    /**
     * HandlerThread.getLooper waits until the started thread has prepared its looper, so the
     * handler is bound to it. If setup throws, the error is reported and checkHandler stays null,
     * which turns every posting method into a no-op.
     */
    public AMapNaviParkLimitControl(NaviCore naviCore) {
        try {
            mNaviCore = naviCore;
            checkThread = new CheckThread("checkNaviParkLimit");
            checkThread.start();
            checkHandler = new CheckHandler(checkThread.getLooper());
        } catch (Throwable e) {
            ErrorReporter.report(e, CLASS_NAME, "<init>");
        }
    }

    /**
     * The flag travels boxed in msg.obj. Handling it also resets all counters and the reminded
     * flag.
     */
    public void updateCheckStatus(boolean needCheck) {
        if (checkHandler != null) {
            Message message = checkHandler.obtainMessage();
            message.what = MSG_UPDATE_CHECK_STATUS;
            message.obj = needCheck;
            checkHandler.sendMessage(message);
        }
    }

    /**
     * Null is accepted and clears both the custom limit and the custom reminder text.
     */
    public void setCustomNaviParkLimitInfo(AMapNaviParkLimitInfo parkLimitInfo) {
        if (checkHandler != null) {
            Message message = checkHandler.obtainMessage();
            message.what = MSG_UPDATE_LIMIT_INFO;
            message.obj = parkLimitInfo;
            checkHandler.sendMessage(message);
        }
    }

    /**
     * quitSafely lets messages that are already due run before the looper stops, then the
     * remaining queue is cleared. Nulling the fields makes later callbacks skip posting.
     */
    public void destroy() {
        try {
            if (checkThread != null) {
                checkThread.quitSafely();
            }
            if (checkHandler != null) {
                checkHandler.removeCallbacksAndMessages(null);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, CLASS_NAME, "destroy");
        } finally {
            checkHandler = null;
            checkThread = null;
        }
    }

    /**
     * Only enables forwarding of location fixes; counters keep their values until a reset message
     * arrives.
     */
    public void startNavi() {
        isNaving = true;
    }

    public void stopNavi() {
        isNaving = false;
    }

    @Override
    public void onUpdateNaviSpeedLimitSection(int speedLimit) {
        if (checkHandler != null) {
            Message message = checkHandler.obtainMessage();
            message.what = MSG_UPDATE_NAVI_LIMIT_SPEED;
            message.arg1 = speedLimit;
            checkHandler.sendMessage(message);
        }
    }

    @Override
    public void onEndEmulatorNavi() {
        isNaving = false;
        sendResetMsg();
    }

    @Override
    public void onArriveDestination() {
        isNaving = false;
        sendResetMsg();
    }

    @Override
    public void onUpdateNaviPath() {
        sendResetMsg();
    }

    @Override
    public void onLocationChange(AMapNaviLocation naviLocation) {
        CheckHandler handler = checkHandler;
        if (handler == null || naviLocation == null) {
            return;
        }
        if (isNaving) {
            long time = naviLocation.getTime();
            // Forwards a fix only when its timestamp is later than the last forwarded one: times
            // 1000, 1000, 1001 forward the first and the third.
            if (time - lastLocationTime >= 1) {
                lastLocationTime = time;
                Message message = handler.obtainMessage();
                message.what = MSG_CHECK_OVER_SPEED;
                message.obj = naviLocation;
                handler.sendMessage(message);
            }
        }
    }

    private void sendResetMsg() {
        if (checkHandler != null) {
            checkHandler.sendEmptyMessage(MSG_RESET_CHECK_PARAM);
        }
    }

    /**
     * Takes the stricter of the two positive limits. Navigation 60 with custom 40 gives 40;
     * navigation 0 with custom 40 gives 40; navigation 60 with custom 0 gives 60; both 0 gives 0,
     * which disables checking.
     */
    private int getLimitSpeed() {
        int limitSpeed = naviLimitSpeed;
        if (customLimitInfo != null && customLimitInfo.getCustomLimitSpeed() > 0) {
            limitSpeed = naviLimitSpeed > 0 ? Math.min(naviLimitSpeed, customLimitInfo.getCustomLimitSpeed()) : customLimitInfo.getCustomLimitSpeed();
        }
        return limitSpeed;
    }

    private void checkOverSpeed(AMapNaviLocation naviLocation) {
        try {
            int limitSpeed = getLimitSpeed();
            // While checking is off, the counter and segment are cleared so that the next enabled
            // fix starts a new segment.
            if (limitSpeed <= 0 || !needCheck) {
                overSpeedTimes = 0;
                lastStepIndex = -1;
                lastLinkIndex = -1;
                return;
            }
            if (naviLocation == null) {
                return;
            }
            // The first fix on a new step or link only records the position and is not tested. On
            // a fresh segment, a reminder therefore needs one recording fix plus three over-limit
            // fixes.
            if (naviLocation.getCurLinkIndex() != lastLinkIndex || naviLocation.getCurStepIndex() != lastStepIndex) {
                lastStepIndex = naviLocation.getCurStepIndex();
                lastLinkIndex = naviLocation.getCurLinkIndex();
                overSpeedTimes = 0;
                hasReminded = false;
                return;
            }

            // A speed equal to the limit counts as not speeding and breaks the streak.
            if (naviLocation.getSpeed() > limitSpeed) {
                overSpeedTimes++;
            } else {
                overSpeedTimes = 0;
            }

            // Remind only once per step/link after consecutive over-speed fixes
            if (overSpeedTimes >= MAX_OVER_SPEED_TIMES && !hasReminded && mNaviCore != null) {
                // hasReminded is set before speaking, so if playTTS throws, the same segment is
                // not reminded again.
                hasReminded = true;
                // Uses the custom text when it is non-empty; otherwise it falls back to a built-in
                // default text.
                String ttsText = customLimitInfo == null ? null : customLimitInfo.getCustomOverSpeedTTSText();
                if (TextUtils.isEmpty(ttsText)) {
                    ttsText = "您已超速，请减速慢行";
                }
                mNaviCore.playTTS(ttsText, true);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, CLASS_NAME, "checkOverSpeed");
        }
    }

    private void resetAllParam() {
        overSpeedTimes = 0;
        lastStepIndex = -1;
        lastLinkIndex = -1;
        hasReminded = false;
    }

    static class CheckThread extends HandlerThread {
        public CheckThread(String name) {
            super(name);
        }

        /**
         * A Throwable escaping the looper loop is reported instead of leaving the thread. The
         * thread then ends and stops handling posted messages.
         */
        @Override
        public void run() {
            try {
                super.run();
            } catch (Throwable e) {
                ErrorReporter.report(e, "AMapNaviParkLimitControl$CheckThread", "run");
            }
        }
    }

    /**
     * Non-static so it can change the outer instance's fields; it is the only code that runs
     * checkOverSpeed and resetAllParam.
     */
    class CheckHandler extends Handler {
        CheckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    case MSG_UPDATE_CHECK_STATUS:
                        // msg.obj must be a non-null Boolean here, as updateCheckStatus always
                        // supplies.
                        needCheck = (Boolean) msg.obj;
                        resetAllParam();
                        break;

                    case MSG_RESET_CHECK_PARAM:
                        resetAllParam();
                        break;

                    case MSG_UPDATE_LIMIT_INFO:
                        customLimitInfo = (AMapNaviParkLimitInfo) msg.obj;
                        break;

                    case MSG_UPDATE_NAVI_LIMIT_SPEED:
                        naviLimitSpeed = msg.arg1;
                        break;
                    case MSG_CHECK_OVER_SPEED:
                        checkOverSpeed((AMapNaviLocation) msg.obj);
                        break;
                }
            } catch (Throwable e) {
                ErrorReporter.report(e, "AMapNaviParkLimitControl$CheckHandler", "handleMessage");
            }
        }
    }
}
