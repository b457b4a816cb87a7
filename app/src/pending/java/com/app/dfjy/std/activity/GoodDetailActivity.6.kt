package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.PointF
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodSmallAdapter
import com.app.dfjy.std.adapter.ShopBannerAdapter
import com.app.dfjy.std.adapter.TagOptionSelAdapter
import com.app.dfjy.std.bean.GoodDetailBean
import com.app.dfjy.std.bean.GoodUrlBean
import com.app.dfjy.std.bean.VideoMultyItem
import com.app.dfjy.std.bean.VideoSmallItem
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.utils.DFVideoPlayer
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import io.reactivex.disposables.Disposable

class GoodDetailActivity : BaseNetWorkActivity(), OnShareListener, View.OnClickListener {

    private var mLayoutManager: LinearLayoutManager? = null



    private var mShopPlayer: DFVideoPlayer? = null
    private var mSnapHelper: PagerSnapHelper? = null
    private var ivGoodCover: ImageView? = null
    private var ivGoodCoverLong: SubsamplingScaleImageView? = null

    private var mGoodSmallAdapter: GoodSmallAdapter? = null
    private var mShopBannerAdapter: ShopBannerAdapter? = null

    private var shopBanner: RecyclerView? = null
    private var shopBannerSmall: RecyclerView? = null
    private var bannerNum: TextView? = null
    private var rvTagSel: RecyclerView? = null
    private var tvRegimentInfo: TextView? = null


    var mTagOptionSelAdapter: TagOptionSelAdapter? = null

    private var mDisposable: Disposable? = null


    @SuppressLint("SetTextI18n")
    private fun onCountDownTick(activity: GoodDetailActivity, bean: GoodDetailBean, tick: Long?) {
        // Once the remaining time reaches zero, the end time is shown instead of a countdown and
        // the ticking subscription is disposed.
        if (activity.countDown <= 0) {
            activity.countDown = 0
            SpannableWrap.setText("活动截止至:" + DateUtil.formatLong3(bean.getMpmGroupEventJson().getEndTime().toLong())).into(
                activity.tvRegimentInfo
            )
            activity.getMDisposable()!!.dispose()
        } else {
            SpannableWrap.setText("距离活动结束:" + DateUtil.getGroupDurationTimeTwo(activity.countDown)).into(activity.tvRegimentInfo)
        }
        // countDown is in milliseconds and drops by 1000 per tick, so this expects the
        // subscription to tick once per second.
        activity.countDown -= 1000
    }


    @SuppressLint("CheckResult")
    private fun showImgLong(coverUrl: String) {
        Glide.with(this).asBitmap().load(if (coverUrl.startsWith("http")) coverUrl else "http:$coverUrl")
            .into(object : ImageViewTarget<Bitmap>(ivGoodCover) {
                override fun setResource(resource: Bitmap?) {
                    if (resource != null) {
                        // Exactly one of the two cover views is left visible: the zoomable view
                        // for long images, the plain ImageView otherwise.
                        val isLongImg: Boolean = MediaUtils.isLongImg(resource.width, resource.height)
                        if (ivGoodCoverLong != null) {
                            ivGoodCoverLong!!.visibility = if (isLongImg) View.VISIBLE else View.GONE
                        }
                        if (ivGoodCover != null) {
                            ivGoodCover!!.visibility = if (!isLongImg) View.VISIBLE else View.GONE
                        }
                        if (isLongImg) {
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.isQuickScaleEnabled = true
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.isZoomEnabled = true
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.setDoubleTapZoomDuration(100)
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.setMinimumScaleType(2)
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.setDoubleTapZoomDpi(2)
                            if (ivGoodCoverLong != null) ivGoodCoverLong!!.setImage(
                                ImageSource.cachedBitmap(resource), ImageViewState(
                                    0F, PointF(0f, 0f), 0
                                )
                            )
                        } else {
                            view.setImageBitmap(resource)
                            var height = 0
                            val width: Int = resource.width
                            height = resource.height
                            // The height is scaled to keep the bitmap's aspect ratio at the view's
                            // current width: an 800x1200 bitmap in a 400px-wide view gives a
                            // height of 600.
                            val myHeight = height * (ivGoodCover!!.width.toFloat() / width)
                            val layoutParams = ivGoodCover!!.layoutParams
                            layoutParams.height = myHeight.toInt()
                            if (ivGoodCover != null) ivGoodCover!!.layoutParams = layoutParams
                        }
                    }
                }
            })
    }

    private fun initBanner(bean: List<GoodUrlBean>) {
        val mList: MutableList<VideoMultyItem> = ArrayList()
        for (bean in bean) {
            // A source of "2" or "3" makes a type 1 item with no video URL that carries the cover
            // id; any other source uses "1" and is type 1 only if a video URL exists.
            if (!TextUtils.isEmpty(bean.getVideoSource()) && (bean.getVideoSource() == "2" || bean.getVideoSource() == "3")) {
                mList.add(
                    VideoMultyItem(
                        "", 1, bean.getImageUrl(), bean.getVideoSource(), bean.getGoodsCoverId()
                    )
                )
            } else {
                if (TextUtils.isEmpty(bean.getVideoUrl())) {
                    mList.add(VideoMultyItem(null, 2, bean.getImageUrl(), "1", ""))
                } else {
                    mList.add(VideoMultyItem(bean.getVideoUrl(), 1, bean.getImageUrl(), "1", ""))
                }
            }
        }
        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager!!.orientation = LinearLayoutManager.HORIZONTAL
        shopBanner!!.layoutManager = mLayoutManager
        mShopBannerAdapter = ShopBannerAdapter(mList, BannerItemClickListener(mList, this))
        mSnapHelper = PagerSnapHelper()
        // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has an
        // OnFlingListener, so clearing it first lets initBanner run again on the same banner.
        shopBanner!!.onFlingListener = null
        mSnapHelper!!.attachToRecyclerView(shopBanner)
        shopBanner!!.adapter = mShopBannerAdapter
        // The counter always starts at the first item, matching the initial scroll position.
        bannerNum!!.text = "1/" + mList.size
        shopBanner!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val manager = shopBanner!!.layoutManager as LinearLayoutManager?
                val pos = manager!!.findFirstVisibleItemPosition()
                bannerNum!!.text = (pos + 1).toString() + "/" + mList.size
                // The highlighted position is only synced while the thumbnail strip exists; the
                // counter text is updated regardless.
                if (mGoodSmallAdapter != null) {
                    mGoodSmallAdapter!!.setCurPosition(pos)
                    mShopBannerAdapter!!.setCurPosition(pos)
                    mGoodSmallAdapter!!.notifyDataSetChanged()
                }
            }
        })
        val mListSmall: MutableList<VideoSmallItem> = ArrayList()
        // The thumbnail list follows different rules from the banner list: a source of "2" only
        // counts when there is no video URL, and a source of "3" with no URL becomes a type 2
        // item.
        for (bean in bean) {
           if (TextUtils.isEmpty(bean.getVideoUrl())) {
                if (!TextUtils.isEmpty(bean.getVideoSource()) && bean.getVideoSource() == "2") {
                    mListSmall.add(VideoSmallItem(null, 1, bean.getImageUrl()))
                } else {
                    mListSmall.add(VideoSmallItem(null, 2, bean.getImageUrl()))
                }
            } else {
                mListSmall.add(VideoSmallItem(bean.getVideoUrl(), 1, bean.getImageUrl()))
            }
        }
        // With fewer than two items, mGoodSmallAdapter stays null, so the scroll listener never
        // updates the highlighted position.
        if (mList.size < 2) {
            bannerNum!!.visibility = View.GONE
            shopBannerSmall!!.visibility = View.GONE
        } else {
            bannerNum!!.visibility = View.VISIBLE
            shopBannerSmall!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            mGoodSmallAdapter = GoodSmallAdapter(R.layout.item_good_detail_small, mListSmall)
            // A thumbnail tap scrolls the banner, stops and hides the shop player, then moves the
            // highlight in both adapters to the tapped index.
            mGoodSmallAdapter!!.setOnItemClickListener { adapter, view, position ->
                MoveToPosition(mLayoutManager, position)
                bannerNum!!.text = (position + 1).toString() + "/" + mList.size
                mShopPlayer!!.visibility = View.GONE
                mShopPlayer!!.release()
                mShopBannerAdapter!!.setCurPosition(position)
                mGoodSmallAdapter!!.setCurPosition(position)
                mGoodSmallAdapter!!.notifyDataSetChanged()
            }
            shopBannerSmall!!.adapter = mGoodSmallAdapter
        }
    }

    /**
     * 自动播放当前居中的视频
     */
    private fun autoPlay(recyclerView: RecyclerView) {
        val centerView = mSnapHelper!!.findSnapView(mLayoutManager)
        if (centerView != null) {
            // A RelativeLayout root marks an image item; any other centred item must contain a
            // JzvdStd with id player, or the cast fails.
            if (centerView is RelativeLayout) {
                //如果是图片就释放掉视频资源
                Jzvd.releaseAllVideos()
            } else {
                val vh = recyclerView.getChildViewHolder(centerView)
                if (vh != null) {
                    val ivCover: View = vh.itemView
                    val player: JzvdStd = ivCover.findViewById<View>(R.id.player) as JzvdStd
                    player.startVideo()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setOption(
        tagName: List<GoodDetailBean.GsmGoodsPropertyAppVosBean>,
        tagPrice: List<GoodDetailBean.GsmGoodsSpecAppsBean>,
        offlineExcludeFlag: String
    ) {
        // 设置全部标签
        rvTagSel!!.setLayoutManager(LinearLayoutManager(this))
        mTagOptionSelAdapter = TagOptionSelAdapter(this, offlineExcludeFlag)
        mTagOptionSelAdapter!!.setSelectedListener(OptionSelectedListener(tagName,this,tagPrice,offlineExcludeFlag))
        // These casts do not copy, so the adapter and the selection listener work on the same list
        // instances passed in here.
        mTagOptionSelAdapter!!.setData(tagName as MutableList<GoodDetailBean.GsmGoodsPropertyAppVosBean>)
        mTagOptionSelAdapter!!.setPriceData(tagPrice as MutableList<GoodDetailBean.GsmGoodsSpecAppsBean>)
        rvTagSel!!.setAdapter(mTagOptionSelAdapter)
        // The price is set after the adapter has both property and spec data.
        setOptionPrice(tagName, tagPrice)

    }


}
