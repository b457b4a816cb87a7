/*
 * Backs a RecyclerView of project columns, choosing one of four row layouts from each
 * ProjectDetailBean's columnType. getItemViewType maps the type code to a view-type number,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder passes the bean at that
 * position plus the adapter's listeners to that holder's bind. Goods rows nest a list or a
 * two-column grid whose item clicks reach the goods listener, banner rows page through children
 * with BannerViewPager, and extend rows report taps to the extend listener. setData replaces the
 * list and redraws every row, while addData appends and announces only the new range.
 */
package com.app.dfjy.std.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.GoodDetailActivity
import com.app.dfjy.std.bean.CouserProjectBtInfoBean
import com.app.dfjy.std.bean.ProjectDetailBean
import com.app.dfjy.std.bean.ProjectItemBean
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.click
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.utils.BannerUtils
import com.zhpan.indicator.IndicatorView

class ProjectGoodItemAdapter(val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for all positions; setData stores the caller's list object itself, so later
     * addData calls append into that same object.
     */
    var mList: MutableList<ProjectDetailBean> = ArrayList()
    /**
     * Passed to the image, icon and goods holders, but only the goods holder forwards it to its
     * nested adapters; while it is null, nested item clicks do nothing.
     */
    var mListener: ProjectGoodClickListener? = null
    var mMoreListener: ProjectGoodMoreListener? = null
    /**
     * Receives taps from extend rows only.
     */
    var mExtendListener: ProjectExtendListener? = null

    /**
     * Maps columnType to a view type: "0" gives 1 (image banner), "3" gives 2 (paged icons) and
     * "4" gives 3 (extend row). Any other value gives 4, the goods row, including a null type or a
     * position that getOrNull finds empty. For example, columnType "1" falls through to 4 and is
     * then styled as a vertical list inside ProjectGoodHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if ((mList.getOrNull(position)?.columnType ?: "") == "0") {
            1
        } else if ((mList.getOrNull(position)?.columnType ?: "") == "3") {
            2
        } else if ((mList.getOrNull(position)?.columnType ?: "") == "4") {
            3
        } else {
            4
        }
    }

    /**
     * The numbers here must match those returned by getItemViewType; any unknown type falls
     * through to the goods layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            1 -> ProjectImgHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_project_img,parent,false))
            2 -> ProjectIconHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_project_icon,parent,false))
            3 -> ProjectExtendHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_project_extend,parent,false))
            else-> ProjectGoodHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_project_good,parent,false))
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Returns before indexing when the list is empty. Extend rows get mExtendListener, and every
     * other holder gets the goods listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (mList.isEmpty()) return
        if(holder is ProjectImgHolder){
            holder.bind(mList[position],position,mContext,mListener)
        }else if(holder is ProjectIconHolder){
            holder.bind(mList[position],position,mContext,mListener)
        }else if(holder is ProjectGoodHolder){
            holder.bind(mList[position],position,mContext,mListener)
        }else if(holder is ProjectExtendHolder){
            holder.bind(mList[position],position,mContext,mExtendListener)
        }
    }



    /**
     * Keeps the given list rather than a copy and redraws every row, so any change in row count or
     * row types is picked up.
     */
    fun setData(list: MutableList<ProjectDetailBean>) {
        mList = list
        notifyDataSetChanged()
    }

    /**
     * The start index is read before addAll changes the size. For example, with 5 rows and 3
     * added, positions 5 to 7 are reported as inserted.
     */
    fun addData(list: MutableList<ProjectDetailBean>) {
        val size: Int = mList.size
        mList.addAll(list)
        notifyItemRangeInserted(size, list.size)
    }

    fun setProjectGoodListener(listener: ProjectGoodClickListener) {
        mListener = listener
    }

    fun setProjectMoreListener(listener: ProjectGoodMoreListener) {
        mMoreListener = listener
    }

    fun setProjectExtendListener(listener: ProjectExtendListener) {
        this.mExtendListener = listener
    }

    /**
     * Called with a goods id and that item's event type, from the nested goods adapters.
     */
    fun interface ProjectGoodClickListener {
        fun onClick(goodId: String,eventType:String)
    }


    /**
     * Callback shape for a column's more action, carrying the column id, the column name and the
     * row position.
     */
    fun interface ProjectGoodMoreListener {
        fun onMoreClick(projectColumnsId: String, projectColumnsName: String, position: Int)
    }


    /**
     * Receives a position value; extend rows send the constant -2 rather than their adapter
     * position.
     */
    fun interface ProjectExtendListener {
        fun onClick(position: Int)
    }

    /**
     * Goods row: a titled card holding a nested RecyclerView of the column's children, styled
     * either as a single-column list or as a two-column grid.
     */
    class ProjectGoodHolder(view: View) : RecyclerView.ViewHolder(view){
        val rlProjectItem: RelativeLayout = view.findViewById(R.id.rl_project_item)
        val tvCourseTitle: TextView = view.findViewById(R.id.tv_course_title)
        val imgPoint: ImageView = view.findViewById(R.id.img_point)
        val rvGoods: RecyclerView = view.findViewById(R.id.rv_goods)
        val tvMore: TextView = view.findViewById(R.id.tv_more_course)
        val vLeft: View = view.findViewById(R.id.v_left)
        val vRight: View = view.findViewById(R.id.v_right)
        val imgFirstBg: ImageView = view.findViewById(R.id.img_first_bg)
        /**
         * The nested adapters are rebuilt on every bind that has children, so these fields hold
         * only the most recent one.
         */
        var mLineAdapter: GoodsProjectLineAdapter? = null
        var mAdapter: GoodsProjectAdapter? = null

        /**
         * Both branches set margins, background, side views, the header image and title padding,
         * so a recycled holder does not keep the look of the row it showed before.
         */
        fun bind(bean:ProjectDetailBean,position: Int,mContext: Context,mListener: ProjectGoodClickListener?){
            tvMore.visibility = View.GONE
            tvCourseTitle.text = bean.columnName ?: ""
            val mCourseList: MutableList<ProjectItemBean> = bean.children
            // Clears the nested list when there are no children, so a recycled holder shows none
            // of its previous items. The layout manager is left as it was.
            if (mCourseList.isEmpty()) rvGoods.adapter = null
            val padding: Int = DisplayUtil.dp2px(mContext, 8f)
            // columnType "1" gives a white rounded card with 16-unit side margins and a vertical
            // list. Every other type that reaches this holder gets a grey background with 8-unit
            // margins and a two-column grid.
            if ((bean.columnType ?: "") == "1") {
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.leftMargin = DisplayUtil.dp2px(mContext, 16f)
                layoutParams.rightMargin = DisplayUtil.dp2px(mContext, 16f)
                layoutParams.topMargin = DisplayUtil.dp2px(mContext, 4f)
                layoutParams.bottomMargin = DisplayUtil.dp2px(mContext, 4f)
                rlProjectItem.layoutParams = layoutParams
                if (mCourseList.isNotEmpty()) {
                    rvGoods.layoutManager = LinearLayoutManager(mContext)
                    mLineAdapter = GoodsProjectLineAdapter(
                        mContext, mCourseList
                    ) { goodId, eventType -> mListener?.onClick(goodId,eventType) }
                    rvGoods.adapter = mLineAdapter
                }
                rlProjectItem.setBackgroundResource(R.drawable.shape_r8_white)
                vLeft.visibility = View.GONE
                vRight.visibility = View.GONE
                imgFirstBg.visibility = View.VISIBLE
                tvCourseTitle.setPadding(DisplayUtil.dp2px(mContext, 4f), padding, 0, padding)
            } else {
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.leftMargin = DisplayUtil.dp2px(mContext, 8f)
                layoutParams.rightMargin = DisplayUtil.dp2px(mContext, 8f)
                layoutParams.topMargin = DisplayUtil.dp2px(mContext, 4f)
                layoutParams.bottomMargin = DisplayUtil.dp2px(mContext, 4f)
                rlProjectItem.layoutParams = layoutParams
                if (mCourseList.isNotEmpty()) {
                    // Places two items per row; for example, 5 children fill three rows, and the
                    // last row holds one item.
                    rvGoods.layoutManager = GridLayoutManager(mContext, 2)
                    mAdapter = GoodsProjectAdapter(
                        mContext,
                        mCourseList
                    ) { goodId, eventType -> mListener?.onClick(goodId,eventType) }
                    rvGoods.adapter = mAdapter
                }
                rlProjectItem.setBackgroundResource(R.color.grayBg)
                // INVISIBLE keeps the side views' space in the layout, whereas GONE in the list
                // branch removes it.
                vLeft.visibility = View.INVISIBLE
                vRight.visibility = View.INVISIBLE
                imgFirstBg.visibility = View.GONE
                tvCourseTitle.setPadding(0, padding, 0, padding)
            }
        }
    }

    /**
     * Image row: a banner of the column's children, where tapping a page opens the goods detail
     * screen for that child.
     */
    class ProjectImgHolder(view: View) : RecyclerView.ViewHolder(view){
        val mBannerViewPager: BannerViewPager<ProjectItemBean> =
            view.findViewById(R.id.bannerBankProject)
        val indicatorView: IndicatorView = view.findViewById(R.id.indicatorView)

        private var mBannerCouserAdapter: BankProjectBannerAdapter? = null

        fun bind(bean:ProjectDetailBean,position: Int,mContext: Context,mListener: ProjectGoodClickListener?){
            // Nothing is set up when children are null or empty, so a recycled holder keeps
            // whatever banner it last created.
            if(!CollectionUtils.isNullOrEmpty(bean.children)){
                // A fresh adapter and all of the banner settings are applied on each bind, before
                // create builds the pages.
                mBannerCouserAdapter = BankProjectBannerAdapter()
                mBannerViewPager.setAdapter(mBannerCouserAdapter)
                mBannerViewPager.setPageMargin(0)
                mBannerViewPager.setRevealWidth(0, 0)
                mBannerViewPager.setIndicatorVisibility(View.GONE)
                mBannerViewPager.setIndicatorStyle(4)
                mBannerViewPager.setIndicatorSliderGap(BannerUtils.dp2px(4f))
                mBannerViewPager.setIndicatorSlideMode(4)
                mBannerViewPager.setIndicatorHeight(mBannerViewPager.context.resources.getDimensionPixelOffset(R.dimen.dp_4))
                mBannerViewPager.setIndicatorSliderColor(
                    mBannerViewPager.context.resources.getColor(R.color.white80FDD000),
                    mBannerViewPager.context.resources.getColor(R.color.white)
                )
                mBannerViewPager.setIndicatorSliderWidth(
                    mBannerViewPager.context.resources.getDimensionPixelOffset(R.dimen.dp_4),
                    mBannerViewPager.context.resources.getDimensionPixelOffset(R.dimen.dp_13)
                )
                mBannerViewPager.setIndicatorView(indicatorView)
                // pos is the tapped page's index into children; getOrNull turns a missing child
                // into empty ids.
                mBannerViewPager.setOnPageClickListener { _, pos ->
                    LogHelper.d(
                        "setOnPageClickListener点击--" + pos + "--" + (bean.children?.getOrNull(pos)?.goodsId ?: "")
                    )
                    val eventType = bean.children?.getOrNull(pos)?.eventType ?: ""
                    // Event type "1" also passes the child's eventId and the flag "true" to the
                    // detail screen; any other type opens it with the goods id alone.
                    if(eventType=="1") GoodDetailActivity.start(mBannerViewPager.context,
                        bean.children?.getOrNull(pos)?.goodsId?:"",bean.children?.getOrNull(pos)?.eventId?:"","true")
                    else GoodDetailActivity.start(mBannerViewPager.context,bean.children?.getOrNull(pos)?.goodsId?:"")
                }
                // create comes last so that the adapter and the settings above apply to the pages
                // it builds.
                mBannerViewPager.create(bean.children)
            }

        }
    }

    /**
     * Icon row: splits the column's children into banner pages of up to four items and shows them
     * without autoplay.
     */
    class ProjectIconHolder(view: View) : RecyclerView.ViewHolder(view){
        val mBannerProjectItem: BannerViewPager<CouserProjectBtInfoBean> =
            view.findViewById(R.id.bannerProjectItem)
        val indicatorViewItem: IndicatorView = view.findViewById(R.id.indicatorViewItem)

        private var mBannerItemAdapter: BankProjectBannerCouserAdapter? = null

        fun bind(bean:ProjectDetailBean,position: Int,mContext: Context,mListener: ProjectGoodClickListener?){
            if(!CollectionUtils.isNullOrEmpty(bean.children)){
                val mBanList: MutableList<CouserProjectBtInfoBean> = ArrayList()
                // The non-null assertion rests on the isNullOrEmpty check above.
                val mDeviceTag: MutableList<ProjectItemBean> = bean.children!!
                var i: Int = 0
                val size: Int = mDeviceTag.size
                // Group the children into pages of up to four items each
                while (i < size) {
                    // Worked example: 10 children give i = 0, 4 and 8, producing pages of 4, 4 and
                    // 2 items. getOrNull skips the missing slots 10 and 11 on the last page.
                    val mTagList: MutableList<ProjectItemBean> = ArrayList()
                    mDeviceTag.getOrNull(i)?.let { mTagList.add(it) }
                    mDeviceTag.getOrNull(i + 1)?.let { mTagList.add(it) }
                    mDeviceTag.getOrNull(i + 2)?.let { mTagList.add(it) }
                    mDeviceTag.getOrNull(i + 3)?.let { mTagList.add(it) }
                    mBanList.add(CouserProjectBtInfoBean(mTagList))
                    i += 4
                }
                mBannerItemAdapter = BankProjectBannerCouserAdapter()
                mBannerProjectItem.setAdapter(mBannerItemAdapter)
                mBannerProjectItem.setPageMargin(0)
                mBannerProjectItem.setRevealWidth(0, 0)
                mBannerProjectItem.setIndicatorVisibility(View.GONE)
                mBannerProjectItem.setIndicatorStyle(4)
                mBannerProjectItem.setIndicatorSliderGap(BannerUtils.dp2px(4f))
                mBannerProjectItem.setIndicatorSlideMode(4)
                mBannerProjectItem.setIndicatorHeight(
                    mBannerProjectItem.context.resources.getDimensionPixelOffset(
                        R.dimen.dp_4
                    )
                )
                mBannerProjectItem.setIndicatorSliderColor(
                    mBannerProjectItem.context.resources.getColor(
                        R.color.grayE0E5EA
                    ), mBannerProjectItem.context.resources.getColor(R.color.blue9884DD)
                )
                mBannerProjectItem.setIndicatorSliderWidth(
                    mBannerProjectItem.resources.getDimensionPixelOffset(R.dimen.dp_4),
                    mBannerProjectItem.resources.getDimensionPixelOffset(R.dimen.dp_5)
                )
                mBannerProjectItem.setIndicatorView(indicatorViewItem)
                // Autoplay is turned off here, while the image banner leaves it at the library's
                // default.
                mBannerProjectItem.setAutoPlay(false)
                // A page click here only writes a log line.
                mBannerProjectItem.setOnPageClickListener { _, _ ->
                    LogHelper.d(
                        "setOnPageClickListener点击"
                    )
                }
                mBannerProjectItem.create(mBanList)
            }

        }

    }

    /**
     * Extend row: shows an image and its close button depending on bean.extend.
     */
    class ProjectExtendHolder(view: View) : RecyclerView.ViewHolder(view){
        val mRlProjectItem: RelativeLayout = view.findViewById(R.id.rl_project_item)
        val mImgExtendClose: ImageView = view.findViewById(R.id.img_extend_close)
        val mImgExtend: ImageView = view.findViewById(R.id.img_extend)
        private var mBannerCouserAdapter: BankProjectBannerAdapter? = null

        fun bind(bean:ProjectDetailBean,position: Int,mContext: Context,mListener: ProjectExtendListener?){
            // The click handlers are set again on each bind, replacing those from the row this
            // holder showed before. Tapping the image reports -2, not the row position.
            mImgExtend.click {
                mListener?.onClick(-2)
            }
            // Closing hides both views locally without changing bean.extend, so a later rebind
            // with extend true shows them again.
            mImgExtendClose.click {
                mImgExtendClose.visibility = View.GONE
                mImgExtend.visibility = View.GONE
            }

            // Comparing with true makes a null extend count as hidden.
            if (bean.extend==true) {
                mImgExtendClose.visibility = View.VISIBLE
                mImgExtend.visibility = View.VISIBLE
            } else {
                mImgExtendClose.visibility = View.GONE
                mImgExtend.visibility = View.GONE
            }

        }

    }

}
