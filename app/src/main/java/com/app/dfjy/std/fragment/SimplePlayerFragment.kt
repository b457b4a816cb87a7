/*
 * Plays the video whose source is passed in through newInstance's arguments, in one player.
 * findViews binds the player before initView configures it and starts playback. The lifecycle
 * callbacks then pass pause and resume to the player, release the rotation helper with the view
 * and release all players through GSYVideoManager on destroy.
 */
package com.app.dfjy.std.fragment

import android.os.Bundle
import android.view.View
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.base.BaseFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class SimplePlayerFragment : BaseFragment() {

    lateinit var mVideoPlayer: StandardGSYVideoPlayer

    /**
     * Read lazily from arguments, so newInstance must have set them; arguments!! throws if the
     * fragment was created without them.
     */
    val mSource by lazy { arguments!!.getString("source") }
    val mOrientationUtils by lazy { OrientationUtils(activity, mVideoPlayer) }

    /**
     * Keeps the rotation helper made in initView so onDestroyView can release its listener; it is
     * null before initView and after the view is gone.
     */
    private var mViewOrientationUtils: OrientationUtils? = null


    companion object {
        fun newInstance(source: String): SimplePlayerFragment {
            val b = Bundle()
            b.putString("source", source)

            val f = SimplePlayerFragment()
            f.arguments = b
            return f
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        // This must run before initView, onResume or onPause, because they use the lateinit player
        // without a check.
        mVideoPlayer = rootView.findViewById(R.id.video_player) as StandardGSYVideoPlayer
    }


    override fun onResume() {
        super.onResume()
        mVideoPlayer.onVideoResume();
    }

    override fun onPause() {
        super.onPause()
        mVideoPlayer.onVideoPause();
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mViewOrientationUtils?.releaseListener()
        mViewOrientationUtils = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every player held by the manager, not just this fragment's.
        GSYVideoManager.releaseAllVideos()
    }

    override fun initView() {
        super.initView()
        mVideoPlayer.setUp(mSource, true, "");
        //增加title
        mVideoPlayer.getTitleTextView().setVisibility(View.VISIBLE);
        //设置返回键
        mVideoPlayer.getBackButton().setVisibility(View.VISIBLE);

        //设置旋转
        val orientationUtils = OrientationUtils(activity, mVideoPlayer);
        mViewOrientationUtils = orientationUtils

        //设置全屏按键功能
        mVideoPlayer.getFullscreenButton().setOnClickListener({ orientationUtils.resolveByClick() });

        //是否可以滑动调整
        mVideoPlayer.setIsTouchWiget(true);

        //设置返回按键功能
        mVideoPlayer.getBackButton().setOnClickListener(View.OnClickListener { })

        // Playback starts only after the source, controls and listeners above are set.
        mVideoPlayer.startPlayLogic(); //开始视频
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_simple_play;
    }

}
