package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.base.BaseFragment

/**
 * The part below the player: the name of the course that plays and the list to pick the next one
 * from. A goods of its own (single = 1, only DFVideoPlayActivity passes it) lists its timetable in
 * RelatedCourseFragment; otherwise the chapters of the goods are listed in RelatedCourseNewFragment.
 */
class VideoBottomFragment : BaseFragment() {

    companion object {
        fun newInstance(
            goodsId: String,
            objectId: String,
            objectType: String,
            from: String,
            videoType: Int,
            single: Int
        ): VideoBottomFragment {
            val bundle = Bundle()
            bundle.putString("goodsId", goodsId)
            bundle.putString("objectId", objectId)
            bundle.putString("objectType", objectType)
            bundle.putString("from", from)
            bundle.putInt("videoType", videoType)
            bundle.putInt("single", single)
            val fragment = VideoBottomFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var mRelatedCourseNewFragment: RelatedCourseNewFragment? = null
    private var mRelatedCourseFragment: RelatedCourseFragment? = null
    private var mTvCourseName: TextView? = null
    private var mCourseName = ""

    override fun getContentViewId(): Int = R.layout.fragment_video_bottom

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvCourseName = rootView.findViewById(R.id.tvCourseName)
    }

    override fun initView() {
        super.initView()
        mTvCourseName?.text = mCourseName
        val args = requireArguments()
        val goodsId = args.getString("goodsId", "")
        // A restored fragment finds its list already added again by the child fragment manager.
        when (val restored = childFragmentManager.findFragmentById(R.id.fl_related)) {
            is RelatedCourseNewFragment -> mRelatedCourseNewFragment = restored
            is RelatedCourseFragment -> mRelatedCourseFragment = restored
            else -> if (args.getInt("single", 0) == 1) {
                mRelatedCourseFragment = RelatedCourseFragment.newInstance(goodsId)
                addChildFragment(R.id.fl_related, mRelatedCourseFragment)
            } else {
                mRelatedCourseNewFragment = RelatedCourseNewFragment.newInstance(goodsId, args.getInt("videoType", 0))
                addChildFragment(R.id.fl_related, mRelatedCourseNewFragment)
            }
        }
    }

    /**
     * Shows the name of the course that plays now and marks it in the list.
     */
    fun setCourseName(courseName: String, objectId: String, type: Int) {
        mCourseName = courseName
        mTvCourseName?.text = courseName
        mRelatedCourseFragment?.replace()
    }

    /**
     * Another course plays: the list follows it (its goods, chapter and item).
     */
    fun replaceCourse(
        goodsId: String,
        objectId: String,
        objectType: String,
        courseName: String,
        goodsName: String,
        oneItem: Int,
        twoItem: Int
    ) {
        mRelatedCourseNewFragment?.replace(objectId, goodsId, oneItem, twoItem)
        mRelatedCourseFragment?.replace()
        setCourseName(courseName, objectId, 0)
    }
}
