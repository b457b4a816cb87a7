/*
 * Hosts a material pane and a question pane as child fragments in a portrait layout, and lets the
 * user drag a pull bar to resize the question pane. Touch-down measures the allowed height range
 * from the two tab bars and the screen. Each move event then changes the pane height by the
 * finger's vertical delta within that range. Font size and light mode are kept here and pushed to
 * both children, and mode data is retried on a timer until the question child exists.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SlFModeBean
import com.app.dfjy.std.bean.SlQuestionBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DisplayUtil
import com.google.android.material.tabs.TabLayout
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * describe   : 竖屏 解析主容器
 */
class SlVerFragment : BaseFragment(), View.OnTouchListener {
    val TAG: String = "verfragment"
    /**
     * Raw screen Y of the last handled touch point; reset on every move so each move applies only
     * the delta since the previous event.
     */
    private var startY: Float = 0.0f
    lateinit var mMaterialContainer: FrameLayout
    lateinit var mQuesContainer: FrameLayout
    lateinit var mRlSlPull: RelativeLayout
    lateinit var mIvSlPull: ImageView
    lateinit var mViewShadow: View
    private var mMaterialFragment: SlMaterialFragment? = null
    private var mQuestionFragment: SlQuestionFragment? = null
    /**
     * Correction status parsed in initView and handed to the question child when it is created.
     */
    private var mStatus = 0
    /**
     * Height bounds for the question pane, recomputed on each ACTION_DOWN and used to clamp every
     * ACTION_MOVE; both stay 0 until the first touch.
     */
    private var mMaxHeight = 0
    private var mMinHeight = 0

    /**
     * 1 selects the day look in refreshLightMode; any other value is treated as night mode.
     */
    var mLightMode = 1
    var mFontSize = 2

    companion object {
        fun newInstance(fontSize: Int, lightMode: Int): SlVerFragment {
            val args = Bundle()
            args.putInt("fontSize", fontSize)
            args.putInt("lightMode", lightMode)
            val fragment = SlVerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sl_ver
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)

        mMaterialContainer = rootView.findViewById(R.id.materialContainer)
        mQuesContainer = rootView.findViewById(R.id.quesContainer)
        mRlSlPull = rootView.findViewById(R.id.rl_sl_pull)
        mIvSlPull = rootView.findViewById(R.id.iv_sl_pull)
        mViewShadow = rootView.findViewById(R.id.viewShadow)
        // The fragment itself handles touches on the pull bar, which drives the resize in onTouch.
        mRlSlPull.setOnTouchListener(this)
    }

    override fun initView() {
        super.initView()

        // 兼容空指针，缺省为 "0"
        val slQuest: SlQuestionBean? = StudentsInfo.getInstance()?.getSlQuestionBean()
        // Falls back to "0" when student info, the question bean or its correction status is null;
        // the result is parsed as an integer below.
        val status: String = when {
            slQuest == null -> "0"
            slQuest.getCorrectStatus() == null -> "0"
            else -> slQuest.getCorrectStatus() ?: "0"
        }
        mStatus = status.toInt()

        // Children are created only once, so a repeated initView reuses the existing instances
        // instead of building new ones.
        if (mMaterialFragment == null) {
            mMaterialFragment = SlMaterialFragment.newInstance(mFontSize, mLightMode)
        }
        addChildFragment(R.id.materialContainer, mMaterialFragment)

        if (mQuestionFragment == null) {
            mQuestionFragment = SlQuestionFragment.newInstance(mStatus, mFontSize, mLightMode)
        }
        addChildFragment(R.id.quesContainer, mQuestionFragment)
    }

    fun getContent(position: Int): String {
        // Returns an empty string while the question child has not been created.
        return mQuestionFragment?.getContent(position) ?: ""
    }

    fun setReviewStatus(status: Int) {
        if (mQuestionFragment != null) {
            mQuestionFragment?.setReviewStatus(status)
        }
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mFontSize = fontSize
        if (mQuestionFragment != null) {
            mQuestionFragment?.refreshFontSize(fontSize)
        }
        if (mMaterialFragment != null) {
            mMaterialFragment?.refreshFontSize(fontSize)
        }
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode
        // Only mode 1 gives the white handle without shadow; any other mode uses the dark shadowed
        // handle and yellow arrow.
        if (mode == 1) {
            mRlSlPull.background = ContextCompat.getDrawable(this.requireContext(), R.drawable.shape_r20_top_white)
            mViewShadow.visibility = View.GONE
            mIvSlPull.setImageResource(R.mipmap.icon_down_gray)
        } else {
            //夜间模式
            mRlSlPull.background = ContextCompat.getDrawable(this.requireContext(), R.drawable.shape_r20_top_black_shadow)
            mViewShadow.visibility = View.VISIBLE
            mIvSlPull.setImageResource(R.mipmap.icon_down_yellow)
        }

        if (mQuestionFragment != null) {
            mQuestionFragment?.refreshLightMode(mode)
        }
        if (mMaterialFragment != null) {
            mMaterialFragment?.refreshLightMode(mode)
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val currentY = event.rawY
        // Gap kept clear above the material tab bar when the question pane is dragged up, for
        // example 120 px at density 3.
        val maxShrinkY = DisplayUtil.dp2px(this.requireContext(), 40f)

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.rawY

                // 获得材料容器的高度
                val tabSlMaterial = mMaterialContainer.findViewById<TabLayout>(R.id.tabSlMaterial)
                val tabSlQuestion = mQuesContainer.findViewById<TabLayout>(R.id.tabSlQuestion)
                val location = IntArray(2)
                tabSlMaterial.getLocationOnScreen(location)
                val tabSlMaterialY = (location[1] + tabSlMaterial.height)

                val dm = resources.displayMetrics
                val defaultDisplay = requireActivity().windowManager.defaultDisplay
                defaultDisplay.getMetrics(dm)

                // 最大高度：屏幕高度减去材料标签栏底部位置和 40dp
                val controlYMax = dm.heightPixels - tabSlMaterialY - maxShrinkY
                // Example: screen height 2000 px, material tab bar bottom at 300 px and 40dp as
                // 120 px give a maximum of 1580 px.
                mMaxHeight = controlYMax
                // The question pane can shrink no further than its own tab bar, keeping that bar
                // visible.
                mMinHeight = tabSlQuestion.height
            }
            MotionEvent.ACTION_MOVE -> {
                // 计算差值
                Log.e("touch", "currentY ：" + currentY + ",startY：" + startY)
                val disY = currentY - startY
                Log.e("touch", "disY ：" + disY)
                // A negative delta means the finger moved up, so subtracting it grows the pane;
                // e.g. height 800 and a move from Y 1000 to 970 gives 830, capped at mMaxHeight.
                if (disY < 0f) {
                    val layoutParams = mQuesContainer.layoutParams
                    layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = mQuesContainer.height - disY.toInt()
                    if (layoutParams.height > mMaxHeight) {
                        layoutParams.height = mMaxHeight
                    }
                    mQuesContainer.layoutParams = layoutParams
                    startY = currentY
                } else {
                    // A downward move shrinks the pane by the delta, floored at mMinHeight; a zero
                    // delta leaves the height unchanged.
                    val layoutParams = mQuesContainer.layoutParams
                    layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = mQuesContainer.height - disY.toInt()
                    if (layoutParams.height < mMinHeight) {
                        layoutParams.height = mMinHeight
                    }
                    mQuesContainer.layoutParams = layoutParams
                    startY = currentY
                }
            }
        }
        // Consumes every event so the pull bar keeps receiving the move events of the gesture.
        return true
    }

    fun setModeDatas(modeDatas: List<SlFModeBean>?, fontSize: Int, lightMode: Int) {
        var disposable: Disposable? = null
        // Ticks every 500 ms starting at once, numbered from 1; ticks 1 to 5 span about two
        // seconds in which the question child is awaited.
        disposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS).map { along -> along + 1 }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { aLong ->
                    if (aLong < 6) {
                        if (mQuestionFragment != null) {
                            // Null or empty mode data is not passed on, but font size and light
                            // mode are still applied.
                            if (!modeDatas.isNullOrEmpty()) {
                                mQuestionFragment!!.setModeDatas(modeDatas)
                            }
                            refreshFontSize(fontSize)
                            refreshLightMode(lightMode)
                            // Stops polling after the first tick that finds the question child.
                            disposable?.dispose()
                        }
                    } else {
                        // Gives up at tick 6 without applying anything if the question child never
                        // appeared.
                        disposable?.dispose()
                    }
                }
        mCompositeDisposable.add(disposable)
    }

    fun getModeDatas(): List<SlFModeBean>? {
        return mQuestionFragment?.getModeDatas()
    }
}
