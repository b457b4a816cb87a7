/*
 * Draws a vertically scrollable horizontal bar chart: per HorBarData a description, a gradient bar
 * below it, a rank number left of the axis and the value right of the bar, plus an x scale from 0
 * to maxData and a vertical average line at mLimit. setChartData and setLimitLine only store
 * values; onDraw lays everything out anew and leaves the geometry and maxOffset that onTouchEvent
 * and setTracker read. Drags scroll the rows via scrollTo, a release flings through the Scroller
 * that computeScroll advances, and a short tap reports the row index to BarClickListener.
 */
package com.app.dfjy.std.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.HorBarData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 自定义横向柱状图
 */
public class WHorizonBar extends View {


    /**
     * Field initialisers run after the View super constructor, so dp2Px and getContext() already
     * work here; all sizes below are pixels converted from dp.
     */
    private int paddingLeft = dp2Px(5);//格子左侧距离轴边距
    private int paddingRight = dp2Px(30);
    private int paddingTop = dp2Px(20);
    private int paddingBottom = dp2Px(12);//Y轴文字距离底部的部距离

    private int width;
    private int height;
    private int left;//x轴左侧起点
    private int top;
    private int right;
    private int bottom;

    /**
     * lastY follows the finger for drag deltas, while startY and the click coordinates keep the
     * ACTION_DOWN position for the tap test.
     */
    private float lastY;
    private float clickX;
    private float clickY;
    private float startY;

    private List<HorBarData> dataList;


    /**
     * Value of the average line, in the same units as the bar values; it is drawn at left +
     * mLimit*(right-left)/maxData.
     */
    private float mLimit;


    private Scroller scroller;
    private VelocityTracker tracker;

    private int xTextHeight = dp2Px(20);//x轴文字高度

    private float ageX;

    private int limitTextSize = dp2Px(10);
    private int limitTextColor = ContextCompat.getColor(getContext(), R.color.green54BA78);

    private int axisWidth = dp2Px(0.5f);//x轴
    private int axisXColor = Color.LTGRAY;
    private int axisYColor = Color.LTGRAY;
    private int limitColor = Color.LTGRAY;

    private int axisYTextSize = dp2Px(10);//y轴坐标
    private int axisYTextColor = ContextCompat.getColor(getContext(), R.color.grayMain);

    private int axisXTextSize = dp2Px(10);//x轴文字
    private int axisXTextColor = ContextCompat.getColor(getContext(), R.color.grayMain);

    private int barTextSize = dp2Px(12);//柱值文字
    private int barTextColor = Color.BLACK;


    private int barDecTextSize = dp2Px(10);//描述y轴
    private int barDecTextColor = Color.BLACK;

    private int barWidth = dp2Px(12);//格子宽度
    private int barSpace = dp2Px(13);//格子间的距离
    private int barColor = Color.GREEN;

    private Paint axisXPaint;
    private Paint axisYPaint;
    private TextPaint axisYTextPaint;
    private TextPaint axisXTextPaint;
    private Paint limitPaint;
    private TextPaint limitTextPaint;
    private TextPaint barTextPaint;
    private TextPaint barDecTextPaint;
    private Paint barPaint;
    private Paint LegendPaint;



    private float maxData;

    /**
     * Upper end of the x scale; while it is non-zero, maxXData returns it and bar lengths are
     * scaled against it.
     */
    private float mMaxX = 100;
    private int mLabelCount = 6;

    /**
     * Furthest the rows may scroll, in pixels; the fling keeps scrollY between -maxOffset and 0.
     */
    private int maxOffset;//最大移动值

    private int yTextWidth;


    private boolean isLegend;
    private int legendTextColor = Color.BLACK;
    private int legendTextSize = dp2Px(10);
    private TextPaint legendTextPaint;

    private String legendText;

    private BarClickListener mListener;

    /**
     * mPreClickPosition is the row hit on ACTION_DOWN (-1 for none); it becomes mClickPosition,
     * the highlighted row, only if the finger lifts without dragging.
     */
    private int mClickPosition = -1;
    private int mPreClickPosition = -1;
    /**
     * Stores the list without calling invalidate, so the rows appear on the next draw; a null or
     * empty list leaves the chart blank.
     */
    public void setChartData(List<HorBarData> dataList, boolean isLegend, String legendText){
        this.dataList = dataList;
        this.isLegend = isLegend;
        this.legendText = legendText;
    }

    public void setBarClickListener(BarClickListener listener){
        this.mListener = listener;
    }
    /**
     * Returns mMaxX whenever it is non-zero; otherwise the largest of 1..n, i.e. the row count,
     * which needs a non-empty list because get(size-1) on an empty list throws.
     */
    private float maxXData(List<HorBarData> dataList){
        if(mMaxX != 0){
            return mMaxX;
        }
        List<Integer> dataX = new ArrayList<>();
        if(dataList!=null){
            for (int i = 0; i < dataList.size(); i++) {
                dataX.add(i+1);
            }
        }
        Set<Integer> setX;
        setX=new HashSet<>(dataX);
        List<Integer> numberX=new ArrayList<>(setX);
        Collections.sort(numberX);
        return numberX.get(numberX.size() - 1);
    }


    /**
     * Returns the row count as a float, found as the largest of 1..n; onDraw calls it only after
     * ruling out an empty list. With 12 rows the result 12.0 is measured as the text "12.00" to
     * reserve room for the rank numbers.
     */
    private float maxYData(List<HorBarData> dataList){
        List<Integer> dataX = new ArrayList<>();
        if(dataList!=null){
            for (int i = 0; i < dataList.size(); i++) {
                dataX.add(i+1);
            }
        }
        Set<Integer> setX;
        setX=new HashSet<>(dataX);
        List<Integer> numberX=new ArrayList<>(setX);
        Collections.sort(numberX);
        return numberX.get(numberX.size() - 1);
    }


    public WHorizonBar(Context context) {
        this(context,null);
    }

    public WHorizonBar(Context context, AttributeSet attrs) {
        this(context, attrs,0);

    }

    public WHorizonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        initPaint();
    }



    /**
     * Builds each Paint once; the green colours set first replace the LTGRAY and BLACK defaults
     * from the field initialisers before those values are copied into the paints.
     */
    private void initPaint() {
        axisYColor =  ContextCompat.getColor(getContext(), R.color.green54BA78);
        barTextColor = ContextCompat.getColor(getContext(), R.color.green54BA78);
        limitColor = ContextCompat.getColor(getContext(), R.color.green54BA78);

        axisXPaint = new Paint();
        axisXPaint.setStrokeWidth(axisWidth);
        axisXPaint.setColor(axisXColor);
        axisXPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        axisXPaint.setAntiAlias(true);

        axisYPaint = new Paint();
        axisYPaint.setStrokeWidth(axisWidth);
        axisYPaint.setColor(axisYColor);
        axisYPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        axisYPaint.setAntiAlias(true);

        axisYTextPaint = new TextPaint();
        axisYTextPaint.setAntiAlias(true);
        axisYTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        axisYTextPaint.setTextSize(axisYTextSize);
        axisYTextPaint.setColor(axisYTextColor);

        axisXTextPaint = new TextPaint();
        axisXTextPaint.setAntiAlias(true);
        axisXTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        axisXTextPaint.setTextSize(axisXTextSize);
        axisXTextPaint.setColor(axisXTextColor);


        limitPaint = new Paint();
        limitPaint.setStrokeWidth(axisWidth);
        limitPaint.setColor(limitColor);
        limitPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        limitPaint.setAntiAlias(true);

        limitTextPaint = new TextPaint();
        limitTextPaint.setAntiAlias(true);
        limitTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        limitTextPaint.setTextSize(limitTextSize);
        limitTextPaint.setColor(limitTextColor);

        barTextPaint = new TextPaint();
        barTextPaint.setAntiAlias(true);
        barTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        barTextPaint.setTypeface(DisplayUtil.getTypefaceDinBold(getContext()));
        barTextPaint.setTextSize(barTextSize);
        barTextPaint.setColor(barTextColor);

        barDecTextPaint = new TextPaint();
        barDecTextPaint.setAntiAlias(true);
        barDecTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Used only to measure description widths in the hit test, and sized with barTextSize (12
        // dp), whereas the descriptions are drawn with axisYTextPaint.
        barDecTextPaint.setTextSize(barTextSize);
        barDecTextPaint.setColor(barTextColor);

        barPaint = new Paint();
        barPaint.setColor(barColor);
        barPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        barPaint.setAntiAlias(true);


        LegendPaint = new Paint();
        LegendPaint.setColor(barColor);
        LegendPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        LegendPaint.setAntiAlias(true);

        legendTextPaint = new TextPaint();
        legendTextPaint.setAntiAlias(true);
        legendTextPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        legendTextPaint.setTextSize(legendTextSize);
        legendTextPaint.setColor(legendTextColor);

        scroller = new Scroller(getContext());

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are re-read on every draw, so the geometry below follows layout changes.
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        if(dataList==null || dataList.size()==0){
            return;
        }

        // left reserves paddingLeft, half the axis stroke and room for the rank numbers drawn left
        // of the axis; bottom likewise keeps half the stroke inside the view.
        yTextWidth = (int)axisYTextPaint.measureText(maxYData(dataList)+"0");
        left = paddingLeft+axisWidth/2+yTextWidth;
        right = width-paddingRight;
        top = paddingTop;
        bottom = height-paddingBottom-axisWidth/2;

        canvas.save();
        // The framework has already shifted the canvas by -scrollY; translating back keeps the
        // axes, scale and average line fixed, and each row then adds getScrollY() itself so only
        // the rows move.
        canvas.translate(0, getScrollY());

        maxData = maxXData(dataList);
        // Example with maxData 100 and 6 labels: scaleX is 20, so the labels read 0, 20.0, 40.0,
        // 60.0, 80.0 and 100.0, each centred on its tick by subtracting half its width.
        float scaleX =maxData/(mLabelCount-1);
        for (int i = 0; i <mLabelCount ; i++) {
            String xScaleText = "";
            float xScaleWidth = 0;
            if(i == 0){
                xScaleText = "0";
                xScaleWidth = axisXTextPaint.measureText(xScaleText);
                canvas.drawText(xScaleText,left-xScaleWidth/2, height - xTextHeight, axisXTextPaint);
            }else {
                xScaleText = scaleX*i+"";
                xScaleWidth = axisXTextPaint.measureText(xScaleText);
                // Float division keeps the spacing exact, e.g. a 503 px span gives 100.6 px per
                // tick.
                ageX = (right-left)/(float)(mLabelCount-1);
                float x = left+ageX*i-xScaleWidth/2;
                canvas.drawText(xScaleText,x,height-xTextHeight,axisXTextPaint);

            }

        }

        // Both axes end at bottom - xTextHeight, leaving the strip below for the x labels.
        canvas.drawLine(left,top,left,bottom-xTextHeight,axisYPaint);
        canvas.drawLine(left,bottom-xTextHeight,right,bottom-xTextHeight,axisXPaint);
        float limitX = left+mLimit*(right-left)/maxData;
        canvas.drawLine(limitX,top,limitX,bottom-xTextHeight,limitPaint);
        canvas.drawText("平均分" + mLimit,limitX,top,limitTextPaint);
        for (int i = 0; i <dataList.size(); i++) {
            // Each row takes barSpace + barWidth + barDecTextSize (13 + 12 + 10 = 35 dp), so row i
            // starts 35*i dp below top, shifted by the scroll offset.
            int descTop = top + (barSpace+barWidth+barDecTextSize)*i+getScrollY();
            int descLeft = left+dp2Px(4);
            descTop = descTop+barDecTextSize;
            // descTop is the text baseline; the description is drawn only while its baseline lies
            // below top and its top edge above bottom, so rows scrolled out of the plot are
            // skipped.
            if(descTop>top && descTop-barDecTextSize <bottom){
                canvas.drawText(dataList.get(i).getDesc(),descLeft,descTop,axisYTextPaint);
            }
            int barTop = descTop + dp2Px(4);
            int barBootom = barTop+barWidth;
            // The bar sits 4 dp under the description baseline and is barWidth tall; onTouchEvent
            // repeats these offsets for its hit test, so both must change together.
            if(barBootom>top && barTop<=bottom){
                float barLeft = left;
                // Bar length is proportional to value over maxData, e.g. a value of 50 with
                // maxData 100 fills half of right - left.
                float barRight = left + dataList.get(i).getValue()*(right-left)/maxData;
                // Each row intersects the clip with the same plot rectangle, so it stays the plot
                // area until canvas.restore() and hides bar parts that reach the x-label strip.
                canvas.clipRect(0,top,width,bottom-xTextHeight);
                // The gradient depends on this row's own coordinates, so it is rebuilt before
                // every bar.
                setBarGradient(i,barTop,barBootom,barLeft);
                canvas.drawRect(barLeft,barTop,barRight,barBootom,barPaint);
                String valueText = dataList.get(i).getValue()+"";
                canvas.drawText(valueText,barRight+dp2Px(4),barBootom-Math.abs(barWidth-barDecTextSize),barTextPaint);
                String positionText = (i+1)+"";
                float positionWidth = axisYTextPaint.measureText(positionText);
                // The rank number is right-aligned 4 dp left of the axis.
                canvas.drawText(positionText,left-positionWidth-dp2Px(4),barBootom-(barWidth-axisYTextSize),axisYTextPaint);
                // Scroll range is the total row height minus the visible plot height, clamped to 0
                // when all rows fit: 10 rows of 35 dp against a 200 dp plot give 150 dp.
                maxOffset = dataList.size()*(barWidth+barSpace+barDecTextSize)-
                        (getMeasuredHeight()-paddingTop-paddingBottom - xTextHeight);
                if(maxOffset<0){
                    maxOffset = 0;
                }
                Log.e("horbar", "position:"+i+"top:"+barTop+"  bottom:"+barBootom );
            }
        }

        canvas.restore();

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture so a scrolling parent does not take the drag; the claim is
                // released again on UP and CANCEL.
                getParent().requestDisallowInterceptTouchEvent(true);
                if(tracker!=null){
                    tracker.clear();
                }
                // Stops any running fling so the touch starts from the current scroll position.
                scroller.forceFinished(true);
                lastY = event.getY();
                clickX = event.getX();
                clickY = event.getY();
                startY = event.getY();


                mPreClickPosition = -1;
                if(dataList!=null && dataList.size()>0){
                    // The hit test repeats onDraw's row geometry with the current scroll, using
                    // left, right, top, bottom and maxData from the last draw; the target spans
                    // from the description top to the bar bottom and as far right as the longer of
                    // text and bar.
                    for (int i = 0; i < dataList.size(); i++) {
                        String decrText = dataList.get(i).getDesc();
                        float decrRight = left+dp2Px(4) + barDecTextPaint.measureText(decrText);
                        int itemTop = top + (barSpace+barWidth+barDecTextSize)*i+getScrollY();
                        int barTop = itemTop + barDecTextSize + dp2Px(4);
                        int barBottom = barTop+barWidth;
                        if(barBottom>top && barTop<=bottom){
                            float barLeft = left;
                            float barRight = left + dataList.get(i).getValue()*(right-left)/maxData;
                            // 点击区域从描述文字顶部到柱子底部
                            RectF rectF = new RectF(barLeft,itemTop, Math.max(decrRight,barRight),barBottom);
                            if(rectF.contains(clickX,clickY)){
                                mPreClickPosition = i;
                                break;
                            }
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                float switchY = lastY-startY;
                Log.e("horbar", "clickY: "+clickY );
                // A tap counts only if it landed on a row and the finger moved less than 5 dp
                // between down and the last move; otherwise the candidate is dropped.
                if(Math.abs(switchY)<dp2Px(5) && mPreClickPosition>=0){
                    mClickPosition = mPreClickPosition;
                    if(mListener!=null){
                        Log.e("horbar", "clickPosition: "+mClickPosition );
                        mListener.onClick(mClickPosition);
                    }
                }else {
                    mPreClickPosition = -1;
                }
                // Every UP hands over to setTracker, which starts a fling only if a move created a
                // tracker.
                setTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                if(tracker==null){
                    // The tracker is created on the first move, so a plain tap never flings.
                    tracker = VelocityTracker.obtain();
                }
                if(tracker!=null){
                    tracker.addMovement(event);
                }
                // Moving the finger down by dy adds dy to scrollY, and onDraw adds scrollY to each
                // row, so the rows follow the finger; the drag itself is not held to the fling
                // range.
                scrollTo(0, (int) (getScrollY()+(event.getY()-lastY)));
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                setTracker();
                break;
                default:
                    break;
        }
        // Redraws after every event so the new scroll and highlight show, and returns true to
        // receive the rest of the gesture.
        invalidate();
        return true;
    }

    /**
     * Highlights a row from code as if it were tapped and reports it; a listener must already be
     * set, since it is called directly.
     */
    public void click(int position){
        mClickPosition = position;
        invalidate();
        mListener.onClick(position);

    }

    public void  setLimitLine(float limitLine){
        mLimit = limitLine;
    }

    /**
     * Colours a bar by row parity, green for even indices and red for odd, with the dark tone for
     * mClickPosition and the light tone otherwise. Each gradient runs from the bar's top to its
     * bottom, from that colour to transparent, and CLAMP holds the end colours outside that span.
     */
    private void setBarGradient(int position,int barStartY ,int barEndY ,float startX){
        int greenLight = ContextCompat.getColor(getContext(), R.color.green4d54BA78);
        int redLight = ContextCompat.getColor(getContext(), R.color.red4dE56865);
        int greenDark = ContextCompat.getColor(getContext(), R.color.green54BA78);
        int redDark = ContextCompat.getColor(getContext(), R.color.redE56865);
        int transparent = ContextCompat.getColor(getContext(), R.color.transparent);
        LinearGradient linearGradientGreenDark = new LinearGradient(startX,barStartY,startX,barEndY,
                greenDark,transparent, Shader.TileMode.CLAMP);
        LinearGradient linearGradientRedDark = new LinearGradient(startX,barStartY,startX,barEndY,
                redDark,transparent, Shader.TileMode.CLAMP);
        LinearGradient linearGradientGreenLight = new LinearGradient(startX,barStartY,startX,barEndY,
                greenLight,transparent, Shader.TileMode.CLAMP);
        LinearGradient linearGradientRedLight = new LinearGradient(startX,barStartY,startX,barEndY,
                redLight,transparent, Shader.TileMode.CLAMP);
        if(position == mClickPosition){
            if(position%2 == 0){
                barPaint.setShader(linearGradientGreenDark);
            }else {
                barPaint.setShader(linearGradientRedDark);
            }

        }else {
            if(position%2 == 0){
                barPaint.setShader(linearGradientGreenLight);
            }else {
                barPaint.setShader(linearGradientRedLight);
            }

        }

    }
    /**
     * dp转 px
     */
    private int dp2Px(float dp){
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 0.5 dp at density 3 gives 2
        // px, and 5 dp at density 2.625 gives 13 px.
        int px = (int) (dp*displayMetrics.density+0.5f);
        return px;
    }


    private void setTracker(){

        if (tracker != null) {
            // Velocity is in pixels per second; half of it drives the fling, bounded to scrollY in
            // [-maxOffset, 0] so the rows stop between their first and last position.
            tracker.computeCurrentVelocity(1000);
            scroller.forceFinished(true);
            scroller.fling(
                    0,
                    getScrollY(),
                    0,
                    (int) (tracker.getYVelocity() * 0.5),
                    0, 0, -maxOffset, 0);
            // The tracker is recycled and cleared so the next drag obtains a fresh one.
            tracker.recycle();
        }
        tracker = null;
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // While a fling runs, each frame moves the scroll to the Scroller's position and requests
        // another frame until the fling ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }

    public interface BarClickListener{
        void onClick(int position);
    }
}
