// Stand-in for RangeSeekBar 3.x (com.jaygoo.widget, not served here), single-thumb mode: a bar over
// a float range (0..100 unless set) that reports drags and programmatic changes to its listener.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps one clamped thumb value and maps touch x onto min..max. Each change, by touch or
 * setProgress, reports the thumb value and max to the listener.
 */
public class RangeSeekBar extends View {
    private float min = 0;
    private float max = 100;
    private final SeekBar leftSeekBar = new SeekBar();
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 3);
    }

    /**
     * Nothing checks that max exceeds min here. The library throws IllegalArgumentException when
     * max is not greater than min.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        leftSeekBar.progress = clamp(leftSeekBar.progress);
        invalidate();
    }

    public void setProgress(float value) {
        change(value, false);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    private float clamp(float value) {
        return Math.max(min, Math.min(max, value));
    }

    private void change(float value, boolean fromUser) {
        leftSeekBar.progress = clamp(value);
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftSeekBar.progress, max, fromUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (radius * 3), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft() + radius;
        float right = getWidth() - getPaddingRight() - radius;
        float y = getHeight() / 2f;
        float x = left + (right - left) * (max > min ? (leftSeekBar.progress - min) / (max - min) : 0);
        paint.setColor(0xFFD7D7D7);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(0xFF2DB0FF);
        canvas.drawLine(left, y, x, y, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float left = getPaddingLeft() + radius;
        float width = getWidth() - getPaddingRight() - radius - left;
        float value = width > 0 ? min + (event.getX() - left) / width * (max - min) : leftSeekBar.progress;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, true);
                change(value, true);
                return true;
            case MotionEvent.ACTION_MOVE:
                change(value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                change(value, true);
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) listener.onStopTrackingTouch(this, true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
