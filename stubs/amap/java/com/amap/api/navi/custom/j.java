/*
 * Stand-in for the navigation SDK's widget interface j: a widget the navigation view binds to its
 * presenter.
 */
package com.amap.api.navi.custom;

import com.amap.api.col._3nsl.p8;

public interface j {
    void bind(p8 presenter);
}
