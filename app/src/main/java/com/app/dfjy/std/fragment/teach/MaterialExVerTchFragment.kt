/*
 * Hosts a question screen split vertically into two child fragments, a material pane and a
 * question pane. Both panes are built from the same question, type, head name, font size and light
 * mode, which newInstance passes in through the arguments bundle. A touch listener on the pull bar
 * resizes the question pane as the user drags it, clamped between a floor and a ceiling measured
 * when the finger goes down. Font size, light mode and rich-text refreshes are stored here and
 * forwarded to both children, while this fragment switches the pull bar's own backgrounds between
 * white and black drawables.
 */
package com.app.dfjy.std.fragment.teach

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DisplayUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MaterialExVerTchFragment : BaseFragment(), View.OnTouchListener {
    /**
     * These are read lazily on first access, so requireArguments() throws if the fragment was
     * created without arguments; newInstance is what stores these keys.
     */
    private val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy { requireArguments().getSerializable("question") as ExerciseTchBean.QwmQuestion }
    private val mType: Int by lazy { requireArguments().getInt("type", 0) }
    val mHeadName by lazy { requireArguments().getString("headName", "") }

    lateinit var mMaterialContainer: FrameLayout
    lateinit var mQuesContainer: FrameLayout

    private var mMaterialFragment: MaterialExMtTchFragment? = null
    private var mQuesFragment: MaterialExQuesTchFragment? = null

    lateinit var mRlSlPull: RelativeLayout
    lateinit var mVpullTop: View
    lateinit var mVpullR: View

    /**
     * Raw Y of the last processed touch event; it is reset on every move, so each move applies
     * only the delta since the previous event.
     */
    private var startY = 0f

    /**
     * Bounds in pixels for the question pane's height, recomputed on each ACTION_DOWN in onTouch.
     */
    private var mMaxHeight = 0
    private var mMinHeight = 0
    /**
     * These defaults are overwritten from the arguments in initView; in refreshLightMode, 1
     * selects the white drawables and any other value the black ones.
     */
    var mLightMode = 1
    var mFontSize = 2

    override fun getContentViewId(): Int {
        return R.layout.fragment_ex_mt_ver
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mMaterialContainer = rootView.findViewById(R.id.materialContainer)
        mQuesContainer = rootView.findViewById(R.id.quesContainer)
        mRlSlPull = rootView.findViewById(R.id.rl_sl_pull)
        mVpullTop = rootView.findViewById(R.id.vpullTop)
        mVpullR = rootView.findViewById(R.id.vpullTopR)

        // The fragment itself handles drags on the pull bar; see onTouch.
        mRlSlPull.setOnTouchListener(this)
    }

    override fun initView() {
        super.initView()
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")
        // The null checks keep existing child instances when initView runs again, so each child is
        // created once per fragment object.
        if (mMaterialFragment == null) {
            mMaterialFragment = MaterialExMtTchFragment.newInstance(mQuestionBean, mType, mHeadName, mFontSize, mLightMode)
        }
        addChildFragment(R.id.materialContainer, mMaterialFragment!!)

        if (mQuesFragment == null) {
            mQuesFragment = MaterialExQuesTchFragment.newInstance(mQuestionBean, mType, mHeadName, mFontSize, mLightMode, 1)
        }
        addChildFragment(R.id.quesContainer, mQuesFragment!!)

        setLightMode()
    }

    private fun setLightMode() {
        // Light mode here comes from the host activity, not from mLightMode; any other host falls
        // back to 1, the white scheme.
        val mode = when (activity) {
            is ExerciseTchActivity -> (activity as ExerciseTchActivity).lightMode
            is ExerciseAnalyseTchActivity -> (activity as ExerciseAnalyseTchActivity).lightMode
            else -> 1
        }
        if (mode == 1) {
            mVpullTop.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_r20_top_white)
            mVpullR.background = ContextCompat.getDrawable(requireContext(), R.drawable.tv_white_bg)
        } else {
            mVpullTop.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_r20_top_black)
            mVpullR.background = ContextCompat.getDrawable(requireContext(), R.drawable.tv_black_bg)
        }
    }

    fun freshCurrentPosition(position: Int, isCorrect: String) {
        // Forwarded only to the question pane, and does nothing before that child exists.
        mQuesFragment?.freshCurrentPosition(position, isCorrect)
    }

    /**
     * Stores the size so later reads of mFontSize match, then passes it to both children; the
     * null-safe calls skip a child that is not yet created.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mFontSize = fontSize
        mMaterialFragment?.refreshFontSize(fontSize)
        mQuesFragment?.refreshFontSize(fontSize)
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode
        mMaterialFragment?.refreshLightMode(mode)
        mQuesFragment?.refreshLightMode(mode)
        // Same mapping as setLightMode: 1 gives the pull bar white backgrounds, and anything else
        // gives black.
        if (mode == 1) {
            mVpullTop.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_r20_top_white)
            mVpullR.background = ContextCompat.getDrawable(requireContext(), R.drawable.tv_white_bg)
        } else {
            mVpullTop.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_r20_top_black)
            mVpullR.background = ContextCompat.getDrawable(requireContext(), R.drawable.tv_black_bg)
        }
    }

    override fun setRichText() {
        super.setRichText()
        mMaterialFragment?.setRichText()
        mQuesFragment?.setRichText()
    }

    fun freshOption() {
        mQuesFragment?.freshOption()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Raw coordinates are screen-relative, so they stay stable while the pane under the finger
        // changes size.
        val currentY = event.rawY
        val currentX = event.rawX
        val bottomHeight = DisplayUtil.dp2px(requireContext(), 40.0f)

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                //记录刚开始的y值
                startY = event.rawY
                //初始化最大值和最小值
                val rects = IntArray(2)
                // The ceiling is the space from the top of the material container to the screen
                // bottom, minus bottomHeight; for a 2000 px screen, a container top at 200 and a
                // bottomHeight of 120, it is 1680.
                mMaterialContainer.getLocationOnScreen(rects)
                val y = rects[1]
                val displayMetrics = resources.displayMetrics
                requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
                mMaxHeight = displayMetrics.heightPixels - y - bottomHeight

                mMinHeight = DisplayUtil.dp2px(requireContext(), 30f)
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging up gives a negative offset, so subtracting it grows the pane: a height
                // of 600 with an offset of -50 becomes 650.
                val offsetY = currentY - startY
                if (offsetY < 0) {
                    //上滑
                    val layoutParams = mQuesContainer.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = mQuesContainer.height - offsetY.toInt()
                    //判断上滑高度是否超过最大值
                    if (layoutParams.height > mMaxHeight) {
                        //如果高度超过，设置最大高度
                        layoutParams.height = mMaxHeight
                    }
                    mQuesContainer.layoutParams = layoutParams
                } else {
                    //下滑
                    val layoutParams = mQuesContainer.layoutParams as ConstraintLayout.LayoutParams
                    // Dragging down shrinks the pane by the offset, so 600 with an offset of 20
                    // becomes 580, but never below mMinHeight.
                    layoutParams.height = mQuesContainer.height - offsetY.toInt()
                    //判断下滑高度是否小于最小值
                    if (layoutParams.height < mMinHeight) {
                        //如果低于最小值，设置最小高度
                        layoutParams.height = mMinHeight
                    }
                    mQuesContainer.layoutParams = layoutParams
                }
                //结束后处理，重新设置开始值
                startY = currentY
            }
        }
        // Consuming every event, including ACTION_DOWN, keeps the following move events coming to
        // this listener.
        return true
    }

    /**
     * Polls every 500 ms, starting at once, until both child fragments exist, then applies font
     * size, light mode and rich text once and stops. The mapped counter runs 1, 2, 3 and so on, so
     * ticks 1 to 5 may apply the settings, and tick 6, about 2.5 seconds in, stops the timer
     * whether or not they were applied.
     */
    fun setModeDatas(modeDatas: Void?, fontSize: Int, lightMode: Int) {
        var disposable: Disposable? = null
        disposable = Observable.interval(
            0,
            500,
            TimeUnit.MILLISECONDS
        ) // 在0秒后开始发送，每隔500毫秒产生一个递增数字
            .map { along -> along + 1 } // 递增，将每个数字加1
            .subscribeOn(Schedulers.io()) // 在子线程中进行Interval的逻辑
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理从被观察者发送过来的信息
            .subscribe { num ->
                if (num < 6) {
                    if (mQuesFragment != null && mMaterialFragment != null) {
                        refreshFontSize(fontSize)
                        refreshLightMode(lightMode)
                        setRichText()
                        disposable?.dispose() // 关闭定时器
                    }
                } else {
                    disposable?.dispose() // 关闭定时器
                }
            }
        // The timer is also registered in mCompositeDisposable, so disposing that container stops
        // it even before it finishes.
        mCompositeDisposable.add(disposable)
    }

    companion object {
        /**
         * Packs all the data into the arguments bundle, so it is kept across fragment recreation
         * and read back under the same keys.
         */
        fun newInstance(
            qwmQuestion: ExerciseTchBean.QwmQuestion,
            type: Int,
            headName: String,
            fontSize: Int,
            lightMode: Int
        ): MaterialExVerTchFragment {
            val args = Bundle()
            args.putSerializable("question", qwmQuestion)
            args.putInt("type", type)
            args.putString("headName", headName)
            args.putInt("fontSize", fontSize)
            args.putInt("lightMode", lightMode)
            val fragment = MaterialExVerTchFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
