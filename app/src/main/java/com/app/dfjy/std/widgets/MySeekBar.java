/*
 * Draws a horizontal progress bar whose filled part ends where a draggable rounded label sits, and
 * the label shows the current value followed by a suffix text. onMeasure sets the bar geometry and
 * turns the stored fraction mOriginalPercent into the pixel position mPosition. onDraw paints from
 * mPosition, asks getProgress for the label value and reports it to the listener, while
 * onTouchEvent moves mPosition during a drag that started on the label. In month mode the value is
 * snapped to the nearest higher entry of a sorted list scaled against maxNum. Bar fields stay zero
 * until the first measure pass, and rectF stays null until the first draw.
 */
package com.app.dfjy.std.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class MySeekBar extends View {
    private Paint mPaint,mCPaint;
    private Paint paint, textPaint,whit;  //圆角矩形、文字、白色外框的画笔
    private RectF rectF;
    private boolean month;
    private Context mContext;
    private Vibrator vibrator;
    /**
     * These are plain pixel values, not dp; onMeasure uses them for the minimum view size of 4 ×
     * 52 = 208 wide and 26 + 4 × 8 = 58 high.
     */
    private int mTvWidth = 52; //显示的数字的宽
    private int mTvHeight = 26; //显示的数字的高
    private int mPadding = 8;

    private int mCircleX;                           //圆点的X坐标
    private int mCircleY;                           //圆点的Y坐标

    private int mLastRectLeft;                      //滑动到头以后圆角按钮的左边

    private int mBottomBarBottom;                   //第一个进度条的Bottom
    private int mBottomBarLeft;                     //第一个进度条的Left
    private int mBottomBarRight;                    //第一个进度条的Right
    private int mBottomBarTop;                      //第一个进度条的Top
    private int mBottomBarWidth;                    //第一个进度条的宽度
    private int mBarHeight = 5;                     //进度条的高度

    private int mWhereClickedState;                 //点击的位置是哪里
    private int WHERR_CLICKED_VIEW = 0;             //view上
    private int WHERR_CLICKED_CIRCLE = 1;           //圆上
    private int WHERR_CLICKED_BAR = 2;              //bar上
    /**
     * Kept so that onMeasure can rebuild mPosition when the geometry changes; setOriginalProgress,
     * updatePositionFromProgress and dragging all write it.
     */
    private float mOriginalPercent = 0;             //最原始的位置 范围0~1
    private int mOriginal = 1;                      //最原始的进度值
    private int mPosition;                          //当前圆的位置
    /**
     * A new vibration fires only after the drag moves more than 50 pixels away from this spot.
     */
    private int mCurPosition;                       //上次震动时圆的位置
    private int mTopBarRight;                       //第二个进度条的Right
    private int mTopBarColor;                       //顶层进度条的颜色
    private int mBottomBarColor;                    //底层进度条的颜色
    private int mCircleColor;
    private int mViewHeight;                        //控件高度
    private int mViewWidth;                         //控件宽度
    /**
     * Cleared by the first getProgress call, which returns mOriginal instead of a value derived
     * from the position.
     */
    private boolean isFirst = true;                 //判断第一次移动
    private ParamChangeListener mChangeListener;    //回调
    private int maxNum = 100;//列表内数值的最大值
    private int windows_width;//屏幕宽度
    private int dip_size;//48dp对应的像素值
    /**
     * Ascending values that findClosestNumber snaps to in month mode.
     */
    private List<Integer> mArr=new ArrayList<>();
    /**
     * mCurProgress is the value reported to the listener, and mCurPercent is that value as a
     * percent of the range.
     */
    private int mCurProgress = 0;
    private int mCurPercent = 0;
    private String  myText;
    private int mWhitColor;
    private int year;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SetArr();
        initAttrs(attrs,context);
    }

    private void initAttrs(AttributeSet attrs,Context context) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MySeekBar);
        // 按 R.styleable.MySeekBar 中的下标读取属性
        mWhitColor= ta.getColor(3, getResources().getColor(R.color.grayE8E8E8));
        mTopBarColor= ta.getColor(2, getResources().getColor(R.color.grayE8E8E8));
        mBottomBarColor= ta.getColor(0, getResources().getColor(R.color.grayE8E8E8));
        mCircleColor=   ta.getColor(1, getResources().getColor(R.color.grayE8E8E8));
        // month makes getProgress snap to mArr and makes updatePositionFromProgress read its
        // argument on the maxNum scale.
        month=  ta.getBoolean(4, false);
        myText=  ta.getString(5);
        mContext =context;
        // The label width used throughout is one seventh of this screen width, and dip_size sets
        // the label's vertical band.
        windows_width = DisplayUtil.getScreenW(mContext);
        dip_size=DisplayUtil.dp2px(mContext,48);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCPaint= new Paint(Paint.ANTI_ALIAS_FLAG);

        //初始化圆角矩形画笔
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(mTopBarColor);
        paint.setAntiAlias(true);

        //初始化圆角矩形画笔 画白色的外框
        whit = new Paint();
        whit.setStyle(Paint.Style.STROKE);
        whit.setColor(mWhitColor);
        whit.setStrokeWidth(10);
        whit.setAntiAlias(true);
        //初始化文字画笔
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtil.dp2px(mContext,  10));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        ta.recycle();
        // Used by onTouchEvent for 50 ms pulses during a drag, and cancelled on release.
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //获得控件最终宽高
        int widthsize = MeasureSpec.getSize(widthMeasureSpec);
        int widthmode = MeasureSpec.getMode(widthMeasureSpec);
        int heightsize = MeasureSpec.getSize(heightMeasureSpec);
        int heightmode = MeasureSpec.getMode(heightMeasureSpec);
        //如果是wrap_content的话，给予默认值
        if (widthmode == MeasureSpec.AT_MOST) {
            mViewWidth = mTvWidth * 4;
        } else if (widthmode == MeasureSpec.EXACTLY) {
            if (mTvWidth * 4 >= widthsize)
                mViewWidth = mTvWidth * 4;                    //如果指定的值小于默认值，则给默认值
            else
                mViewWidth = widthsize;
        }
        //给予宽度EXACTLY模式
        int widthMeasureSpec1 = MeasureSpec.makeMeasureSpec(mViewWidth, MeasureSpec.EXACTLY);

        //如果是wrap_content的话，给予默认值
        if (heightmode == MeasureSpec.AT_MOST) {
            mViewHeight = mTvHeight + mPadding * 4;
        } else if (heightmode == MeasureSpec.EXACTLY) {
            if (heightsize <= mTvHeight + mPadding * 4)
                mViewHeight = mTvHeight + mPadding * 4;
            else
                mViewHeight = heightsize;
        }

        int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(mViewHeight, MeasureSpec.EXACTLY);

        // This gives the travel basis, for example 1000 − 104 − 48 = 848 for a 1000 px view, while
        // the drawn bar itself spans 16 dp in from each edge.
        mBottomBarWidth = mViewWidth - mTvWidth * 2 - mPadding * 6;
        mBottomBarLeft = DisplayUtil.dp2px(mContext,16);
        mBottomBarRight = mViewWidth - DisplayUtil.dp2px(mContext,16);

        // The bar is centered below the number height: at the minimum height of 58 its bottom is
        // 26 + 16 = 42 and its top is 37.
        mBottomBarBottom = mTvHeight + (mViewHeight - mTvHeight) / 2;

        mBottomBarTop = mBottomBarBottom - mBarHeight;
        mCircleY = mBottomBarBottom - mBarHeight / 2;
        //获取真实的位置
        mPosition = (int) Math.round( mOriginalPercent * (mBottomBarWidth-windows_width/7) + 0.5) + mBottomBarLeft;
        if (mPosition <= mBottomBarLeft)
            mPosition = mBottomBarLeft;
        else if (mPosition >= mBottomBarRight)
            mPosition = mBottomBarRight;
        super.onMeasure(widthMeasureSpec1, heightMeasureSpec1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The filled bar's right end and the label's left edge both follow mPosition.
        mCircleX = mPosition;
        mTopBarRight = mCircleX;

        mPaint.setColor(mBottomBarColor);
        // The whole bar is drawn first in the bottom color, so the top-color segment up to
        // mTopBarRight covers it.
        canvas.drawRect(mBottomBarLeft-4, mBottomBarTop-8, mBottomBarRight-8, mBottomBarBottom-4, mPaint);

        mPaint.setColor(mTopBarColor);
        canvas.drawRect(mBottomBarLeft-4, mBottomBarTop-8, mTopBarRight-8, mBottomBarBottom-4, mPaint);


        mCPaint.setColor(mBottomBarColor); //进度条形色的颜色
        // Each bar end gets a 6 dp disc in the bar color, with a 4 dp disc in the knob color drawn
        // over it.
        canvas.drawCircle(mBottomBarLeft+4, mBottomBarTop-4, DisplayUtil.dp2px(mContext,6), mCPaint);
        canvas.drawCircle(mBottomBarRight-4, mBottomBarBottom-8, DisplayUtil.dp2px(mContext,6), mCPaint);

        mCPaint.setColor(mCircleColor); //按钮形色的颜色
        canvas.drawCircle(mBottomBarLeft+4, mBottomBarTop-4, DisplayUtil.dp2px(mContext,4), mCPaint);
        canvas.drawCircle(mBottomBarRight-4, mBottomBarBottom-8, DisplayUtil.dp2px(mContext,4), mCPaint);

        //计算矩形的左右点 七分之一屏幕宽度
        if(mBottomBarRight-mTopBarRight>(windows_width/7)-10) {
            mLastRectLeft=mTopBarRight;
            // The label spans 12 dp above and below a 24 dp line, so its height does not depend on
            // the view height.
            rectF = new RectF(mTopBarRight,  dip_size/2-dip_size/4, mTopBarRight  + windows_width / 7, dip_size/2+dip_size/4);
            // 绘制圆角矩形
            canvas.drawRoundRect(rectF, windows_width / 7 / 3, windows_width / 7 / 3 - 5, paint);
            // The same shape is drawn twice: filled in the top color, then outlined with a 10
            // pixel stroke in the frame color.
            canvas.drawRoundRect(rectF, windows_width / 7 / 3, windows_width / 7 / 3 - 5, whit);
        }else
        {
            rectF = new RectF(mLastRectLeft,  dip_size/2-dip_size/4, mLastRectLeft  + windows_width / 7, dip_size/2+dip_size/4);
            // 绘制圆角矩形
            canvas.drawRoundRect(rectF, windows_width / 7 / 3, windows_width / 7 / 3 - 5, paint);
            canvas.drawRoundRect(rectF, windows_width / 7 / 3, windows_width / 7 / 3 - 5, whit);
        }

        //计算文字的位置
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;

        //基线中间点的y轴计算公式
        int baseLineY = (int) (rectF.centerY() - top / 2 - bottom / 2);

        // getProgress has side effects: the first call clears isFirst and later calls update
        // mCurPercent, so each draw can change the values reported next.
        String text = getProgress() + myText;
        canvas.drawText(text,rectF.centerX(), baseLineY, textPaint);
        // The listener hears the progress on every draw, not only after user input.
        if (mChangeListener != null) {
            mChangeListener.paraChange(mCurProgress,mCurPercent);
        }
        LogHelper.d( "--onDraw--" + rectF.centerX() + "----" + baseLineY);
    }

    /**
     * 设置初始值
     */

    public void setOriginalProgress(int originalProgress) {
        // The start value is stored with its fraction of maxNum, clamped to 0..1; for example, 30
        // of 100 gives 0.3. Nothing is redrawn here: the fraction takes effect at the next
        // onMeasure, and the value is shown by the first getProgress call.
        mOriginal = originalProgress;
        mOriginalPercent = (float)originalProgress / maxNum;
        if (mOriginalPercent < 0)
            mOriginalPercent = 0;
        else if (mOriginalPercent > 1)
            mOriginalPercent = 1;
        LogHelper.d( "mOriginalPercent=" + mOriginalPercent);
    }

    //判断点击的位置
    public int judgeWhereClicked(float x, float y) {
        //圆形按钮形
        if (rectF.contains(x, y)) {
            // Hits are tested against the label rectangle assigned in onDraw, so this needs a
            // finished draw; anything outside the label counts as the view.
            return WHERR_CLICKED_CIRCLE;
        }
        return WHERR_CLICKED_VIEW;
    }



    //计算进度，范围1~100

    public int getProgress() {
        // The pixel offset from the bar's left becomes a fraction of the travel range, then a
        // value from 1 to 100. The +0.5 then −1 maps 0.5 to round(50.5) − 1 = 50, maps 1 to 100,
        // and maps 0 to 0, which is raised to 1.
        float perct = 0.0f;
        //第一进度条的长度
        int p = mPosition - mBottomBarLeft;
        perct = p * 1.0f / (mBottomBarWidth - windows_width / 7);

        if (perct < 0)
            perct = 0;
        else if (perct > 1)
            perct = 1;
        //获取真实的位置
        int a =(int) Math.round(perct * 100+ 0.5)-1;
        if (a <=0)
            a = 1;
        else if (a > 100)
            a = 100;
        // The first call sets mCurProgress to mOriginal and its percent, for example 6 of maxNum
        // 12 gives 50. Later calls derive the value from the position, and outside month mode they
        // leave mCurProgress unchanged.
        if(isFirst){
            isFirst = false;
            mCurProgress=mOriginal;
            mCurPercent=mCurProgress*100/maxNum;
            return mOriginal;
        }else {
            mCurPercent = a;
            if (month) {
                // In month mode the 1..100 percent is snapped to an entry of mArr.
                return findClosestNumber(mArr, a, maxNum);
            }
        }
        return a;
    }


    public int findClosestNumber(List<Integer> numbers, int progress, int maxValue) {
        // The percent is scaled to the list's range with integer division, for example 40 of
        // maxValue 12 gives 4. The list is then binary-searched, so it must be ascending.
        int target = progress*maxValue/100;
        LogHelper.d( "findClosestNumber---progress=" + target);

        int left = 0;
        int right = numbers.size() - 1;

        while (left <= right) {
            int mid = (left + right) / 2;
            if (numbers.get(mid) == target) {
                // An exact match also becomes mCurProgress.
                setmCurProgress(numbers.get(mid));
                return numbers.get(mid);


            } else if (numbers.get(mid) > target) {
                right = mid - 1;
            } else {
                left = mid + 1;
            }
        }
        // 如果没有找到目标数字，left 指向第一个大于目标数字的索引
        if (left > numbers.size() - 1) {   // 如果超出了最后一个数字，取最后一个数字
            left=numbers.size() - 1;
        }
        // With the list 1, 3, 6, 12 and target 4, the search ends with left at index 2, so the
        // next larger entry, 6, is taken. On an empty list left becomes −1 and get throws.
        setmCurProgress(numbers.get(left));
        return numbers.get(left);
    }

    //根据进度计算位置

    public void updatePositionFromProgress(int progress) {

        float perct = 0.0f;
        // Outside month mode progress is a raw 0..100 value. In month mode it is on the maxNum
        // scale, for example 6 of 12 becomes 50 percent. The clamped fraction is kept in
        // mOriginalPercent so a later onMeasure reproduces the position.
        mCurProgress = progress;
        int  perctProgress= mCurProgress;
        if (month) {
            perctProgress = progress * 100 / maxNum;
        }
        perct = perctProgress / 100f;

        if (perct < 0)
            perct = 0;
        else if (perct > 1)
            perct = 1;
        //获取真实的位置
        mOriginalPercent = perct;

        // This uses the same formula as onMeasure and needs a finished measure pass; before one,
        // all bar fields are zero and the position clamps to 0.
        mPosition = (int) Math.round(perct * (mBottomBarWidth-windows_width/7) + 0.5) + mBottomBarLeft;
        if (mPosition <= mBottomBarLeft)
            mPosition = mBottomBarLeft;
        else if (mPosition >= mBottomBarRight)
            mPosition = mBottomBarRight;
        //刷新
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //通知父控件不要拦截
        getParent().requestDisallowInterceptTouchEvent(true);
        // Codes other than the four basic actions yield an empty string and match none of the
        // branches below.
        String state = getActionName(event.getAction());
        //分别获取点击的位置是第几个条或者空白部分
        if (state.equals("ACTION_DOWN")) {
            float x = event.getX();
            float y = event.getY();
            // Only a press on the label starts a drag, and the result is kept for the move and up
            // events that follow.
            mWhereClickedState = judgeWhereClicked(x, y);
            if (mWhereClickedState == WHERR_CLICKED_VIEW) {
                LogHelper.d( "--按下--onTouch--false");
            } else {
                LogHelper.d( "--按下--onTouch--true--" + x + "--" + y);
                if (mChangeListener != null) {
                    //正在移动置为true
                    mChangeListener.paraChange(true);
                }
            }
        } else if (state.equals("ACTION_MOVE")) {
            if (mWhereClickedState == WHERR_CLICKED_CIRCLE) {
                // Subtracting a fourteenth of the screen width, half a label width, keeps the
                // label centered under the finger before clamping to the bar ends.
                mPosition = (int) Math.round(event.getX()-windows_width / 14  + 0.5);

                LogHelper.d( "--移动--onTouch"+mPosition+"--"+windows_width / 14);
                if (mPosition >= mBottomBarRight)
                    mPosition = mBottomBarRight;
                else if (mPosition <= mBottomBarLeft)
                    mPosition = mBottomBarLeft;
                // The new fraction is stored so that a re-measure keeps the dragged position.
                mOriginalPercent = (mPosition - mBottomBarLeft - 0.5f) / (mBottomBarWidth - windows_width / 7);
                // A 50 ms pulse fires each time the knob moves more than 50 pixels from where it
                // last vibrated.
                if (Math.abs(mCurPosition-mPosition)>50 ){
                    vibrator.vibrate(50);
                    mCurPosition=mPosition;
                }
                // The redraw recomputes the label value through getProgress and notifies the
                // listener.
                invalidate();
            } else {
                LogHelper.d( "--移动--onTouch--不处理");
            }
        } else if (state.equals("ACTION_UP") || state.equals("ACTION_CANCEL")) {
            if (mWhereClickedState == WHERR_CLICKED_CIRCLE) {
                // Any pulse still running is stopped, and the end of the drag is reported.
                vibrator.cancel();
                LogHelper.d( "--抬起--onTouch--" + state);
                if (mChangeListener != null) {
                    //停止移动置为false
                    mChangeListener.paraChange(false);
                }
            } else {
                LogHelper.d( "--抬起--onTouch--不处理--" + state);
            }
        }
        // Returning true for every event keeps the whole gesture coming to this view, even after a
        // press outside the label.
        return true;
    }



    //根据event.getAction() 0：代表按下，1：代表抬起，2：代表移动，3：代表取消操作
    private String getActionName(int event) {
        // Secondary-pointer codes, which getAction returns with index bits, match no case and give
        // the empty string.
        switch (event) {
            case 0:
                return "ACTION_DOWN";
            case 1:
                return "ACTION_UP";
            case 2:
                return "ACTION_MOVE";
            case 3:
                return "ACTION_CANCEL";
        }
        return "";
    }


    /**
     * The two-int form is called on every draw with mCurProgress and mCurPercent. The boolean form
     * gets true when a press lands on the label and false on release or cancel.
     */
    public interface ParamChangeListener {
        void paraChange(int mCurProgress,int mCurPercent);
        void paraChange(boolean isChange);
    }

    private void SetArr(){
        // The default list holds the 101 values 0 to 100, so snapping with maxNum 100 returns the
        // percent itself.
        mArr.clear();
        for(int i=0;i<=100;i++){
            mArr.add(i);
        }
    }

    /**
     * This replaces the snapping list and its scale; data must be ascending for findClosestNumber.
     * maxNum also changes how setOriginalProgress and month-mode updatePositionFromProgress scale
     * values.
     */
    public void SetArrData(List<Integer> data, int max){
        mArr.clear();
        mArr.addAll(data);
        maxNum=max;
    }

    public int getmCurProgress() {
        return mCurProgress;
    }

    public void setmCurProgress(int mCurProgress) {
        this.mCurProgress = mCurProgress;
    }

    public void setmyText(String text) {
        // This is the suffix appended to the label value, and it is shown at the next draw.
        myText = text;
    }

    public void setParamListener(ParamChangeListener listener) {
        mChangeListener = listener;
    }
}
