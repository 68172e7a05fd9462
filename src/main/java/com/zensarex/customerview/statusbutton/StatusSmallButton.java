/*
 * Builds a small filled button in one of two color styles, with a look that follows its enabled
 * state. The constructor fixes size, padding, gravity and white text, and reads the color style
 * and android:enabled from XML. initColor then builds an enabled background (the style color with
 * a light gray ripple) and a pale gray disabled one, and applies the one matching enabled.
 * setColorStyle rebuilds both drawables. setEnabled only swaps text color and background between
 * those already built.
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

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.zensarex.customerview.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StatusSmallButton extends AppCompatButton {

    /**
     * Source-retained, so it only lets lint check arguments passed to setColorStyle; values
     * arriving through the XML attribute are not checked.
     */
    @IntDef(value = {
            COLOR_STYLE_ORANGE,
            COLOR_STYLE_BLUE}
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface COLOR_STYLE {
    }

    public static final int COLOR_STYLE_ORANGE = 0;
    public static final int COLOR_STYLE_BLUE = 1;
    /**
     * One row per style, indexed by COLOR_STYLE; column 0 is the fill of the enabled background.
     */
    public static final String[][] statusColors = {{"#ff6500", "#BE4B00"}, {"#00a1af", "#008591"}};
    private int colorStyle = COLOR_STYLE_ORANGE;
    private GradientDrawable gradientDrawableUnable;
    private StateListDrawable stateListDrawable = new StateListDrawable();
    private boolean enabled = true;

    private Drawable rippleDrawable;

    public void setColorStyle(@StatusSmallButton.COLOR_STYLE int colorStyle) {
        this.colorStyle = colorStyle;
        initColor();
    }

    public StatusSmallButton(Context context) {
        this(context, null);
    }

    public StatusSmallButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusSmallButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinWidth(dp2px(64));
        setMinHeight(dp2px(32));
        setPadding(dp2px(12), getPaddingTop(), dp2px(12), getPaddingBottom());
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setTextColor(Color.WHITE);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusSmallButton);
        final int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.StatusSmallButton_smbColorStyle) {
                // The value indexes statusColors, so only 0 and 1 are valid; any other makes
                // initColor throw ArrayIndexOutOfBoundsException.
                colorStyle = ta.getInteger(attr, 0);
            } else if (attr == R.styleable.StatusSmallButton_android_enabled) {
                enabled = ta.getBoolean(attr, true);
                // Text color changes here only when android:enabled appears in XML; otherwise the
                // white set above stays.
                setTextColor(enabled ? Color.WHITE : Color.parseColor("#cccccc"));
            }
        }
        ta.recycle();

        init();
    }

    public void init() {
        initColor();
    }

    public void initColor() {
        gradientDrawableUnable = new GradientDrawable();
        gradientDrawableUnable.setColor(Color.parseColor("#eeeeee"));
        gradientDrawableUnable.setShape(GradientDrawable.RECTANGLE);
        // 2 dp converted to pixels; both states share this radius, so switching state changes only
        // color and ripple.
        gradientDrawableUnable.setCornerRadius(dp2px(2));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor(statusColors[colorStyle][0]));
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(dp2px(2));

        rippleDrawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor("#FFCCCCCC")),
                gradientDrawable, gradientDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, rippleDrawable);

        setElevation(2);
        // Picks the drawable for the current enabled flag, so calling setColorStyle on a disabled
        // button keeps it looking disabled.
        setBackground(enabled ? rippleDrawable : gradientDrawableUnable);
    }

    public int dp2px(int dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        // Same gray as the disabled text set in the constructor, so disabling from XML and at
        // runtime looks alike.
        setTextColor(enabled ? Color.WHITE : Color.parseColor("#cccccc"));
        setBackground(enabled ? rippleDrawable : gradientDrawableUnable);
    }
}
