/*
 * Draws a semicircular progress gauge: a pale track over the upper half of a square view, a
 * gradient progress arc from the left end running clockwise by the ratio of current to maximum
 * progress, a white-ringed knob at the arc's end, and two centered text lines. Callers set the
 * maximum with setmMaxProgress, then the value with setmCurrentProgress, which is the only setter
 * that calls invalidate; the text setters take effect on the next redraw. onDraw rebuilds all
 * geometry from the current width and height, and every constructor calls initPaint to create the
 * paints.
 */
package com.app.dfjy.std.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.app.dfjy.std.utils.DisplayUtil;

public class ProgressPathRainbow extends View {
    private Paint outPaint;
    //圆弧边距及进度条宽度
    private int mBorderWidth = 40;
    //当前进度
    private int mCurrentProgress = 0;
    //最大进度
    private int mMaxProgress = 0;

    //起始角度
    private int startAngle = 180;
    //扫过角度
    private int sweepAngels = 180;

    //白色的圆
    private Paint mCirclePaint;
    /**
     * Radius of the white knob disc; it is 15 px larger than mCirclePRadius, so a white ring shows
     * around the purple center.
     */
    private int mCircleRadius = 35;
    //外圆弧宽度
    private int mCircleWRadius = 20;
    private int mCirclePRadius = 20;

    //画笔
    private Paint mCircleWPaint;

    //画笔进度的画笔
    private Paint innerPaint;
    /**
     * Label drawn above the number, near a third of the view height; setCurrentRmbText replaces
     * it.
     */
    private String rmb = "答对";
    private String currentText = "0.0";

    private Paint mTextPaint;
    private Paint mRmbTextPaint;

    public void setCurrentText(String currentText) {
        this.currentText = currentText;
    }

    public void setCurrentRmbText(String rmb) {
        this.rmb = rmb;
    }

    private void initPaint() {

        outPaint = new Paint();

        //设置抗锯齿
        outPaint.setAntiAlias(true);
        //设置空心
        outPaint.setStyle(Paint.Style.STROKE);
        outPaint.setStrokeCap(Paint.Cap.ROUND);//设置为圆角
        // The track stroke is 20 px, half the 40 px progress stroke, so the progress arc covers it
        // on both sides.
        outPaint.setStrokeWidth(mCircleWRadius);//setStrokeWidth


        //画笔进度条
        innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setStrokeCap(Paint.Cap.ROUND);//设置为圆角
        innerPaint.setStrokeWidth(mBorderWidth);//setStrokeWidth
        //白色的圆
        mCirclePaint = new Paint();
        mCirclePaint.setColor(Color.WHITE);
        mCirclePaint.setStyle(Paint.Style.FILL);


        mCircleWPaint = new Paint();
        mCircleWPaint.setColor(0xff8a49fb);

        mCircleWPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setTextSize(DisplayUtil.sp2px(getContext(), 30));
        mTextPaint.setTypeface(DisplayUtil.getTypefaceDinBold(getContext()));


        mRmbTextPaint = new Paint();
        mRmbTextPaint.setAntiAlias(true);
        mRmbTextPaint.setColor(0xff646380);
        mRmbTextPaint.setTextSize(DisplayUtil.sp2px(getContext(), 14));
        mRmbTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

    }

    public ProgressPathRainbow(Context context) {
        super(context);
        initPaint();
    }

    public ProgressPathRainbow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ProgressPathRainbow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //手动设置宽高为正方形
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Keeps the smaller spec size for both sides, so specs of 600 by 400 measure as 400 by
        // 400.
        if (widthSpecSize >= heightSpecSize) {
            setMeasuredDimension(heightSpecSize, heightSpecSize);
        } else {
            setMeasuredDimension(widthSpecSize, widthSpecSize);
        }
    }

    /**
     * Reused buffer that getPosTan fills with the knob's x and y on each draw.
     */
    private float[] pos = new float[2];

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画弧形
        RectF rectF = new RectF(
                mBorderWidth,//左
                mBorderWidth,//上
                getWidth() - mBorderWidth,//右
                getHeight() - mBorderWidth);//下

        Path outPath = new Path();
        int[] colors3 = new int[]{
                0xffe4ddfe,
                0xfff7f4ff,
                0xffe4ddfe};//渐变颜色数组，

        float[] positions3 = new float[]{0f, 0.5f, 1f};//位置数组

        // Horizontal gradient along the vertical middle, lavender at both ends and lighter at the
        // center; CLAMP keeps the end colors past x = 0 and x = width.
        LinearGradient shader3 = new LinearGradient(0, getWidth() / 2,
                getWidth(), getHeight() / 2, colors3, positions3, Shader.TileMode.CLAMP);
        outPaint.setShader(shader3);

        //画外圆弧
        outPath.addArc(rectF, startAngle, sweepAngels);
        canvas.drawPath(outPath, outPaint);


        Path progressPath = new Path();
        //当前进度比例
        float progress = mCurrentProgress / (float) (mMaxProgress);


        int[] colors2 = new int[]{0xfff987f5, 0xffff8b67, 0xff7048fa};//渐变颜色数组，

        float[] positions2 = new float[]{0f, .5f, 1f};//位置数组
        LinearGradient shader2 = new LinearGradient(
                0, getWidth() / 2,//渐变起始位置坐标
                getWidth(),
                getHeight() / 2,
                colors2, positions2,
                Shader.TileMode.CLAMP);
        innerPaint.setShader(shader2);


        //从左边沿顺时针画进度弧
        progressPath.addArc(rectF, startAngle, sweepAngels * progress);
        canvas.drawPath(progressPath, innerPaint);

        String text = currentText;
        Rect bounds = new Rect();
        mTextPaint.getTextBounds(text, 0, text.length(), bounds);
        int x = getWidth() / 2 - bounds.width() / 2;
        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        int dy = (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom;
        // Centered horizontally by the measured glyph bounds; the y value is the baseline, so the
        // digits sit just above the vertical center.
        canvas.drawText(text, x, getHeight() / 2, mTextPaint);

        String text2 = rmb;
        Rect bounds2 = new Rect();
        mRmbTextPaint.getTextBounds(text2, 0, text2.length(), bounds2);
        int x2 = getWidth() / 2 - bounds2.width() / 2;
        Paint.FontMetricsInt fontMetricsInt2 = mTextPaint.getFontMetricsInt();
        int dy2 = (fontMetricsInt2.bottom - fontMetricsInt2.top) / 2 - fontMetricsInt2.bottom;
        // A third of the height minus 10 px, above the number: a 400 px view gives 123.
        int baseLine2 = getHeight() / 3 - 10;
        canvas.drawText(this.rmb, x2, baseLine2, mRmbTextPaint);

        float pathLength;
        // Measures the full track rather than the progress path, so the knob sits the same
        // fraction along the whole semicircle as the progress arc's end.
        PathMeasure measure = new PathMeasure(outPath, false);

        pathLength = measure.getLength();
        // Progress 0 puts the knob at the left end and 1 at the right end; the tangent output is
        // not needed.
        measure.getPosTan(progress * pathLength, pos, null);
        // The white disc is drawn first and the smaller purple disc over it, leaving the ring.
        canvas.drawCircle(pos[0], pos[1], mCircleRadius, mCirclePaint);//外白的圆
        canvas.drawCircle(pos[0], pos[1], mCirclePRadius, mCircleWPaint);//内部彩色的圆
    }

    public synchronized void setmCurrentProgress(int mCurrentProgress) {
        this.mCurrentProgress = mCurrentProgress;
        invalidate();
    }

    /**
     * Stores the maximum without redrawing, so it should come before setmCurrentProgress.
     */
    public synchronized void setmMaxProgress(int mMaxProgress) {
        this.mMaxProgress = mMaxProgress;
    }


}
