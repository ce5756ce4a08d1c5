/*
 * Stand-in for the renderer's TextureWrapper: a loaded texture's size, bytes, scale and type
 * (0 encoded image, 4 raw pixels).
 */
package com.autonavi.ae.eyrie;

public class TextureWrapper {
    public int width;
    public int height;
    public byte[] data;
    public float scale;
    public int type;
}
