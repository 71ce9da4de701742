/*
 * Draws a gauge from scratch on each onDraw(). Every setter stores a value and calls invalidate().
 * onDraw() then paints, in order, the scale arc, ten ticks with numeric labels, the needle, and a
 * filled centre disc carrying the value and its title. It reuses one Paint whose style, width,
 * colour and text size are reset before each part.
 */
package com.melnerio.easyhelp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speedometer: a 270° arc scaled 0..MAX_VALUE with labelled stripes, a needle at the current
 * value, and the value with its unit in a round centre ("header"). Sizes set in dp/sp.
 */
public class DashboardView extends View {
    /**
     * Top of the scale: the labels end here, and larger values pin the needle.
     */
    private static final int MAX_VALUE = 180;
    /**
     * Nine sections give ten ticks, labelled 0, 20, ..., 180.
     */
    private static final int SECTIONS = 9;
    /**
     * Android measures angles clockwise from three o'clock, so 135 is lower left and the sweep
     * ends at 405, lower right, leaving the bottom open.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    public enum StripeMode {
        INNER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int arcColor = 0xFF2DB0FF;
    private int textColor = 0xFF394254;
    private float headerRadius;
    private String headerTitle = "";
    private float headerTextSize;
    private float stripeWidth;
    private StripeMode stripeMode = StripeMode.INNER;
    private float realTimeValue;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerRadius = dp(50);
        headerTextSize = sp(15);
        stripeWidth = dp(1);
    }

    public void setArcColor(int arcColor) {
        this.arcColor = arcColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public void setHeaderRadius(int radiusDp) {
        headerRadius = dp(radiusDp);
        invalidate();
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        invalidate();
    }

    public void setHeaderTextSize(int sizeSp) {
        headerTextSize = sp(sizeSp);
        invalidate();
    }

    public void setStripeWidth(int widthDp) {
        stripeWidth = dp(widthDp);
        invalidate();
    }

    public void setStripeMode(StripeMode stripeMode) {
        this.stripeMode = stripeMode;
        invalidate();
    }

    /**
     * The value shown, clamped to 0..MAX_VALUE for the needle.
     */
    public void setRealTimeValue(float value) {
        realTimeValue = value;
        invalidate();
    }

    public float getRealTimeValue() {
        return realTimeValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The 4 dp inset keeps the 4 dp arc stroke, half of which lies outside the radius, inside
        // the view.
        float radius = Math.min(cx, cy) - dp(4);
        // A view too small for the inset draws nothing.
        if (radius <= 0) return;
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(4));
        paint.setColor(arcColor);
        canvas.drawArc(rect, START_ANGLE, SWEEP_ANGLE, false, paint);

        // INNER: the stripes and their labels sit inside the arc.
        paint.setStrokeWidth(stripeWidth);
        paint.setTextSize(sp(10));
        paint.setTextAlign(Paint.Align.CENTER);
        float stripe = dp(8);
        for (int i = 0; i <= SECTIONS; i++) {
            // Each tick is 30 degrees further on; i = 3 gives 135 + 90 = 225.
            double a = Math.toRadians(START_ANGLE + SWEEP_ANGLE * i / SECTIONS);
            float cos = (float) Math.cos(a);
            float sin = (float) Math.sin(a);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(arcColor);
            // Ticks run 8 dp inward from the arc.
            canvas.drawLine(cx + cos * radius, cy + sin * radius, cx + cos * (radius - stripe), cy + sin * (radius - stripe), paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            float r = radius - stripe - sp(10);
            // Moving the baseline down by 4 sp brings each label nearer to centred on its point.
            canvas.drawText(String.valueOf(MAX_VALUE * i / SECTIONS), cx + cos * r, cy + sin * r + sp(4), paint);
        }

        // Only the needle is clamped; a value of 200 points at 180 while the centre still prints
        // 200.
        float shown = Math.max(0, Math.min(MAX_VALUE, realTimeValue));
        // A value of 90 maps to 135 + 270 * 90 / 180 = 270 degrees, straight up.
        double needle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * shown / MAX_VALUE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        paint.setColor(arcColor);
        // The needle stops 20 sp inside the ticks, short of the labels.
        float length = radius - stripe - sp(20);
        canvas.drawLine(cx, cy, cx + (float) Math.cos(needle) * length, cy + (float) Math.sin(needle) * length, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcColor);
        // The disc is at most half the arc radius, so it stays within the inner half of the gauge.
        canvas.drawCircle(cx, cy, Math.min(headerRadius, radius / 2), paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextSize(headerTextSize * 1.6f);
        // The cast truncates, so 89.9 is shown as 89.
        canvas.drawText(String.valueOf((int) realTimeValue), cx, cy, paint);
        paint.setTextSize(headerTextSize);
        // The title's baseline sits 1.2 text sizes below the value's baseline, which is at the
        // centre.
        canvas.drawText(headerTitle, cx, cy + headerTextSize * 1.2f, paint);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private float sp(float value) {
        // scaledDensity also carries the user's font size setting, unlike the density used in
        // dp().
        return value * getResources().getDisplayMetrics().scaledDensity;
    }
}
