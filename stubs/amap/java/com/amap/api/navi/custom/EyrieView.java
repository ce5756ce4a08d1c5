/*
 * Stand-in for the navigation SDK's EyrieView, the renderer's view: a plain view that takes the
 * lifecycle calls and, once created and resumed, reports its map loaded to its listener, posted
 * on the main looper. Nothing is rendered.
 */
package com.amap.api.navi.custom;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class EyrieView extends View {
    private final EyrieViewListener listener;
    private EyrieMap map;
    private boolean loaded = false;
    private boolean showOnlyForGuide = false;

    public EyrieView(Context context, EyrieViewListener listener) {
        super(context);
        this.listener = listener;
    }

    public void handleCreate(Bundle bundle) {
        map = new EyrieMap();
    }

    public void resumeMap() {
        if (map != null && !loaded) {
            loaded = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onMapLoaded();
                    }
                }
            });
        }
    }

    public void pauseMap() {
    }

    /**
     * The renderer keeps no state to save here.
     */
    public void saveMapState(Bundle bundle) {
    }

    public void deactivate() {
        map = null;
    }

    /**
     * Null before handleCreate and after deactivate.
     */
    public EyrieMap getMap() {
        return map;
    }

    public boolean isShowOnlyForGuide() {
        return showOnlyForGuide;
    }

    public void setShowOnlyForGuide(boolean showOnlyForGuide) {
        this.showOnlyForGuide = showOnlyForGuide;
    }

    public static class EyrieMap {
        private boolean disableRender = false;

        public boolean isDisableRender() {
            return disableRender;
        }

        public void setDisableRender(boolean disableRender) {
            this.disableRender = disableRender;
        }
    }
}
