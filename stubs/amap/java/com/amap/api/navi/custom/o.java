/*
 * Stand-in for the navigation SDK's widget listener o, which the presenter hands to its widgets:
 * i zoom in, f zoom out, o overview tapped then e leave or j enter overview, g main/side road,
 * b elevated road.
 */
package com.amap.api.navi.custom;

public interface o {
    void b();

    void e();

    void f();

    void g();

    void i();

    void j();

    void o();
}
