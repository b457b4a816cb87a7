/*
 * Shows a material-type question in landscape as two side-by-side child fragments, one built for
 * the material text and one for the questions, both created in initView from the same arguments.
 * Font size, light mode and rich-text refreshes that reach this fragment are passed on to both
 * children, while answer and option refreshes go only to the question child. A drag handle resizes
 * the material pane horizontally through onTouch. setModeDatas retries applying font size and
 * light mode on a timer until both children exist.
 */
package com.app.dfjy.std.fragment.teach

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

/**
 * @describe 材料题/横屏
 */
class MaterialExHorTchFragment : BaseFragment(), View.OnTouchListener {
    /**
     * Read lazily from the arguments, so this throws if the fragment was built without the bundle
     * that newInstance supplies.
     */
    private val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy { requireArguments().getSerializable("question") as ExerciseTchBean.QwmQuestion }
    private val mType: Int by lazy { requireArguments().getInt("type", 0) }
    val mHeadName by lazy { requireArguments().getString("headName", "") }

    private var mMaterialFragment: MaterialExMtTchFragment? = null
    private var mQuesFragment: MaterialExQuesTchFragment? = null
    lateinit var mMaterialContainer: FrameLayout
    lateinit var mQuesContainer: FrameLayout
    lateinit var mRlSlPull: RelativeLayout
    lateinit var mVpullTop: View
    lateinit var mVpullR: android.view.View
    lateinit var mIvSlPull: ImageView

    /**
     * Both defaults are replaced in initView from the arguments and later by refreshFontSize and
     * refreshLightMode.
     */
    var mLightMode: Int = 1
    var mFontSize: Int = 2

    companion object {
        /**
         * fontSize and lightMode are read from the bundle in initView, not lazily like the other
         * three values.
         */
        fun newInstance(qwmQuestion: ExerciseTchBean.QwmQuestion, type: Int, headName: String, fontSize: Int, lightMode: Int):
                MaterialExHorTchFragment {
            val fragment = MaterialExHorTchFragment()
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            bundle.putInt("type", type)
            bundle.putString("headName", headName)
            bundle.putInt("fontSize", fontSize)
            bundle.putInt("lightMode", lightMode)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mMaterialContainer = rootView.findViewById(R.id.materialContainer)
        mQuesContainer = rootView.findViewById(R.id.quesContainer)
        mRlSlPull = rootView.findViewById(R.id.rl_sl_pull)
        mVpullTop = rootView.findViewById(R.id.vpullTop)
        mVpullR = rootView.findViewById(R.id.vpullTopR)
        mIvSlPull = rootView.findViewById(R.id.ivSlPull)
        // Touches on the handle image drive onTouch, which resizes the material container.
        mIvSlPull.setOnTouchListener(this)
    }

    override fun getContentViewId() = R.layout.fragment_ex_mt_hor
    override fun initView() {
        super.initView()
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")

        // Children are created only when null, so a repeated initView reuses the existing
        // instances instead of building new ones.
        if (mMaterialFragment == null) mMaterialFragment = MaterialExMtTchFragment.newInstance(mQuestionBean, mType, mHeadName, mFontSize, mLightMode)
        addChildFragment(R.id.materialContainer, mMaterialFragment)

        if (mQuesFragment == null) mQuesFragment = MaterialExQuesTchFragment.newInstance(mQuestionBean, mType, mHeadName, mFontSize, mLightMode, 3)
        addChildFragment(R.id.quesContainer, mQuesFragment)
        // Sets the handle backgrounds from the hosting activity's lightMode rather than from the
        // mode in the arguments.
        setLightMode()
    }

    private fun setLightMode() {
        val lightMode = 1
        // With no activity the subject is the Int 1, which falls to the else branch. The chosen
        // mode then picks white drawables for 1 and black drawables for any other value.
        when (activity ?: lightMode) {
            is ExerciseTchActivity -> {
                val mActivity = activity as ExerciseTchActivity
                mActivity.lightMode
            }
            is ExerciseAnalyseTchActivity -> {
                val mActivity = activity as ExerciseAnalyseTchActivity
                mActivity.lightMode
            }
            else -> {
                lightMode
            }
        }.also {
            if (it == 1) {
                mVpullTop.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_r20_left_white
                )
                mVpullR.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.tv_white_left_bg
                )
            } else {
                mVpullTop.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_r20_left_black
                )
                mVpullR.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.tv_black_left_bg
                )
            }
        }
    }

    /**
     * 得到当前页选中答案
     */
    fun freshCurrentPosition(position: Int, isCorrect: String) {
        // Does nothing if the question child has not been created yet.
        mQuesFragment?.freshCurrentPosition(position, isCorrect)
    }

    /**
     * fontsize 变更
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mFontSize = fontSize
        mMaterialFragment?.run { refreshFontSize(fontSize) }
        mQuesFragment?.run { refreshFontSize(fontSize) }
    }

    /**
     * 亮暗模式变更
     */
    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        mLightMode = mode
        mMaterialFragment?.run { refreshLightMode(mode) }
        mQuesFragment?.run { refreshLightMode(mode) }
        // refreshLightMode can run before findViews has assigned the lateinit views; findViews
        // sets all of them together, so checking one of them covers the rest.
        if (this::mRlSlPull.isInitialized) {
            if (mode == 1) {
                mVpullTop.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_r20_left_white
                )
                mVpullR.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.tv_white_left_bg
                )
            } else {
                mVpullTop.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.shape_r20_left_black
                )
                mVpullR.background = ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.tv_black_left_bg
                )
            }
        }
    }

    /**
     * Forwards the rich-text refresh to both children.
     */
    override fun setRichText() {
        super.setRichText()
        mMaterialFragment?.setRichText()
        mQuesFragment?.setRichText()
    }

    /**
     * 刷新选择后的选项
     */
    fun freshOption() {
        mQuesFragment?.freshOption()
    }
    /**
     * startX holds the raw X of the previous touch event, and the width bounds are recomputed on
     * each ACTION_DOWN.
     */
    private var startX = 0.0F
    private var mMaxWidth = 0
    private var mMinWidth = 0
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Despite its name, this holds the raw horizontal coordinate.
        var currentY = event.rawX
        //根据dm获取屏幕信息

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {//单点触摸按下动作
                startX = event.rawX
                // Keeps a 50dp margin on each side. For example, a 2000px-wide screen at density 3
                // gives 150px, so the width ranges from 150 to 1850.
                val ver16 = DisplayUtil.dp2px(requireContext(), 50f)
                val dm = resources.displayMetrics
                // getMetrics fills dm in place with the current display size, which is then used
                // for the upper bound.
                requireActivity().windowManager.defaultDisplay.getMetrics(dm)
                mMaxWidth = dm.widthPixels - ver16
                mMinWidth = ver16
            }
            MotionEvent.ACTION_MOVE -> {   //触摸点移动动作
                Log.e("touch", "currentY ：$currentY,startY：$startX")
                // This is the change since the last event. For example, startX 800 and currentY
                // 780 give disY -20, so the pane shrinks by 20px.
                val disY = currentY - startX
                Log.e("touch", "disY ：$disY")
                if (disY < 0) {
                    val layoutParams = mMaterialContainer.layoutParams as ConstraintLayout.LayoutParams
                    // Starts from the pane's measured width and only clamps against the bound on
                    // the side it is moving toward.
                    layoutParams.width = mMaterialContainer.width + disY.toInt()
                    if (layoutParams.width < mMinWidth) {
                        layoutParams.width = mMinWidth
                    }
                    mMaterialContainer.layoutParams = layoutParams
                    // Resetting startX makes each move event apply only its own increment, not the
                    // total distance from the ACTION_DOWN point.
                    startX = currentY
                } else {
                    val layoutParams = mMaterialContainer.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = mMaterialContainer.width + disY.toInt()
                    if (layoutParams.width > mMaxWidth) {
                        layoutParams.width = mMaxWidth
                    }
                    mMaterialContainer.layoutParams = layoutParams
                    startX = currentY
                }
            }
        }
        // Returning true consumes every event, so the handle keeps receiving the rest of the
        // gesture.
        return true
    }

    /**
     * 设置切换模式数据
     */
    fun setModeDatas(modeDatas: Void?, fontSize: Int, lightMode: Int) {
        var dispos: Disposable? = null
        // interval emits 0, 1, 2 and so on every 500 ms, and map turns these into 1, 2, 3. Ticks 1
        // to 5, from 0 to 2000 ms, each try to apply the settings once both children exist. Tick 6
        // at 2500 ms disposes without applying anything.
        mCompositeDisposable.add(Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            .map { along -> along + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong ->
                if (aLong < 6) {
                    if (mQuesFragment != null && mMaterialFragment != null) {
                        refreshFontSize(fontSize)
                        refreshLightMode(lightMode)
                        setRichText()
                        // dispos is assigned by apply after subscribe returns, and disposing it
                        // stops further ticks once the settings have been applied.
                        dispos?.dispose()
                    }
                } else {
                    dispos?.dispose()
                }
            }.apply { dispos = this })
    }
}
