package com.app.dfjy.std.fragment

import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.fragment.base.BaseFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The part below the player: the list to pick the next course from, with the course that plays
 * marked. A goods of its own (single = 1, only DFVideoPlayActivity passes it) lists its timetable in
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
    private var mPlayingId = ""

    override fun getContentViewId(): Int = R.layout.fragment_video_bottom

    override fun initView() {
        super.initView()
        val args = requireArguments()
        mPlayingId = args.getString("objectId", "")
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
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

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * The list posts the play record once both its lessons and the record have come, having marked
     * the record's lesson: the lesson that plays is marked again in its place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(record: CourseVideoBean) {
        mRelatedCourseNewFragment?.replace(mPlayingId, "", 0, 0)
    }

    /**
     * Marks the course that plays now in the list (the player shows its name).
     */
    fun setCourseName(courseName: String, objectId: String, type: Int) {
        mPlayingId = objectId
        mRelatedCourseNewFragment?.replace(objectId, "", 0, 0)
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
