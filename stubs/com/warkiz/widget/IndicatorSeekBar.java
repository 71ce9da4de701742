// Stand-in for IndicatorSeekBar (com.warkiz.widget, not served here): a seek bar whose range comes
// from android:min/android:max, with optional tick texts drawn under it and a switch that stops
// the user from dragging. Progress is whole steps.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {
    private OnSeekChangeListener listener;
    private boolean userSeekAble = true;
    private String[] tickTexts;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(SizeUtils.dp2px(context, 12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF999999);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) listener.onSeeking(new SeekParams(IndicatorSeekBar.this, progress, fromUser));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void customTickTexts(String[] texts) {
        boolean added = tickTexts == null;
        tickTexts = texts;
        if (added) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
                    getPaddingBottom() + (int) (textPaint.getTextSize() * 1.5f));
        }
        invalidate();
    }

    /**
     * Progress here is only whole steps, so setProgress(float) rounds, unlike the library, which
     * keeps fractional progress when its float mode is on.
     */
    public float getProgressFloat() {
        return getProgress();
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }

    public void setUserSeekAble(boolean seekAble) {
        userSeekAble = seekAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return userSeekAble && super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tickTexts == null || tickTexts.length == 0) return;
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() - textPaint.getTextSize() * 0.3f;
        for (int i = 0; i < tickTexts.length; i++) {
            float x = tickTexts.length == 1 ? left + width / 2 : left + width * i / (tickTexts.length - 1);
            canvas.drawText(tickTexts[i], x, y, textPaint);
        }
    }
}
