/*
 * Builds a rounded white button whose look follows its enabled state. Enabled, it shows a white
 * pill with a translucent dark ripple and dark gray text; disabled, a plain white pill with light
 * gray text and no ripple. The constructor fixes size, padding, gravity and text size and reads
 * android:enabled from XML. It then derives the corner radius from the minimum height, and
 * initColor builds both backgrounds. setEnabled later only swaps text color and background between
 * those prebuilt drawables.
 */
package com.zensarex.customerview.statusbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.zensarex.customerview.R;

public class StatusCircleButton extends AppCompatButton {

    private GradientDrawable gradientDrawablePress;
    private GradientDrawable gradientDrawableUnable;
    /**
     * Only a starting value; the constructor overwrites it from the minimum height before
     * initColor reads it.
     */
    private float sbRadius = dp2px(2);
    private StateListDrawable stateListDrawable = new StateListDrawable();
    private boolean enabled = true;

    private Drawable rippleDrawable;
    private int colorWhite = Color.parseColor("#ffffff");
    private int colorShadow = Color.parseColor("#33000000");
    private int colorTextEnable = Color.parseColor("#444444");
    private int colorTextUnEnable = Color.parseColor("#cccccc");

    public StatusCircleButton(Context context) {
        this(context, null);
    }

    public StatusCircleButton(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusCircleButton(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinWidth(dp2px(76));
        setMinHeight(dp2px(28));
        setPadding(dp2px(12), getPaddingTop(), dp2px(12), getPaddingBottom());
        setGravity(Gravity.CENTER);
        setTextSize(13);
        // Only android:enabled is read, and the index loop visits only attributes actually set, so
        // without it enabled keeps its true default.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusCircleButton);
        final int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.StatusCircleButton_android_enabled) {
                enabled = ta.getBoolean(attr, true);
            }
        }
        setTextColor(enabled ? colorTextEnable : colorTextUnEnable);
        ta.recycle();
        // Integer half of the min height plus one, so the radius exceeds half the height. At
        // density 2 the min height is 56 px, giving a radius of 29.
        sbRadius = getMinHeight() / 2 + 1;
        init();
    }

    public void init() {
        initColor();
    }

    public void initColor() {
        gradientDrawableUnable = new GradientDrawable();
        gradientDrawableUnable.setCornerRadius(sbRadius);
        gradientDrawableUnable.setColor(colorWhite);
        gradientDrawableUnable.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(dp2px(sbRadius));
        gradientDrawable.setColor(colorWhite);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        rippleDrawable = new RippleDrawable(ColorStateList.valueOf(colorShadow),
                gradientDrawable, gradientDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, rippleDrawable);

        // Elevation is in pixels, so this is 2 px whatever the density.
        setElevation(2);
        setBackground(enabled ? rippleDrawable : gradientDrawableUnable);
    }

    public int dp2px(float dpVal) {
        // Adding 0.5 before truncating rounds positive input to the nearest pixel: 28 dp at
        // density 2.625 is 73.5, plus 0.5 gives 74.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The field mirrors the state so a later call to the public initColor picks the matching
        // background.
        this.enabled = enabled;
        if(enabled){
            setTextColor(colorTextEnable);
        }else{
            setTextColor(colorTextUnEnable);
        }
        setBackground(enabled ? rippleDrawable : gradientDrawableUnable);
    }
}
