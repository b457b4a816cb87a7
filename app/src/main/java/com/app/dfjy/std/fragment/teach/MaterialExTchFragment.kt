/*
 * Hosts a material exercise question by putting one of three child fragments into
 * R.id.fExModeContainer and picking which one from a stored mode number: 1 uses
 * MaterialExVerTchFragment, 2 MaterialExFullTchFragment and 3 MaterialExHorTchFragment. initView
 * reads the mode from SPUtil, copies font size and light mode from the host activity, and adds the
 * matching child. freshMode later switches to another child, creating it on first use. The refresh
 * and fresh methods forward to whichever child matches mFmode.
 */
package com.app.dfjy.std.fragment.teach

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.ExerciseAnalyseTchActivity
import com.app.dfjy.std.activity.ExerciseTchActivity
import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.utils.SPUtil

class MaterialExTchFragment : BaseFragment() {

    /**
     * Created on demand and then reused, so each mode has at most one child instance for the life
     * of this fragment.
     */
    private var mVerFragment: MaterialExVerTchFragment? = null
    private var mHorFragment: MaterialExHorTchFragment? = null
    private var mFullFragment: MaterialExFullTchFragment? = null

    /**
     * Set only in initView, together with mPreMode; freshMode changes neither. If the stored mode
     * is not 1, 2 or 3, nothing assigns it, and reading it would throw.
     */
    lateinit var mPreFragment: Fragment

    private val TAG_MODE_VER = "mode_ver"
    private val TAG_MODE_FULL = "mode_full"
    private val TAG_MODE_HOR = "mode_hor"

    var mPreMode = 1
    /**
     * The mode currently shown (1, 2 or 3). Every forwarding method picks its child by this value.
     */
    private var mFmode: Int = 1

    /**
     * Defaults used when the host activity is neither exercise activity, or when reading from it
     * throws.
     */
    private var mFontSize = 2
    private var mLightMode = 1

    companion object {
        const val TYPE_ANSWER = 1//答题界面fragment
        const val TYPE_ANALYSE = 2//解析界面fragment

        fun newInstance(
            qwmQuestion: ExerciseTchBean.QwmQuestion,
            type: Int,
            headName: String
        ): MaterialExTchFragment {
            // The keys put here must match the ones read by the lazy getters below.
            val bundle = Bundle()
            bundle.putSerializable("question", qwmQuestion)
            bundle.putInt("type", type)
            bundle.putString("headName", headName)
            val fragment = MaterialExTchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mQuestionBean: ExerciseTchBean.QwmQuestion by lazy {
        requireArguments().getSerializable("question") as ExerciseTchBean.QwmQuestion
    }

    private val mType: Int by lazy {
        // Falls back to 0 when the argument is absent, which matches neither TYPE_ANSWER nor
        // TYPE_ANALYSE.
        requireArguments().getInt("type", 0)
    }

    private val mHeadName: String by lazy {
        requireArguments().getString("headName", "")
    }


    override fun initView() {
        super.initView()
        //初始化fragment
        mFmode = SPUtil.getFragmentModeEx()

        // Any exception is swallowed, so the defaults or values already read are kept. Each
        // activity class is checked in its own block.
        try {
            if (activity is ExerciseTchActivity) {
                mFontSize = (activity as ExerciseTchActivity).fontSize
                mLightMode = (activity as ExerciseTchActivity).lightMode
            }
        } catch (e: Exception) {
        }

        try {
            if (activity is ExerciseAnalyseTchActivity){
                mFontSize = (activity as ExerciseAnalyseTchActivity).fontSize
                mLightMode = (activity as ExerciseAnalyseTchActivity).lightMode
            }
        }catch (e: Exception) {
        }

        // Only the child for the starting mode is built here. The other two stay null until
        // freshMode asks for them.
        when (mFmode) {
            1 -> {
                if (mVerFragment == null)
                    mVerFragment =
                        MaterialExVerTchFragment.newInstance(
                            mQuestionBean, mType, mHeadName,
                            mFontSize, mLightMode
                        )

                addChildFragmentByTag(R.id.fExModeContainer, mVerFragment, TAG_MODE_VER)
                mPreFragment = mVerFragment!!
                mPreMode = mFmode
            }
            2 -> {
                if (mFullFragment == null)
                    mFullFragment =
                        MaterialExFullTchFragment.newInstance(
                            mQuestionBean, mType, mHeadName,
                            mFontSize, mLightMode
                        )

                addChildFragmentByTag(
                    R.id.fExModeContainer, mFullFragment,
                    TAG_MODE_FULL
                )
                mPreFragment = mFullFragment!!
                mPreMode = mFmode
            }
            3 -> {
                if (mHorFragment == null)
                    mHorFragment =
                        MaterialExHorTchFragment.newInstance(
                            mQuestionBean, mType, mHeadName,
                            mFontSize, mLightMode
                        )

                addChildFragmentByTag(R.id.fExModeContainer, mHorFragment, TAG_MODE_HOR)
                mPreFragment = mHorFragment!!
                mPreMode = mFmode
            }

        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_exercise_material
    }

    /**
     * All forwarders use a safe call, so a call arriving before the current mode's child exists
     * does nothing.
     */
    internal fun freshCurrentPosition(position: Int, isCorrect: String) {
        when (mFmode) {
            1 -> {
                mVerFragment?.freshCurrentPosition(position,isCorrect)
            }
            2 -> {
                mFullFragment?.freshCurrentPosition(position,isCorrect)
            }
            3 -> {
                mHorFragment?.freshCurrentPosition(position,isCorrect)
            }

        }
    }

    /**
     * Only the visible child is told. mFontSize is not updated, so hidden or later-created
     * children catch up through setModeDatas in freshMode.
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

    fun freshOption() {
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
     * Calls hideAllFragment first, then shows or creates the requested child. Both paths end in
     * setModeDatas with the passed values, so the child shows them whichever path was taken.
     */
    fun freshMode(mode: Int, fontSize: Int, lightMode: Int) {
        hideAllFragment()
        mFmode = mode

        when (mFmode) {
            1 -> {
                if (mVerFragment == null) {
                    // A new child gets the mFontSize and mLightMode read in initView, and
                    // setModeDatas below then applies the current ones. For example, if initView
                    // read font 2, then freshMode(3, 4, 1) builds the horizontal child with 2 and
                    // immediately sets 4.
                    mVerFragment =
                        MaterialExVerTchFragment.newInstance(
                            mQuestionBean, mType, mHeadName,
                            mFontSize, mLightMode
                        )
                    addChildFragmentByTag(R.id.fExModeContainer, mVerFragment, TAG_MODE_VER)
                } else {
                    showFragment(mVerFragment!!)
                }
                mVerFragment!!.setModeDatas(null, fontSize, lightMode)
            }
            2 -> {
                if (mFullFragment == null) {
                    mFullFragment =
                        MaterialExFullTchFragment.newInstance(
                            mQuestionBean, mType, mHeadName,
                            mFontSize, mLightMode
                        )
                    addChildFragmentByTag(
                        R.id.fExModeContainer, mFullFragment,
                        TAG_MODE_FULL
                    )
                } else {
                    showFragment(mFullFragment!!)
                }
                mFullFragment!!.setModeDatas(null, fontSize, lightMode)
            }
            3 -> {
                if (mHorFragment == null) {
                    mHorFragment =
                        MaterialExHorTchFragment.newInstance(
                            mQuestionBean, mType, mHeadName,
                            mFontSize, mLightMode
                        )
                    addChildFragmentByTag(R.id.fExModeContainer, mHorFragment, TAG_MODE_HOR)
                } else {
                    showFragment(mHorFragment!!)
                }
                mHorFragment!!.setModeDatas(null, fontSize, lightMode)
            }

        }
    }


    /**
     * commit() schedules the transaction rather than running it at once, so the child becomes
     * visible after the current call returns.
     */
    private fun showFragment(fragment: Fragment) {
        val ft = childFragmentManager.beginTransaction()
        ft.show(fragment)
        ft.commit()
    }

    val TAG = "freshMode"
}
