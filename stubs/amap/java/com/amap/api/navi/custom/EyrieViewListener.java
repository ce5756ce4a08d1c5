/*
 * Stand-in for the navigation SDK's EyrieViewListener: what the renderer's view tells its owner.
 */
package com.amap.api.navi.custom;

public abstract class EyrieViewListener {
    public abstract void onMapLoaded();
}
