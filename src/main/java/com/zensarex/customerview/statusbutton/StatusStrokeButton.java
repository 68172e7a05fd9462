/*
 * Builds an outlined button in one of four color styles: a rounded fill with a 1 dp border, text
 * in the style color and a ripple of that color. When disabled, border and text turn light gray
 * and the ripple is dropped. The constructor sets minimum size and padding, then reads style,
 * radius, background color and android:enabled from XML. It sets the text color, and initColor
 * builds both backgrounds and applies the one matching enabled. setColorStyle and setSsbRadius
 * change a field and rebuild both drawables; setEnabled only swaps text color and background
 * between those already built.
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
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.zensarex.customerview.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class StatusStrokeButton extends AppCompatButton {

    @IntDef(value = {
            COLOR_STYLE_ORANGE,
            COLOR_STYLE_GRAY_GREEN,
            COLOR_STYLE_BLACK,
            COLOR_STYLE_GrayGreen
    }
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface COLOR_STYLE {
    }

    public static final int COLOR_STYLE_ORANGE = 0;
    public static final int COLOR_STYLE_GRAY_GREEN = 1;
    public static final int COLOR_STYLE_BLACK = 2;
    public static final int COLOR_STYLE_GrayGreen = 3;
    /**
     * Indexed by colorStyle: the enabled text color and ripple base, while strokeColors gives the
     * enabled border by the same index. The ripple prepends alpha 33, so entries must stay
     * six-digit #RRGGBB; an eight-digit one would become ten digits, which Color.parseColor
     * rejects.
     */
    public static final String[] statusColors = {"#D8364A", "#B0997B", "#333333","#B0997B"};
    public static final String[] strokeColors = {"#D8364A", "#B0997B", "#666666","#B0997B"};
    private int colorStyle = COLOR_STYLE_ORANGE;
    /**
     * Held in pixels: 8 dp converted here, later replaced by the XML ssbRadius or by setSsbRadius.
     */
    private float ssbRadius = dp2px(8);
    private GradientDrawable gradientDrawableUnable;
    private StateListDrawable stateListDrawable = new StateListDrawable();
    private boolean enabled = true;

    private Drawable rippleDrawable;

    public void setColorStyle(@StatusStrokeButton.COLOR_STYLE int colorStyle) {
        this.colorStyle = colorStyle;
        // Text color is set here because initColor only rebuilds backgrounds.
        setTextColor(Color.parseColor(enabled ? statusColors[colorStyle] : "#cccccc"));
        initColor();
    }

    public StatusStrokeButton(Context context) {
        this(context, null);
    }

    public StatusStrokeButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Declared after the constructors but, like every field initializer, assigned before the
     * constructor body runs, so an XML value read below overwrites it.
     */
    private int ssbBackgroundColor = Color.parseColor("#ffffff");

    public void setSsbRadius(float radius) {
        // Takes dp and stores pixels: 4 at density 3 is 12, plus 0.5 gives 12.5, truncated to 12.
        this.ssbRadius = dp2px(radius);
        initColor();
    }

    public StatusStrokeButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinWidth(dp2px(64));
        setMinHeight(dp2px(32));
        // Any larger horizontal padding from XML is kept, with 12 dp only as a floor.
        setPadding(Math.max(getPaddingLeft(), dp2px(12)), getPaddingTop(), Math.max(getPaddingRight(), dp2px(12)), getPaddingBottom());
        setGravity(Gravity.CENTER);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatusStrokeButton);
        final int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.StatusStrokeButton_ssbColorStyle) {
                // Must be 0 to 3 since it indexes both color arrays; other values throw
                // ArrayIndexOutOfBoundsException.
                colorStyle = ta.getInteger(attr, 0);
            } else if (attr == R.styleable.StatusStrokeButton_ssbRadius) {
                ssbRadius = ta.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ssbRadius, getResources().getDisplayMetrics()));
            } else if (attr == R.styleable.StatusStrokeButton_android_enabled) {
                enabled = ta.getBoolean(attr, true);
            }else if(attr == R.styleable.StatusStrokeButton_ssbBackgroundColor){
                // The fallback 0x00ffffff has zero alpha, so it draws as transparent.
                ssbBackgroundColor = ta.getColor(attr,0x00ffffff);
            }
        }
        // Set after the loop so it sees the final style and enabled values whatever order the
        // attributes come in.
        setTextColor(Color.parseColor(enabled ? statusColors[colorStyle] : "#cccccc"));
        ta.recycle();
        init();
    }

    public void init() {
        initColor();
    }

    public void initColor() {
        gradientDrawableUnable = new GradientDrawable();
        gradientDrawableUnable.setCornerRadius(ssbRadius);
        gradientDrawableUnable.setColor(ssbBackgroundColor);
        gradientDrawableUnable.setShape(GradientDrawable.RECTANGLE);
        // The disabled background shares fill and radius with the enabled one and differs only in
        // its gray border.
        gradientDrawableUnable.setStroke(dp2px(1), Color.parseColor("#cccccc"));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ssbRadius);
        gradientDrawable.setColor(ssbBackgroundColor);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Border and text colors differ only for style 2, where the border is lighter than the
        // text.
        gradientDrawable.setStroke(dp2px(1), Color.parseColor(strokeColors[colorStyle]));

        // ripple uses the text color at 20% alpha
        rippleDrawable = new RippleDrawable(ColorStateList.valueOf(Color.parseColor(statusColors[colorStyle].replace("#", "#33"))),
                gradientDrawable, gradientDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, rippleDrawable);
        // Picks the drawable for the current enabled flag, so rebuilding a disabled button keeps
        // it looking disabled.
        setBackground(enabled ? rippleDrawable : gradientDrawableUnable);
    }

    public int dp2px(float dpVal) {
        // Rounds positive input to the nearest pixel: 8 dp at density 1.5 is 12, plus 0.5 gives
        // 12.5, truncated to 12.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        // Recomputed from colorStyle, so enabling again restores the style color; style 2 returns
        // to its dark gray.
        setTextColor(Color.parseColor(enabled ? statusColors[colorStyle] : "#cccccc"));
        setBackground(enabled ? rippleDrawable : gradientDrawableUnable);
    }
}
