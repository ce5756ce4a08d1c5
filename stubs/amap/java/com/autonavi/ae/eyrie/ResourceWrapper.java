/*
 * Stand-in for the renderer's ResourceWrapper: the bytes of a loaded resource.
 */
package com.autonavi.ae.eyrie;

public class ResourceWrapper {
    public byte[] data;
}
