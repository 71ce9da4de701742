/*
 * Draws a two-state switch and holds its state. setChecked() is the one place the state changes:
 * it redraws and notifies the listener only on a real change. performClick() routes taps through
 * it.
 */
package com.melnerio.easyhelp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap flips it; both a tap and
 * setChecked tell the listener when the state changes.
 */
public class CustomSwitch extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;

    public CustomSwitch(Context context) {
        this(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so that taps reach performClick().
        setClickable(true);
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick(), so a click listener already sees the new
        // value.
        setChecked(!checked);
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        // Setting the current value again neither redraws nor calls the listener.
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
        if (onCheckedChangeListener != null) onCheckedChangeListener.onCheckedChanged(checked);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        onCheckedChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(checked ? 0xFF2DB0FF : 0xFF5A6478);
        // A corner radius of h/2 makes both ends of the track full half circles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The thumb radius is 0.4 of the height; for h = 50 it is 20, centred 25 px from one end,
        // leaving a 5 px rim.
        float radius = h / 2 - h / 10;
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, radius, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
