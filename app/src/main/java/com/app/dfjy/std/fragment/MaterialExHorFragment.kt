/*
 * Shows a horizontal split screen with a material pane and a question pane, each a child fragment
 * built from the same bundle arguments, and a draggable handle that changes the material pane's
 * width. Arguments are read lazily from the bundle filled by newInstance, so that bundle must be
 * set before initView reads it. Font size, light mode and rich-text refreshes are stored and
 * passed to both children, while position and option updates go only to the question pane. Light
 * mode also recolours the two pull-handle views.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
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

class MaterialExHorFragment: BaseFragment(), View.OnTouchListener {

    /**
     * Both children are created in initView and kept if initView runs again; until then they are
     * null, so every forwarding method below does nothing.
     */
    private var mQuesFragment: MaterialExQuesFragment? = null
    private var mMaterialFragment:MaterialExMtFragment?=null
    lateinit var mMaterialContainer: FrameLayout
    lateinit var mQuesContainer: FrameLayout
    lateinit var mRlSlPull: RelativeLayout
    lateinit var mIvSlPull: ImageView
    lateinit var mVpullTop: View
    lateinit var mVpullR : View
    /**
     * Last raw X of the current drag; reset on ACTION_DOWN and advanced after each move, so each
     * move applies only the distance since the previous event.
     */
    private var startX = 0f
    /**
     * Width bounds in pixels, set on each ACTION_DOWN; for a 1080 px display and a 50dp margin of
     * 150 px, the bounds are 150 and 930.
     */
    private var mMaxWidth = 0
    private var mMinWidth = 0


    /**
     * A light mode of 1 selects the white handle drawables; any other value selects the black
     * ones.
     */
    var mLightMode = 1
    var mFontSize = 2





    override fun getContentViewId(): Int = R.layout.fragment_ex_mt_hor

    override fun findViews(rootView: View) {
        super.findViews(rootView)

        mMaterialContainer = rootView.findViewById(R.id.materialContainer)
        mQuesContainer = rootView.findViewById(R.id.quesContainer)
        mRlSlPull = rootView.findViewById(R.id.rl_sl_pull)
        mVpullTop = rootView.findViewById(R.id.vpullTop)
        mVpullR = rootView.findViewById(R.id.vpullTopR)
        mIvSlPull = rootView.findViewById(R.id.ivSlPull)
        // Only this image is wired to onTouch, so only drags that start on it resize the panes.
        mIvSlPull.setOnTouchListener(this)
    }



    companion object {

        /**
         * Puts every value in the arguments bundle, under the keys that the lazy properties and
         * initView read back.
         */
        fun newInstance(
            qwmQuestion: ExerciseBean.QwmQuestion,
            type: Int,
            headName: String,
            fontSize: Int,
            lightMode: Int
        ): MaterialExHorFragment {
            val args = Bundle()
            args.putSerializable("question",qwmQuestion)
            args.putInt("type",type)
            args.putString("headName",headName)
            args.putInt("fontSize",fontSize)
            args.putInt("lightMode",lightMode)
            val fragment = MaterialExHorFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private val mQuestionBean:ExerciseBean.QwmQuestion by lazy {
        // The cast throws if "question" is missing or holds another type.
        requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion
    }

    private val mType:Int by lazy {
        requireArguments().getInt("type",0)
    }

    val mHeadName:String by lazy {
        // The "" default is used when the key is absent.
        requireArguments().getString("headName","")
    }

    override fun initView() {
        super.initView()

        // These overwrite the field defaults; getInt gives 0 if a key is absent.
        mFontSize = requireArguments().getInt("fontSize")
        mLightMode = requireArguments().getInt("lightMode")

        if(mMaterialFragment == null){
            mMaterialFragment = MaterialExMtFragment.newInstance(mQuestionBean,mType,mHeadName,mFontSize,mLightMode)
        }
        addChildFragment(R.id.materialContainer,mMaterialFragment)

        if(mQuesFragment == null){
            // Gets the same arguments as the material pane, plus a trailing 3.
            mQuesFragment = MaterialExQuesFragment.newInstance(mQuestionBean,mType,mHeadName,mFontSize,mLightMode,3)
        }
        addChildFragment(R.id.quesContainer,mQuesFragment)

        // Needs findViews to have run, because it writes to mVpullTop and mVpullR.
        setLightMode()
    }

    private fun setLightMode() {
        // Uses the host activity's lightMode rather than mLightMode, and falls back to 1 (white)
        // when the host is neither activity type.
        var mode = 1
        val act = activity
        if(act is ExerciseActivity){
            mode = act.lightMode
        }
        if(act is ExerciseAnalyseActivity){
            mode = act.lightMode
        }
        if (mode == 1) {
            mVpullTop.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shape_r20_left_white
            );
            mVpullR.background =  ContextCompat.getDrawable(
                requireContext(),
                R.drawable.tv_white_left_bg
            );
        } else {
            mVpullTop.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.shape_r20_left_black
            )
            mVpullR.background =  ContextCompat.getDrawable(
                requireContext(),
                R.drawable.tv_black_left_bg
            );
        }
    }


    fun freshCurrentPosition(position:Int,isCorrect:String){
        // Only the question pane receives position and correctness updates.
        mQuesFragment?.freshCurrentPosition(position,isCorrect)
    }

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
        // This can be called before findViews; all the handle views are set together there, so
        // checking one of them protects the writes below.
        if(this::mRlSlPull.isInitialized){
            if(mode == 1){
                mVpullTop.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_r20_left_white
                );

                mVpullR.background =  ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.tv_white_left_bg
                );

            }else{
                mVpullTop.background = ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_r20_left_black
                )
                mVpullR.background =  ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.tv_black_left_bg
                );
            }
        }
    }

    override fun setRichText() {
        super.setRichText()
        mMaterialFragment?.setRichText()
        mQuesFragment?.setRichText()
    }

    fun freshOption(){
        mQuesFragment?.freshOption()
    }

    // Dragging the handle resizes the material pane between mMinWidth and mMaxWidth
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Despite its name, this holds the horizontal raw coordinate, compared against startX.
        val currentY = event.rawX
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                // The margin keeps at least 50dp of the material pane visible and 50dp of space to
                // its right.
                val marginLeft = DisplayUtil.dp2px(requireContext(), 50f)
                val dm = resources.displayMetrics
                val wm: WindowManager = requireActivity().windowManager
                // Refills dm with the display's size, so widthPixels below is the window width the
                // bounds are taken from.
                wm.defaultDisplay.getMetrics(dm)
                mMaxWidth = dm.widthPixels - marginLeft
                mMinWidth = marginLeft
            }
            MotionEvent.ACTION_MOVE -> {
                Log.e("touch", "currentY ：$currentY,startY：$startX")
                val disY = currentY - startX;
                Log.e("touch", "disY ：$disY")
                // A negative delta shrinks the pane and is clamped only to the minimum; for
                // example, width 170 with delta -40 gives 130, which becomes 150.
                if(disY<0){
                    val mtLP = mMaterialContainer.layoutParams as ConstraintLayout.LayoutParams
                    // Adds the delta to the measured on-screen width rather than to the params'
                    // own width value.
                    mtLP.width = mMaterialContainer.width + disY.toInt()
                    if (mtLP.width < mMinWidth) {
                        mtLP.width = mMinWidth
                    }
                    mMaterialContainer.layoutParams = mtLP

                    // Moving startX to the current point stops the same distance from being added
                    // again on the next move.
                    startX = currentY
                }else{
                    val mtLP = mMaterialContainer.layoutParams as ConstraintLayout.LayoutParams
                    // A positive delta grows the pane and is clamped only to the maximum; for
                    // example, width 900 with delta 50 gives 950, which becomes 930.
                    mtLP.width = mMaterialContainer.width + disY.toInt()
                    if (mtLP.width > mMaxWidth) {
                        mtLP.width = mMaxWidth
                    }
                    mMaterialContainer.layoutParams = mtLP
                    startX = currentY
                }

            }
        }
        // Returning true consumes every event, so the handle keeps receiving the rest of the
        // gesture.
        return true
    }

    // Polls until both child fragments exist, then applies font size, light mode and rich text
    fun setModeDatas(
        modeDatas: Void?,
        fontSize: Int,
        lightMode: Int
    ) {
        var observable: Disposable? = null
        // Ticks at 0, 500, 1000 ms and so on are mapped to 1, 2, 3 and so on; ticks 1 to 5 retry
        // the check, and tick 6 at 2500 ms ends polling whether or not the children exist.
        observable = Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            .map { aLong -> aLong + 1 }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { aLong ->
                if (aLong < 6) {
                    if (mQuesFragment != null && mMaterialFragment!= null) {
                        refreshFontSize(fontSize)
                        refreshLightMode(lightMode)
                        setRichText()
                        // Disposing after one success applies the settings only once.
                        observable?.dispose()
                    }
                } else {
                    observable?.dispose()
                }
            }
        // The subscription is added to mCompositeDisposable, which must be non-null here or !!
        // throws.
        mCompositeDisposable!!.add(observable)
    }
}
