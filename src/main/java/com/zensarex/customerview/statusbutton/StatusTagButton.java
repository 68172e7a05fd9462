/*
 * A rounded, single-line tag button: the constructor fixes size, padding, centring, text size and
 * end ellipsis, then init paints text and background from the public colour fields and the corner
 * radius. Changes to those fields show only after initColor runs again.
 */
package com.zensarex.customerview.statusbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

public class StatusTagButton extends AppCompatButton {

    public int colorBg = Color.parseColor("#f8f8f8");
    public int colorBgDown = Color.parseColor("#33000000");
    public int colorText = Color.parseColor("#333333");
    public int colorStroke = Color.parseColor("#19050505");

    /**
     * Corner radius in pixels, computed during field initialisation after the superclass
     * constructor, so getResources is already usable.
     */
    private   float stbRadius = dp2px(6);
    private StateListDrawable stateListDrawable = new StateListDrawable();

    public StatusTagButton(Context context) {
        this(context, null);
    }

    public StatusTagButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusTagButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMinWidth(dp2px(64));
        setMinHeight(dp2px(32));
        // Height is fixed at 32dp, not just a minimum, so long text is ellipsised below rather
        // than wrapped.
        setHeight(dp2px(32));
        setPadding(dp2px(12), getPaddingTop(), dp2px(12), getPaddingBottom());
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        init();
    }

    public void init() {
        initColor();
    }

    public void initColor() {
        setTextColor(colorText);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(stbRadius);
        gradientDrawable.setColor(colorBg);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        // Stroke width is 1 pixel, not converted from dp.
        gradientDrawable.setStroke(1, colorStroke);
        // The same rounded shape is both content and mask, so the pressed ripple stays inside the
        // rounded corners.
        RippleDrawable rippleDrawable = new RippleDrawable(ColorStateList.valueOf(colorBgDown), gradientDrawable, gradientDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, rippleDrawable);
        setBackground(rippleDrawable);
    }

    public int dp2px(float dpVal) {
        // Adding 0.5 before truncating rounds to nearest: 6dp at density 2.75 gives 16.5 + 0.5 =
        // 17 px.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }
}
