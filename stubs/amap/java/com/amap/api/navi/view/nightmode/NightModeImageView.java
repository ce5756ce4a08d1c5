/*
 * Stand-in for the navigation SDK's NightModeImageView: an image view with a day and a night
 * image (from its layout's naviDaySrc and naviNightSrc, or from the setters) switched by
 * processNightMode, a checked state that drawables can follow, and a background
 * redrawn from a normal and a pressed bitmap.
 */
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.amap.api.navi.R;

public class NightModeImageView extends ImageView implements Checkable {
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private Drawable dayModeImage;
    private Drawable nightModeImage;
    private boolean isNight = false;
    private boolean checked = false;

    public NightModeImageView(Context context) {
        super(context);
    }

    public NightModeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NightModeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray images = context.obtainStyledAttributes(attrs, R.styleable.NightModeImageView, defStyleAttr, 0);
        dayModeImage = images.getDrawable(R.styleable.NightModeImageView_naviDaySrc);
        nightModeImage = images.getDrawable(R.styleable.NightModeImageView_naviNightSrc);
        images.recycle();
        if (dayModeImage != null) {
            setImageDrawable(dayModeImage);
        }
    }

    public void setDayModeImage(Drawable drawable) {
        dayModeImage = drawable;
        if (!isNight) {
            setImageDrawable(drawable);
        }
    }

    public void setNightModeImage(Drawable drawable) {
        nightModeImage = drawable;
        if (isNight) {
            setImageDrawable(drawable);
        }
    }

    /**
     * Shows the image of the given mode; a mode without an image keeps the current one.
     */
    public void processNightMode(boolean isNight) {
        this.isNight = isNight;
        Drawable drawable = isNight ? nightModeImage : dayModeImage;
        if (drawable != null) {
            setImageDrawable(drawable);
        }
    }

    /**
     * Both bitmaps are needed; otherwise the background stays as it is.
     */
    public void reDrawBackground(Bitmap normal, Bitmap pressed) {
        if (normal == null || pressed == null) {
            return;
        }
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), pressed));
        background.addState(new int[0], new BitmapDrawable(getResources(), normal));
        setBackground(background);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
