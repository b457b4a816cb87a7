/*
 * Hosts one of three child fragments that show a material exercise question in different layouts,
 * picked by a mode number of 1, 2 or 3 that initView reads from SPUtil. The question, type and
 * heading come from the arguments set by newInstance and are read lazily. Font size and light mode
 * are taken from the host activity when it is an ExerciseActivity or an ExerciseAnalyseActivity.
 * Position, font, light mode and option updates are forwarded only to the child for the current
 * mode. freshMode switches mode, building a child the first time its mode is used and showing the
 * kept one after that.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseActivity
import com.app.dfjy.std.activity.ExerciseAnalyseActivity
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.SPUtil

class MaterialExFragment : BaseFragment() {
    /**
     * Tag used when adding each child, one per mode.
     */
    private val TAG_MODE_VER = "mode_ver"
    private val TAG_MODE_FULL = "mode_full"
    private val TAG_MODE_HOR = "mode_hor"

    /**
     * A child is built only when its field is null, so returning to a mode reuses the kept
     * instance.
     */
    private var mVerFragment: MaterialExVerFragment? = null
    private var mFullFragment: MaterialExFullFragment? = null
    private var mHorFragment: MaterialExHorFragment? = null

    /**
     * Set by initView to the first child added; freshMode leaves this and mPreMode unchanged.
     */
    lateinit var mPreFragment: Fragment
    var mPreMode = 1

    /**
     * These defaults of 2 and 1 stay when the activity is neither of the two handled types.
     */
    private var mFontSize = 2  //字体大小
    private var mLightMode = 1
    /**
     * Chooses which child gets every forwarded call; a value outside 1 to 3 matches no branch, so
     * nothing is added or forwarded.
     */
    private var mFmode = 1  //1-ver  2-full  3-hor

    /**
     * requireArguments throws if the fragment has no arguments, and a missing "question" entry
     * makes the non-null cast throw.
     */
    private val mQuestionBean by lazy { requireArguments().getSerializable("question") as ExerciseBean.QwmQuestion }
    private val mType by lazy { requireArguments().getInt("type", 0) }
    private val mHeadName by lazy { requireArguments().getString("headName", "") }

    val TAG="freshMode"
    override fun initView() {
        super.initView()
        mFmode = SPUtil.getFragmentModeEx()

        // Any exception while reading the activity is swallowed, and the defaults stay in place.
        try{
            when(activity){
                is ExerciseActivity->{
                    mFontSize=(activity as ExerciseActivity).fontSize
                    mLightMode=(activity as ExerciseActivity).lightMode
                }
            }

            when(activity){
                is ExerciseAnalyseActivity->{
                    mFontSize=(activity as ExerciseAnalyseActivity).fontSize
                    mLightMode=(activity as ExerciseAnalyseActivity).lightMode
                }
            }
        }catch (e:Exception){

        }
        // For example, a stored mode of 3 builds MaterialExHorFragment, adds it under "mode_hor",
        // and records it as mPreFragment with mPreMode set to 3.
        when (mFmode) {
            1 -> {
                if (mVerFragment == null) {
                    mVerFragment = MaterialExVerFragment.newInstance(mQuestionBean, mType, mHeadName,mFontSize,mLightMode)

                }
                addChildFragmentByTag(R.id.fExModeContainer, mVerFragment, TAG_MODE_VER)
                mPreFragment = mVerFragment!!
                mPreMode = mFmode
            }
            2 -> {
                if (mFullFragment == null) {
                    mFullFragment = MaterialExFullFragment.newInstance(mQuestionBean, mType, mHeadName,mFontSize,mLightMode)
                }

                addChildFragmentByTag(R.id.fExModeContainer, mFullFragment, TAG_MODE_FULL)
                mPreFragment = mFullFragment!!
                mPreMode = mFmode
            }
            3 -> {
                if (mHorFragment == null) {
                    mHorFragment = MaterialExHorFragment.newInstance(mQuestionBean, mType, mHeadName,mFontSize,mLightMode)
                }

                addChildFragmentByTag(R.id.fExModeContainer, mHorFragment, TAG_MODE_HOR)
                mPreFragment = mHorFragment!!
                mPreMode = mFmode
            }

        }
    }

    override fun getContentViewId() = R.layout.fragment_exercise_material

    /**
     * Passes the position and correctness string to the current child; if that child was never
     * built, the ?. call does nothing.
     */
    internal fun freshCurrentPosition(position: Int, isCorrect: String) {
        when (mFmode) {
            1 -> {
                mVerFragment?.freshCurrentPosition(position, isCorrect)
            }
            2 -> {
                mFullFragment?.freshCurrentPosition(position, isCorrect)
            }
            3 -> {
                mHorFragment?.freshCurrentPosition(position, isCorrect)
            }

        }
    }

    /**
     * The base class handles the size first, and then only the current mode's child is told. The
     * other children get sizes later through setModeDatas when freshMode switches to them.
     */
    override fun refreshFontSize(fontSize: Int) {
        super.refreshFontSize(fontSize)
        when (mFmode) {
            1 -> {
                mVerFragment?.refreshFontSize(fontSize)
            }
            2 -> {
                mFullFragment?.refreshFontSize(fontSize)
            }
            3 -> {
                mHorFragment?.refreshFontSize(fontSize)
            }

        }
    }

    override fun refreshLightMode(mode: Int) {
        super.refreshLightMode(mode)
        when (mFmode) {
            1 -> {
                mVerFragment?.refreshLightMode(mode)
            }
            2 -> {
                mFullFragment?.refreshLightMode(mode)
            }
            3 -> {
                mHorFragment?.refreshLightMode(mode)
            }

        }
    }
    fun freshOption(){
        when (mFmode) {
            1 -> {
                mVerFragment?.freshOption()
            }
            2 -> {
                mFullFragment?.freshOption()
            }
            3 -> {
                mHorFragment?.freshOption()
            }

        }
    }


    /**
     * hideAllFragment runs before mFmode changes. A child seen for the first time is built with
     * the font size and light mode captured in initView. The fontSize and lightMode passed here
     * then reach it through setModeDatas, whether the child is new or reused.
     */
    fun freshMode(
        mode: Int,
        fontSize: Int,
        lightMode: Int
    ) {
        hideAllFragment()
        mFmode = mode
        when (mFmode) {
            1 -> {
                if (mVerFragment == null) {
                    mVerFragment = MaterialExVerFragment.newInstance(mQuestionBean, mType, mHeadName,mFontSize,mLightMode)
                    addChildFragmentByTag(R.id.fExModeContainer, mVerFragment, TAG_MODE_VER)
                } else {
                    showFragment(mVerFragment!!)
                }
                (mVerFragment as MaterialExVerFragment).setModeDatas(
                    null, fontSize, lightMode
                )
            }
            2 -> {
                if (mFullFragment == null) {
                    mFullFragment = MaterialExFullFragment.newInstance(mQuestionBean, mType, mHeadName,mFontSize,mLightMode)
                    addChildFragmentByTag(R.id.fExModeContainer, mFullFragment, TAG_MODE_FULL)
                } else {
                    showFragment(mFullFragment!!)
                }
                (mFullFragment as MaterialExFullFragment).setModeDatas(
                    null, fontSize, lightMode
                )

            }
            3 -> {
                if (mHorFragment == null) {
                    mHorFragment = MaterialExHorFragment.newInstance(mQuestionBean, mType, mHeadName,mFontSize,mLightMode)

                    addChildFragmentByTag(R.id.fExModeContainer, mHorFragment, TAG_MODE_HOR)
                } else {
                    showFragment(mHorFragment!!)
                }
                (mHorFragment as MaterialExHorFragment).setModeDatas(
                    null, fontSize, lightMode
                )

            }

        }
    }

    /**
     * commit schedules the transaction rather than running it at once.
     */
    private fun showFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.show(fragment)
        transaction.commit()
    }

    //界面标号 1-答题  2-解析
    companion object {
        const val TYPE_ANSWER = 1
        const val TYPE_ANALYSE = 2

        /**
         * Stores the three values under the keys that the lazy properties read back; type is
         * passed through unchanged to every child.
         */
        fun newInstance(
            qwmQuestion: ExerciseBean.QwmQuestion,
            type: Int,
            headName: String
        ): MaterialExFragment {
            return MaterialExFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("question", qwmQuestion)
                    putInt("type", type)
                    putString("headName", headName)
                }
            }
        }
    }
}
