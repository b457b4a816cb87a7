/*
 * Shows an exam paper in portrait layout, with the material fragment above and the answer-card
 * fragment below, and a pull bar the user drags to resize the lower part. Arguments written by
 * newInstance are read lazily, and the same values are handed to both child fragments when
 * initView creates them. Font size, light mode and rich-text refreshes are passed on to both
 * children. setModeDatas polls briefly until both children exist before applying those refreshes.
 * On the pull bar, ACTION_DOWN works out the height limits and each ACTION_MOVE resizes
 * mQuesContainer within them.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DisplayUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 考试卷竖屏
 */
class MaterialExVerFragment : BaseFragment(), View.OnTouchListener {

    //题目和卷面
    lateinit var mMaterialContainer: FrameLayout
    /**
     * Built once in initView and reused on later initView calls while non-null; null until then,
     * so each forwarding call uses ?. and does nothing before that.
     */
    private var mMaterialFragment: MaterialExMtFragment? = null

    //答题卡
    lateinit var mQuesContainer: FrameLayout
    private var mQuesFragment: MaterialExQuesFragment? = null

    lateinit var mRlSlPull:RelativeLayout
    lateinit var mVpullTop:View
    lateinit var mVpullR:View
    /**
     * Recomputed on every ACTION_DOWN, so both limits follow the container's current on-screen
     * position.
     */
    private var mMaxHeight: Int = 0//最大
    private var mMinHeight = 0 //最小
    /**
     * Raw Y of the previous touch event; reset on each move so every dy is the step since the last
     * event, not since the press.
     */
    private var startY = 0f

    /**
     * These defaults are replaced in initView with the argument values, and later by
     * refreshFontSize and refreshLightMode.
     */
    var mLightMode = 1
    var mFontSize = 2

    /**
     * Read on first use, which needs arguments set by newInstance; requireArguments throws if
     * there are none.
     */
    private val mQuestionBean: ExerciseBean.QwmQuestion by lazy {
        requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion
    }
    private val mType: Int by lazy {
        requireArguments().getInt("type", 0)
    }
    val mHeadName: String by lazy {
        requireArguments().getString("headName", "")
    }


    companion object {
        /**
         * Stores every value under the keys that the lazy properties and initView read back;
         * fontSize and lightMode are read in initView, not lazily.
         */
        fun newInstance(qwmQuestion: ExerciseBean.QwmQuestion, type: Int, headName: String,fontSize:Int,lightMode:Int): MaterialExVerFragment {
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            bundle.putInt("type", type)
            bundle.putString("headName", headName)
            bundle.putInt("fontSize", fontSize)
            bundle.putInt("lightMode", lightMode)
            val fragment = MaterialExVerFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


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

        // The fragment is its own listener for drags on the pull bar.
        mRlSlPull.setOnTouchListener(this)
    }
    override fun initView() {
        super.initView()
        // getInt without a default gives 0 if the key is missing.
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")
        if(mMaterialFragment == null){
            mMaterialFragment = MaterialExMtFragment.newInstance(
                mQuestionBean,
                mType,
                mHeadName,
                mFontSize,
                mLightMode
            )
        }
        addChildFragment(R.id.materialContainer, mMaterialFragment!!)

        if(mQuesFragment == null){
            mQuesFragment=MaterialExQuesFragment.newInstance(
                mQuestionBean,
                mType,
                mHeadName,
                mFontSize,
                mLightMode,
                1
            )
        }
        addChildFragment(R.id.quesContainer, mQuesFragment!!)

        // Colors come from the host activity's lightMode field, not from mLightMode taken from the
        // arguments.
        setLightMode() //设置灰色渲染
    }

    /**
     * 设置灰色渲染
     */
    private fun setLightMode() {
        // Any host other than these two activities is treated as mode 1, the normal look.
        val lightMode = when (activity) {
            is ExerciseActivity -> (activity as ExerciseActivity).lightMode
            is ExerciseAnalyseActivity -> (activity as ExerciseAnalyseActivity).lightMode
            else -> 1
        }
        if (lightMode == 1) {
            //当前是正常模式
            mVpullTop.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_r20_top_white
                )
            )
            mVpullR.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.tv_white_bg
                )
            )
        } else {
            mVpullTop.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_r20_top_black
                )
            )
            mVpullR.setBackground(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.tv_black_bg
                )
            )
        }
    }

    /**
     * Affects only the answer card.
     */
    fun freshCurrentPosition(position: Int,isCorrect:String) {
        mQuesFragment?.freshCurrentPosition(position,isCorrect)
    }


    /**
     * 刷新字号
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mFontSize = fontSize
        mMaterialFragment?.refreshFontSize(fontSize)
        mQuesFragment?.refreshFontSize(fontSize)
    }

    /**
     * 刷新灰色模式
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode
        mMaterialFragment?.refreshLightMode(mode)
        mQuesFragment?.refreshLightMode(mode)

        // Guards against calls made before findViews. Only mRlSlPull is checked; the two pull
        // views are assigned in the same findViews call.
        if(this::mRlSlPull.isInitialized){
            if (mode == 1) {
                mVpullTop.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_r20_top_white
                    )
                )
                // Unlike setLightMode, this also recolors the pull bar's own background.
                mRlSlPull.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.grayFBFAFB))
                mVpullR.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.tv_white_bg
                    )
                )
            } else {
                mVpullTop.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_r20_top_black
                    )
                )
                mRlSlPull.setBackgroundColor(ContextCompat.getColor(requireContext(),R.color.black171819))
                mVpullR.setBackground(
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.tv_black_bg
                    )
                )
            }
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

    //上下拖动布局
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Raw screen coordinates are used because the bar moves while the lower container resizes;
        // view-relative Y would shift under the finger.
        val y = event.rawY
        val x = event.rawX
        //有底栏高度40dp
        val botEX = DisplayUtil.dp2px(requireContext(),40f)
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.rawY
                val location = IntArray(2)
                //获取控件距离屏幕左边及顶部的距离
                mMaterialContainer.getLocationOnScreen(location)
                val y = location[1]
                val dm = resources.displayMetrics
                requireActivity().windowManager.defaultDisplay.getMetrics(dm);
                // Largest answer-card height is screen height minus the material container's top
                // minus the bottom bar. Example: heightPixels 2000, top 200, botEX 120 (40dp at
                // density 3) gives 1680.
                mMaxHeight = dm.heightPixels-y-botEX

                mMinHeight = DisplayUtil.dp2px(requireContext(), 30f)
            }
            MotionEvent.ACTION_MOVE ->
            {
                // Negative when the finger moves up, which grows the answer card.
                val dy = y - startY

                if(dy<0){
                    val params = mQuesContainer.layoutParams as ConstraintLayout.LayoutParams
                    // Starts from the measured height. Example: height 600 and dy -50 gives 650,
                    // cut down to mMaxHeight if larger.
                    params.height = mQuesContainer.height - dy.toInt()
                    if (params.height > mMaxHeight) {
                        params.height = mMaxHeight
                    }

                    mQuesContainer.layoutParams = params

                }else {

                    val params = mQuesContainer.layoutParams as ConstraintLayout.LayoutParams
                    // Moving down shrinks it. Example: height 600 and dy 80 gives 520, raised to
                    // mMinHeight (30dp) if smaller.
                    params.height = mQuesContainer.height - dy.toInt()
                    if (params.height < mMinHeight) {
                        params.height = mMinHeight
                    }
                    mQuesContainer.layoutParams = params
                }
                startY = y


            }
        }
        // Returning true consumes the press, so the later MOVE events keep arriving at this
        // listener.
        return true
    }

    /**
     * 设置mode数据
     */
    fun setModeDatas(
        modeDatas: Void?,
        fontSize: Int,
        lightMode: Int
    ) {
        // Declared before it is assigned so the subscriber lambda can dispose its own
        // subscription.
        var disposable: Disposable? = null
        // Ticks start at once and then come every 500 ms; map turns the counts 0,1,2… into 1,2,3….
        // Ticks 1 to 5 (0 to 2000 ms) try to apply the modes, and tick 6 stops polling without
        // applying them.
        disposable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            .map { aLong: Long -> aLong + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong: Long ->
                if (aLong < 6) {
                    // Both children are created in initView; until then this tick does nothing and
                    // the next one tries again.
                    if (mQuesFragment != null && mMaterialFragment != null) {
                        refreshFontSize(fontSize)
                        refreshLightMode(lightMode)
                        setRichText()
                        // Disposed right after the first successful apply, so the refreshes run at
                        // most once.
                        disposable?.dispose()
                    }
                } else {
                    disposable?.dispose()
                }
            }
        // Added to the base class's mCompositeDisposable together with the fragment's other
        // subscriptions.
        mCompositeDisposable.add(disposable)
    }

}
