/*
 * Stand-in for the navigation SDK's NaviCore, the navigation engine's core. playTTS announces
 * the text as the AMapNavi stand-in does: onGetNavigationText to its listeners.
 */
package com.amap.api.navi.core;

import com.amap.api.navi.AMapNaviListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NaviCore {
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Nothing else speaks here, so forcePlay changes nothing.
     */
    public void playTTS(String text, boolean forcePlay) {
        for (AMapNaviListener listener : listeners) {
            listener.onGetNavigationText(text);
        }
    }
}
