/*
 * Draws a circle-clipped view filled with a translucent wave whose level follows progress on a 0
 * to 1000 scale, plus a ring whose color depends on type. onMeasure must run before onDraw because
 * it creates startPoint. Each onDraw builds the wave path, moves it right by translateX and, in
 * automatic mode, raises progress by one. It then schedules itself again after 150 ms, unless an
 * animation started by setProgress(int, int) is driving the redraws.
 */
package com.melnerio.easyhelp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveView extends View {

    private int cycle = 100;//周期
    private int waveHeight = 40;// 波浪高度
    private Paint paint;
    private Path path;
    private int width, height;

    private Paint circlePaint, textPaint;
    private Point startPoint;
    /**
     * Thousandths of the view height covered by the wave; onDraw turns this into the wave's
     * baseline y.
     */
    private int progress;

    private int translateX = 20;
    private boolean openAnimate = false, autoIncrement = true;//是否动画中，是否是递增动画
    /**
     * 0, 1 and 2 select the ring color; any other value keeps the color the paint last had.
     */
    private int type = 0;//状态类型，决定边框颜色


    public WaveView(Context context) {
        super(context);
        init(context);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        path = new Path();
        paint = new Paint();
        paint.setAntiAlias(true); // 去锯齿
        paint.setStrokeWidth(dip2px(context, 5));
        paint.setStyle(Paint.Style.FILL);
        //半透明色
        paint.setColor(Color.parseColor("#4DCDCDCD"));

        circlePaint = new Paint();
        circlePaint.setStrokeWidth(dip2px(context, 5));
        circlePaint.setStyle(Paint.Style.STROKE); // STROKE
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#00ffffff"));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        if(type==0) {
            textPaint.setColor(Color.parseColor("#6CBA5E"));
        }else if(type==1){
            textPaint.setColor(Color.parseColor("#E6AC23"));
        }else if(type==2){
            textPaint.setColor(Color.parseColor("#AC1E11"));
        }
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(dip2px(context, 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path1 = new Path();
        path1.addCircle(width / 2, height / 2, width / 2, Path.Direction.CW);
        canvas.clipPath(path1);
        // drawPaint fills the whole current clip whatever the paint's style, so this fills the
        // clipped circle.
        canvas.drawPaint(circlePaint);
        canvas.drawCircle(width / 2, height / 2, width / 2, circlePaint);

        if(type==0) {
            textPaint.setColor(Color.parseColor("#6CBA5E"));
        }else if(type==1){
            textPaint.setColor(Color.parseColor("#E6AC23"));
        }else if(type==2){
            textPaint.setColor(Color.parseColor("#AC1E11"));
        }
        canvas.drawCircle(width / 2, height / 2, width / 2 - 2, textPaint);
        // With height 400 and progress 250, y = 400 - 0.25 * 400 = 300. Progress 1000 gives 0, the
        // top.
        startPoint.y = (int) (height - progress / 1000.0 * height);

        //把路径移动到波浪起点
        path.moveTo(startPoint.x, startPoint.y);
        int w = 1;
        // Builds eight quadratic segments, each 2 * cycle wide, with the control point at the
        // segment middle (w = 2i - 1). Control points sit alternately waveHeight above and below
        // the baseline. Two segments make one wave of 4 * cycle, so the path spans 16 * cycle to
        // the right of startPoint.x.
        for (int i = 1; i <= 8; i++) {

            if (i % 2 == 0) {
                path.quadTo(startPoint.x + cycle * w, startPoint.y + waveHeight, startPoint.x + cycle * 2 * i, startPoint.y);
            } else {
                path.quadTo(startPoint.x + cycle * w, startPoint.y - waveHeight, startPoint.x + cycle * 2 * i, startPoint.y);
            }
            //一个周期占了两个控制点
            w += 2;
        }

        //连接形成封闭图形
        path.lineTo(width, height);
        // Dropping to the bottom edge and back to startPoint.x closes the area below the wave into
        // a fillable shape.
        path.lineTo(startPoint.x, height);
        path.lineTo(startPoint.x, startPoint.y);
        path.close();

        //画路径
        canvas.drawPath(path, paint);

        // Keeps startPoint.x negative so the left edge stays covered. Once the next step would
        // reach 0, it jumps back one full wave to -4 * cycle before the step is added. With the
        // defaults, -20 becomes -400 and then -380.
        if(startPoint.x + translateX >= 0){
            startPoint.x = - (cycle*4);
        }
        startPoint.x=startPoint.x + translateX;
        // In automatic mode progress wraps from 1000 to 0. At 150 ms per frame, one full rise
        // takes about 150 seconds.
        if(autoIncrement) {
            if (progress >= 1000) {
                progress = 0;
            } else {
                progress = progress + 1;
            }
        }
        //清除路径，防止重叠
        path.reset();
        // While an animation runs, its updates call invalidate instead. Once openAnimate is
        // cleared, the next onDraw restarts the 150 ms loop.
        if(!openAnimate){
            postInvalidateDelayed(150);
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getViewSize(400, widthMeasureSpec);
        height = getViewSize(400, heightMeasureSpec);
        // Each measure pass restarts the wave at x = -3 * cycle; onDraw recomputes y from
        // progress.
        startPoint = new Point(-cycle * 3, height / 2);
    }

    /**
     * UNSPECIFIED keeps defaultSize; AT_MOST and EXACTLY both take the size from the spec.
     */
    private int getViewSize(int defaultSize, int measureSpec) {
        int viewSize = defaultSize; //
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST: // wrap_content
                viewSize = size;
                break;
            case MeasureSpec.EXACTLY: // fill_parent
                viewSize = size;
                break;
        }
        return viewSize;
    }



    private void drawText(Canvas canvas, Paint textPaint, String text) {
        //为了文字能够在水平和垂直都居中，
        // 我们需要获取文字的范围再做处理
        Rect bounds = new Rect();
        bounds.left = 0;
        bounds.right = width;
        bounds.top = 0;
        bounds.bottom = height;

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        int baseline = (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) / 2;
        // 下面这行是实现水平居中，drawText对应改为传入targetRect.centerX()
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, bounds.centerX(), baseline, textPaint);
    }

    /**
     * At density 2.0, 5 dip gives 5 * 2 + 0.5 = 10.5, truncated to 10.
     */
    public int dip2px(Context c, float dipValue) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 设置绘制的状态类型
     * @param type 状态类型（0、1、2 对应不同边框颜色）
     */
    public void setStatusType(int type){
        this.type = type;
        invalidate();
    }

    /**
     * 设置波浪幅度
     *
     * @param waveHeight
     */
    public void setWaveHeight(int waveHeight) {
        this.waveHeight = waveHeight;
        invalidate();
    }

    /**
     * 设置波浪周期
     *
     * @param cycle
     */
    public void setCycle(int cycle) {
        this.cycle = cycle;
        invalidate();

    }

    /**
     * 主要是根据progress来绘制波浪图形
     *
     * @param progress 当前进度
     */
    public void setProgress(int progress) {
        // Values outside 0 to 1000 throw. A valid value also turns off the automatic rise, and
        // nothing in this class turns it back on.
        if (progress > 1000 || progress < 0) {
            throw new RuntimeException(this.getClass().getName() + "请设置[0,1000]之间的值");
        }
        this.progress = progress;
        autoIncrement = false;
        invalidate();
    }

    /**
     * 设置移动速度
     * @param TranslateX
     */
    public void setTranslateX(int TranslateX){
        // Read on the next frame, so no redraw is requested here.
        this.translateX = TranslateX;
    }

    /**
     * 设置当前进度(带动画)
     *
     * @param progress
     * @param duration 动画时长
     */
    public void setProgress(final int progress, int duration) {
        if (progress > 1000 || progress < 0) {
            throw new RuntimeException(this.getClass().getName() + "请设置[0,1000]之间的值");
        }
        autoIncrement = false;
        openAnimate = true;
        // The animation always starts from 0, not from the current progress, and runs linearly
        // over duration milliseconds.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress);
        valueAnimator.setDuration(duration);
        valueAnimator.setTarget(progress);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WaveView.this.progress = (int) animation.getAnimatedValue();
                // Reaching the target clears openAnimate, which hands redraws back to the loop in
                // onDraw.
                if(WaveView.this.progress == progress) {
                    openAnimate = false;
                }
                WaveView.this.invalidate();
            }
        });
        valueAnimator.start();
    }

    /**
     * 获得当前进度
     *
     * @return
     */
    public int getProgress() {
        // During an animation this returns the latest animated value, not the target.
        return progress;
    }


}
