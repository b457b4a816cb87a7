/*
 * Shows a material pane and a question pane side by side as child fragments, and lets the user
 * drag a handle to change the material pane's width. Font size and light mode come from the
 * arguments and are passed on to both children whenever they change. The starting status is read
 * from the shared StudentsInfo question bean. Mode data reaches the question fragment through a
 * short polling loop, because that fragment only exists after initView has run.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.SlFModeBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.DisplayUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class SlHorFragment : BaseFragment(), View.OnTouchListener {

    /**
     * Correct status read from the shared question bean in initView. It is handed to the question
     * fragment only when that fragment is created.
     */
    private var mStatus = 0

    lateinit var mMaterialContainer: FrameLayout
    lateinit var mQuesContainer: FrameLayout
    lateinit var mIvSlPull: ImageView

    private var mMaterialFragment: SlMaterialFragment? = null
    private var mQuestionFragment: SlQuestionFragment? = null

    /**
     * Pixel bounds for the material pane's width. They are recomputed on every ACTION_DOWN and
     * stay zero until the first touch.
     */
    private var mMaxWidth = 0
    private var mMinWidth = 0

    var mLightMode = 1
    var mFontSize = 2


    companion object {

        /**
         * initView reads these keys back with requireArguments, so an instance created without
         * this factory throws there.
         */
        fun newInstance(fontSize: Int, lightMode: Int): SlHorFragment {
            val args = Bundle()
            args.putInt("fontSize", fontSize)
            args.putInt("lightMode", lightMode)
            val fragment = SlHorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_sl_hor
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mMaterialContainer = rootView.findViewById(R.id.materialContainer)
        mQuesContainer = rootView.findViewById(R.id.quesContainer)
        mIvSlPull = rootView.findViewById(R.id.ivSlPull)
        mIvSlPull.setOnTouchListener(this)
    }

    override fun initView() {
        super.initView()
        mStatus = StudentsInfo.getInstance().slQuestionBean.correctStatus.toInt()
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")

        // The null checks reuse existing child instances when initView runs again instead of
        // building new ones.
        if (mMaterialFragment == null) {
            mMaterialFragment = SlMaterialFragment.newInstance(mFontSize, mLightMode)
        }
        addChildFragment(R.id.materialContainer, mMaterialFragment)

        if (mQuestionFragment == null) {
            mQuestionFragment = SlQuestionFragment.newInstance(mStatus, mFontSize, mLightMode)
        }
        addChildFragment(R.id.quesContainer, mQuestionFragment)
    }

    /**
     * Returns an empty string while the question fragment has not been created.
     */
    fun getContent(position: Int) = mQuestionFragment?.getContent(position) ?: ""

    fun setReviewStatus(status: Int) {
        mQuestionFragment?.setReviewStatus(status)
    }

    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        mFontSize = fontSize
        mQuestionFragment?.refreshFontSize(fontSize)
        mMaterialFragment?.refreshFontSize(fontSize)
    }

    override fun refreshLightMode(lightMode: Int) {
        super.refreshLightMode(lightMode)
        mLightMode = lightMode
        mQuestionFragment?.refreshLightMode(lightMode)
        mMaterialFragment?.refreshLightMode(lightMode)
    }

    /**
     * Raw X of the last handled touch point. Each move resets it, so every event applies only the
     * delta since the previous event.
     */
    private var startX = 0f

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val currentX = event.rawX
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                // For example, a 1080px screen with 50dp equal to 150px gives a width range of 150
                // to 930.
                var extPx = DisplayUtil.dp2px(requireContext(), 50f)
                val dm = resources.displayMetrics
                requireActivity().windowManager.defaultDisplay.getMetrics(dm)
                mMaxWidth = dm.widthPixels - extPx
                mMinWidth = extPx
            }
            MotionEvent.ACTION_MOVE -> {

                Log.e("touch", "currentY ：" + currentX + ",startY：" + startX)
                var disY: Float = currentX - startX//X轴距离
                Log.e("touch", "disY ：" + disY)
                // A negative delta shrinks the pane down to mMinWidth, and a positive one grows it
                // up to mMaxWidth. For example, a width of 600 dragged 40px left becomes 560.
                if (disY < 0) {
                    val layoutParams =
                        mMaterialContainer.layoutParams as ConstraintLayout.LayoutParams
                    // The new width is based on the pane's current measured width, not on the
                    // previous layoutParams value.
                    layoutParams.width = mMaterialContainer.width + disY.toInt()
                    if (layoutParams.width < mMinWidth) {
                        layoutParams.width = mMinWidth
                    }
                    mMaterialContainer.layoutParams = layoutParams
                    startX = currentX
                } else {
                    val layoutParams =
                        mMaterialContainer.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = mMaterialContainer.width + disY.toInt()
                    if (layoutParams.width > mMaxWidth) {
                        layoutParams.width = mMaxWidth
                    }
                    mMaterialContainer.layoutParams = layoutParams
                    startX = currentX
                }
            }
        }
        // Returning true consumes the whole gesture, so the handle keeps receiving the move
        // events.
        return true
    }

    fun setModeDatas(modeDatas: List<SlFModeBean>?, fontSize: Int, lightMode: Int) {
        // Polls every 500 ms until the question fragment exists, giving up after six ticks
        var observable: Disposable? = null
        // interval emits 0, 1, 2 and so on starting immediately, and map shifts these to 1, 2, 3.
        // Values 1 to 5, from 0ms to 2000ms, each check for the fragment, and value 6 at 2500ms
        // disposes.
        observable =
            Observable.interval(0, 500, TimeUnit.MILLISECONDS).map { t -> t + 1 }.subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it < 6) {
                        if (mQuestionFragment != null) {
                            if (!modeDatas.isNullOrEmpty())
                                mQuestionFragment!!.setModeDatas(modeDatas)
                            // Font size and light mode are reapplied even when modeDatas is null
                            // or empty. This updates this fragment and both children.
                            refreshFontSize(fontSize)
                            refreshLightMode(lightMode)
                            observable?.dispose()
                        }
                    } else {
                        observable?.dispose()
                    }
                }
        // Adding the subscription to mCompositeDisposable lets the base fragment dispose it if
        // polling is still running when the fragment is torn down.
        mCompositeDisposable.add(observable!!)
    }

    /**
     * Returns null while the question fragment is absent.
     */
    fun getModeDatas(): List<SlFModeBean>? {
        return mQuestionFragment?.getModeDatas()
    }
}
