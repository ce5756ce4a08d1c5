/*
 * Stand-in for the renderer's SVG reader: reads an SVG asset's width and height and renders it
 * as a blank picture of that size. Its shapes are not drawn.
 */
package com.autonavi.ae.svg;

import android.content.res.AssetManager;
import android.graphics.Picture;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SVG {
    private static final Pattern SIZE = Pattern.compile("<svg[^>]*?\\swidth=\"([\\d.]+)[^\"]*\"[^>]*?\\sheight=\"([\\d.]+)");
    private final int width;
    private final int height;

    private SVG(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Null when the asset is missing or its root has no width and height.
     */
    public static SVG getFromAsset(AssetManager assets, String path) {
        try (InputStream in = assets.open(path); Scanner scanner = new Scanner(in, "UTF-8")) {
            Matcher m = SIZE.matcher(scanner.useDelimiter("\\A").next());
            return m.find() ? new SVG(Math.round(Float.parseFloat(m.group(1))), Math.round(Float.parseFloat(m.group(2)))) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null viewPort renders at the document's own size.
     */
    public Picture renderToPicture(RectF viewPort) {
        Picture picture = new Picture();
        int w = viewPort == null ? width : Math.round(viewPort.width());
        int h = viewPort == null ? height : Math.round(viewPort.height());
        picture.beginRecording(w, h);
        picture.endRecording();
        return picture;
    }
}
