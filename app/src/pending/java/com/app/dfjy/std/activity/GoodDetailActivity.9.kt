package com.app.dfjy.std.activity

import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodSmallAdapter
import com.app.dfjy.std.adapter.ShopBannerAdapter
import com.app.dfjy.std.bean.VideoTypeBean
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.DFVideoPlayer
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.aliyunpaly.AliPlayerManager
import com.shuyu.gsyvideoplayer.cache.CacheFactory
import com.shuyu.gsyvideoplayer.cache.ProxyCacheManager
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils

class GoodDetailActivity : BaseNetWorkActivity(),
    OnShareListener, View.OnClickListener {

    /**
     * Set to true only once the video has been prepared.
     */
    private var isPlay:Boolean=false

    private var bannerNum: TextView?=null

    private var mLayoutManager: LinearLayoutManager? = null

    private var mGoodSmallAdapter: GoodSmallAdapter?=null

    private var mShopBannerAdapter: ShopBannerAdapter?=null

    private var mShopPlayer: DFVideoPlayer?=null

    private var mOrientationUtils: OrientationUtils? = null

    /**
     * Touch coordinates in pixels, relative to the surface container.
     */
    private var mPosX:Float=0.toFloat()
    private var mPosY:Float=0.toFloat()
    private var mCurPosX:Float=0.toFloat()
    private var mCurPosY:Float=0.toFloat()

    fun initPlayer(mSource:String,mCoverUrl:String,mSourceUrl:String,videoId:String,playAuth:String){
        mShopPlayer!!.setVisibility(View.VISIBLE)
        //进行切换
        PlayerFactory.setPlayManager(AliPlayerManager::class.java)
        CacheFactory.setCacheManager(ProxyCacheManager::class.java)
        //设置封面
        mShopPlayer!!.loadCoverImage(mCoverUrl, R.mipmap.player_empty)

        //设置资源
        mShopPlayer!!.setVideoUrl(mSourceUrl)
        // Characters in the allow list stay unescaped, so separators and existing percent escapes
        // survive while a space becomes %20; only the UrlSource branch uses this encoded form.
        val  d =Uri.encode(mSourceUrl, "-![.:/,%?&=]")
        // Orientation handling stays off until onPrepared turns it on, so the screen cannot rotate
        // before the video is playable.
        mOrientationUtils = OrientationUtils(this, mShopPlayer)
        mOrientationUtils!!.setEnable(false)
        mShopPlayer!!.setIsTouchWiget(true);

        mShopPlayer!!.setRotateViewAuto(false)
        mShopPlayer!!.setLockLand(false)
        mShopPlayer!!.setAutoFullWithSize(false)
        mShopPlayer!!.setIsShowDowm(false)
        mShopPlayer!!.setIsShowShareGone(false)
        //关闭快进快退
        mShopPlayer!!.setImgWindow(false)
        mShopPlayer!!.setIsSpeed(false)
        mShopPlayer!!.setImgLeft(false)
        mShopPlayer!!.setImgRight(false)
        mShopPlayer!!.setNeedLockFull(true);
        mShopPlayer!!.setShowFullAnimation(false);

        val videoTypeBean = VideoTypeBean()
        // Source "2" plays through VidAuth with videoId and playAuth; any other value plays the
        // encoded URL directly.
        if (mSource=="2") {
            videoTypeBean.setUrlType("VidAuth")
            videoTypeBean.setVideoId(videoId)
            videoTypeBean.setRegion("cn-shanghai")
            videoTypeBean.setPlayAuth(playAuth)
        }else{
            videoTypeBean.setUrlType("UrlSource")
            videoTypeBean.setUrl(d)
        }


        // The string given to setUp is the JSON of the bean, not a plain address; caching while
        // playing is on only for the UrlSource case.
        mShopPlayer!!.setUp(GsonUtil.buildGson().toJson(videoTypeBean),
            if (mSource=="2") { false } else { true }, "")

        mShopPlayer!!.setVideoAllCallBack(object : GSYSampleCallBack() {
            override fun onPrepared(url: String, vararg objects: Any) {
                super.onPrepared(url, *objects)

                if (mOrientationUtils != null && mShopPlayer != null) {
                    // Once prepared, rotation follows the player's rotate-with-system setting.
                    mOrientationUtils!!.setEnable(mShopPlayer!!.isRotateWithSystem())
                    isPlay=true
                }

            }

            override fun onQuitFullscreen(url: String, vararg objects: Any) {
                super.onQuitFullscreen(url, *objects)
                if (mOrientationUtils != null) {
                    mOrientationUtils!!.backToProtVideo()
                }
            }

            override fun onClickStartIcon(url: String, vararg objects: Any) {
                super.onClickStartIcon(url, *objects)
                LogHelper.d("----onClickStartIcon---")
            }

            override fun onClickStartError(url: String, vararg objects: Any) {
                super.onClickStartError(url, *objects)
                LogHelper.d("----onClickStartError---")
            }

            // Both completion callbacks hide and release the player; it becomes visible again only
            // when initPlayer runs again.
            override fun onAutoComplete(url: String, vararg objects: Any) {
                super.onAutoComplete(url, *objects)
                LogHelper.d("----onAutoComplete---")
                mShopPlayer!!.setVisibility(View.GONE)
                mShopPlayer!!.release()
            }

            override fun onComplete(url: String, vararg objects: Any) {
                super.onComplete(url, *objects)
                mShopPlayer!!.setVisibility(View.GONE)
                mShopPlayer!!.release()
            }
        })

        // While the screen is locked, orientation tracking is off so the locked view does not
        // rotate.
        mShopPlayer!!.setLockClickListener { _, lock ->if (mOrientationUtils != null) {
            mOrientationUtils!!.setEnable(!lock)
        } }

        mShopPlayer!!.fullscreenButton.setOnClickListener(View.OnClickListener {
            mOrientationUtils!!.resolveByClick()
        })
        mShopPlayer!!.getBackButton().setVisibility(View.GONE)
        // 在视频区域左右滑动时切换到上一个/下一个
        mShopPlayer!!.getSurfaceContainer().setOnTouchListener(object :View.OnTouchListener{
                // Swipes on the video area move the selection; mCurPosX/Y keep the last
                // ACTION_MOVE values and are not reset on ACTION_DOWN.
                override fun onTouch(v: View, event: MotionEvent):
                        Boolean {
                    if (v.getId() == R.id.surface_container) {
                        when (event.action) {
                            MotionEvent.ACTION_DOWN -> {
                                mPosX = event.x
                                mPosY = event.y
                                LogHelper.d("mPosX=" + mPosX + "---mPosY=" + mPosY )
                            }
                            MotionEvent.ACTION_MOVE -> {
                                mCurPosX = event.x
                                mCurPosY = event.y
                            }

                            MotionEvent.ACTION_UP -> {
                                LogHelper.d("ACTION_UP--mCurPosX=" + mCurPosX + "---mPosX=" + mPosX)
                                // Direction comes from the sign of the horizontal move, but either
                                // axis passing 25 px is enough, so dx=3, dy=40 still counts as a
                                // right swipe.
                                if (mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 25 || Math
                                        .abs(mCurPosY - mPosY) > 25)
                                ) {
                                    if (mShopBannerAdapter != null) {
                                        // Positions stay within 0..size-1; with empty data size-1
                                        // is -1, so no forward step happens.
                                        if (mShopBannerAdapter!!.getCurPosition() > 0) {
                                            mShopBannerAdapter!!.setCurPosition(
                                                mShopBannerAdapter!!.getCurPosition() - 1
                                            )
                                        }
                                    }
                                    if (mGoodSmallAdapter != null) {
                                        if (mGoodSmallAdapter!!.getCurPosition() > 0) {
                                            GoodDetailActivity.MoveToPosition(
                                                mLayoutManager, mGoodSmallAdapter!!.getCurPosition() - 1)
                                            //这里修改视频播放状态
                                            mShopPlayer!!.setVisibility(View.GONE)
                                            mShopPlayer!!.release()
                                            mGoodSmallAdapter!!.setCurPosition(
                                                mGoodSmallAdapter!!.getCurPosition() - 1)
                                            // The counter shows the position after the step over
                                            // the total item count.
                                            bannerNum!!.setText(  (mGoodSmallAdapter!!
                                                .getCurPosition()).toString()+ "/" + mGoodSmallAdapter!!.getData().size)
                                            // A full refresh redraws the item that lost the
                                            // selection and the one that gained it.
                                            mGoodSmallAdapter!!.notifyDataSetChanged()
                                        }

                                    }
                                    LogHelper.d("向右")
                                } else if (mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 25 || Math
                                        .abs(mCurPosY - mPosY) > 25)
                                ) {
                                    if (mShopBannerAdapter != null) {
                                        if (mShopBannerAdapter!!.getCurPosition() < mShopBannerAdapter!!.getData().size - 1) {
                                            mShopBannerAdapter!!.setCurPosition(
                                                mShopBannerAdapter!!.getCurPosition() + 1)

                                        }
                                    }
                                    if (mGoodSmallAdapter != null) {
                                        if (mGoodSmallAdapter!!.getCurPosition() < mGoodSmallAdapter!!.getData().size - 1) {
                                            GoodDetailActivity.MoveToPosition(
                                                mLayoutManager, mGoodSmallAdapter!!.getCurPosition() + 1)
                                            //这里修改视频播放状态
                                            mShopPlayer!!.setVisibility(View.GONE)
                                            mShopPlayer!!.release()
                                            mGoodSmallAdapter!!.setCurPosition(
                                                mGoodSmallAdapter!!.getCurPosition() + 1)
                                            bannerNum!!.setText( (mGoodSmallAdapter!!
                                                .getCurPosition()+2).toString()+ "/" + mGoodSmallAdapter!!.getData().size)
                                            mGoodSmallAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                    LogHelper.d("向左")
                                }
                            }
                            // A cancelled gesture is handled exactly like ACTION_UP, so it can
                            // still switch items.
                            MotionEvent.ACTION_CANCEL -> {
                                LogHelper.d("ACTION_CANCEL--mCurPosX=" + mCurPosX + "---mPosX=" + mPosX)
                                LogHelper.d("ACTION_UP--mCurPosX=" + mCurPosX + "---mPosX=" + mPosX)
                                if (mCurPosX - mPosX > 0 && (Math.abs(mCurPosX - mPosX) > 25 || Math
                                        .abs(mCurPosY - mPosY) > 25)
                                ) {
                                    if (mShopBannerAdapter != null) {
                                        if (mShopBannerAdapter!!.getCurPosition() > 0) {
                                            mShopBannerAdapter!!.setCurPosition(
                                                mShopBannerAdapter!!.getCurPosition() - 1
                                            )
                                        }
                                    }
                                    if (mGoodSmallAdapter != null) {
                                        if (mGoodSmallAdapter!!.getCurPosition() > 0) {
                                            GoodDetailActivity.MoveToPosition(
                                                mLayoutManager, mGoodSmallAdapter!!.getCurPosition() - 1)
                                            //这里修改视频播放状态
                                            mShopPlayer!!.setVisibility(View.GONE)
                                            mShopPlayer!!.release()
                                            mGoodSmallAdapter!!.setCurPosition(
                                                mGoodSmallAdapter!!.getCurPosition() - 1)
                                            bannerNum!!.setText(  (mGoodSmallAdapter!!
                                                .getCurPosition()).toString()+ "/" + mGoodSmallAdapter!!.getData().size)
                                            mGoodSmallAdapter!!.notifyDataSetChanged()
                                        }

                                    }
                                    LogHelper.d("向右")
                                } else if (mCurPosX - mPosX < 0 && (Math.abs(mCurPosX - mPosX) > 25 || Math
                                        .abs(mCurPosY - mPosY) > 25)
                                ) {
                                    if (mShopBannerAdapter != null) {
                                        if (mShopBannerAdapter!!.getCurPosition() < mShopBannerAdapter!!.getData().size - 1) {
                                            mShopBannerAdapter!!.setCurPosition(
                                                mShopBannerAdapter!!.getCurPosition() + 1)

                                        }
                                    }
                                    if (mGoodSmallAdapter != null) {
                                        if (mGoodSmallAdapter!!.getCurPosition() < mGoodSmallAdapter!!.getData().size - 1) {
                                            GoodDetailActivity.MoveToPosition(
                                                mLayoutManager, mGoodSmallAdapter!!.getCurPosition() + 1)
                                            //这里修改视频播放状态
                                            mShopPlayer!!.setVisibility(View.GONE)
                                            mShopPlayer!!.release()
                                            mGoodSmallAdapter!!.setCurPosition(
                                                mGoodSmallAdapter!!.getCurPosition() + 1)
                                            bannerNum!!.setText( (mGoodSmallAdapter!!
                                                .getCurPosition()+2).toString()+ "/" + mGoodSmallAdapter!!.getData().size)
                                            mGoodSmallAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                    LogHelper.d("向左")
                                }
                            }
                        }

                        // The player's own gesture detector still gets every event, so its tap and
                        // drag handling keeps working alongside the swipe check.
                        mShopPlayer!!.getGestureDetector().onTouchEvent(event);
                    }
                    // Returning false leaves the event to the container's own touch handling as
                    // well.
                    return false;
                }
            }
        )

        // Playback starts as soon as setup is finished.
        mShopPlayer!!.startPlayLogic()
    }

}
