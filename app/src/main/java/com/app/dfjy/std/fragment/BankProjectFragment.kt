/*
 * Shows one project's question bank. It reads the string arguments packed by newInstance and,
 * depending on whether mProjectId equals PROJECT_TEACH, shows either a teaching-tag header or a
 * banner carousel with an icon pager. It then fills a TabLayout/ViewPager2 pair with one
 * SubjectFragment per subject or selected tag. Subject and column lists come from JSON arguments
 * parsed with Gson or from AppColumnsApi requests sent through HttpConnect; the results are kept
 * in mSubjectBeans, mCdmBeans and mBannerList, which click handlers later read by index. Most
 * shortcut buttons open activities with the subject id stored in SPUtil under
 * "SubjectFragment_mSubjectId", not with the tab list.
 */
package com.app.dfjy.std.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.activity.BankDownActivity
import com.app.dfjy.std.activity.BankDownSLActivity
import com.app.dfjy.std.activity.BankHistoryActivity
import com.app.dfjy.std.activity.BankHistoryTchActivity
import com.app.dfjy.std.activity.BankSLHistoryActivity
import com.app.dfjy.std.activity.MessageAddToActivity
import com.app.dfjy.std.activity.MessageAddToGroupActivity
import com.app.dfjy.std.activity.MockExamDetailActivity
import com.app.dfjy.std.activity.ModleMoreActivity
import com.app.dfjy.std.activity.MyExamClearActivity
import com.app.dfjy.std.activity.MyExamCollectActivity
import com.app.dfjy.std.activity.MyExamCollectTchActivity
import com.app.dfjy.std.activity.MyExamNewActivity
import com.app.dfjy.std.activity.MyExamNewTchActivity
import com.app.dfjy.std.activity.MyQuestionActivity
import com.app.dfjy.std.activity.MyQuestionSlActivity
import com.app.dfjy.std.activity.SelfSorceActivity
import com.app.dfjy.std.adapter.BankBannerAdapter
import com.app.dfjy.std.adapter.BankProjectBannerIconAdapter
import com.app.dfjy.std.adapter.ModleCorrectAdapter
import com.app.dfjy.std.apiurl.AppColumnsApi
import com.app.dfjy.std.bean.BankBannerBean
import com.app.dfjy.std.bean.BankCdmBean
import com.app.dfjy.std.bean.CouserProjectIconInfoBean
import com.app.dfjy.std.bean.ProjectMyScoreBean
import com.app.dfjy.std.bean.SLClearBean
import com.app.dfjy.std.bean.SubjectTabBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.TagBean
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.reflect.TypeToken
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.utils.BannerUtils
import com.zhpan.indicator.IndicatorView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundColor
import retrofit2.Response

/**
 * 自己的课程-题库中的考试类型的banner
 * A simple [Fragment] subclass.
 */
class BankProjectFragment : BaseFragment() {
    /**
     * mProjectId is compared against PROJECT_TEACH throughout the class to switch between
     * teaching-tag mode and the regular bank layout. TEACH_TAG_SEL is the tag the tag picker is
     * added under, and confirmTag looks it up by that tag to remove it.
     */
    companion object {
        const val PROJECT_TEACH = "47"
        const val TEACH_TAG_SEL = "tachTagSel"

        /**
         * Every value is stored as a string under a fixed key. The lazy getters below read the
         * same keys back, including the capitalised "ItemInfo" and "BannerInfo", so any renamed
         * key here must also be renamed there.
         */
        fun newInstance(
            projectString: String,
            projectId: String,
            appColumnsId: String,
            projectName: String,
            detail: String,
            tchDetail: String,
            itemInfo: String,
            bannerInfo: String,
            isCountry: String, ) =
            BankProjectFragment().apply {
                // Arguments are set before the fragment is attached, so the lazy getters can rely
                // on requireArguments() being non-null.
                arguments = Bundle().apply {
                    putString("projectString", projectString)
                    putString("projectId", projectId)
                    putString("appColumnsId", appColumnsId)
                    putString("projectName", projectName)
                    putString("detail", detail)
                    putString("tchDetail", tchDetail)
                    putString("ItemInfo", itemInfo)
                    putString("BannerInfo", bannerInfo)
                    putString("isCountry", isCountry)
                }
            }
    }

    /**
     * Each getter reads its argument once, on first access, and falls back to "" when the key is
     * absent. requireArguments() throws if the fragment was built without arguments, so instances
     * must come from newInstance.
     */
    private val mProjectId by lazy { requireArguments().getString("projectId", "") }
    private val appColumnsId by lazy { requireArguments().getString("appColumnsId", "") }
    private val mProjectName by lazy { requireArguments().getString("projectName", "") }
    private val mDetail by lazy { requireArguments().getString("detail", "") }
    private val mTchDetail by lazy { requireArguments().getString("tchDetail", "") }
    private val mItemInfo by lazy { requireArguments().getString("ItemInfo", "") }
    private val mBannerInfo by lazy { requireArguments().getString("BannerInfo", "") }
    private val mIsCountry by lazy { requireArguments().getString("isCountry", "") }
    /**
     * Assigned only by getSubjectList from the mDetail JSON, and stays null in teaching mode. Its
     * order matches the tab positions used by setIcon, getMainColumns, createTab and the "my
     * questions" click.
     */
    private var mSubjectBeans: List<SubjectTabBean>? = null
    /**
     * The first four entries feed the four shortcut cells by position: 0 test, 1 vip, 2 gf, 3
     * point. Lists shorter than four leave the remaining cells on their layout labels.
     */
    private var mCdmBeans: List<BankCdmBean.Data>? = null
    private lateinit var mVpBankSubject: ViewPager2
    private lateinit var mIndicatorView: IndicatorView
    private lateinit var mIndicatorIconView: IndicatorView
    private lateinit var mBannerViewPager: BannerViewPager<BankBannerBean.CourseBannerData>
    private lateinit var mBannerProjectItem: BannerViewPager<CouserProjectIconInfoBean>

    private lateinit var mBannerAdapter: BankBannerAdapter
    private lateinit var mBannerItemAdapter: BankProjectBannerIconAdapter
    private lateinit var mSwipeBankProject: SwipeRefreshLayout
    private lateinit var mConsTeachTag: ConstraintLayout
    private lateinit var mClProjectItem: ConstraintLayout
    private lateinit var mClBanner: ConstraintLayout

    private lateinit var mTabSubject: TabLayout
    private lateinit var mTvTagName: TextView
    private lateinit var mIvTeachTag: TextView
    /**
     * Replaced every time the tabs are rebuilt by setTabData or setTeachTabData. onDestroy
     * detaches only the most recent mediator.
     */
    private var mMediator: TabLayoutMediator? = null
    private lateinit var mTvIntoMyQues: TextView
    private lateinit var mRlTest: RelativeLayout
    private lateinit var mRlVip: RelativeLayout
    private lateinit var mRlGf: RelativeLayout
    private lateinit var mTvTest: TextView
    private lateinit var mTvVip: TextView
    private lateinit var mTvGf: TextView
    private lateinit var mTvPoint: TextView
    private lateinit var mImgHistory: ImageView
    private lateinit var mImgCollect: ImageView
    private lateinit var rlItem: RelativeLayout
    private lateinit var mRlPoint: RelativeLayout
    private lateinit var mRlHistory: RelativeLayout
    private lateinit var mRlErrors: RelativeLayout
    private lateinit var mRlSumbit: RelativeLayout
    private lateinit var mRlCollect: RelativeLayout
    private var mRlContent: RelativeLayout? = null
    private lateinit var mRlDown: RelativeLayout
    private lateinit var mRlTchErrors: RelativeLayout
    private lateinit var mTvHistory: TextView
    private var mTv1: TextView? = null
    private var mTv2: TextView? = null
    private var mTv3: TextView? = null
    private var mTv4: TextView? = null
    private var mModleMore: TextView? = null
    private var mRvModleInfo: RecyclerView? = null
    private var mEvEmptyModle: EmptyView? = null
    private lateinit var mLlTabSubject: LinearLayout
    private lateinit var mTvMySorce: TextView

    /**
     * Kept as a separate field so the banner page-click listener can look up examEventId by page
     * position. getMainColumns assigns it right after building the banner with the same list.
     */
    private var mBannerList: List<BankBannerBean.CourseBannerData> = ArrayList()

    override fun getContentViewId(): Int = R.layout.fragment_bank_project

    /**
     * Binds every view, wires all click handlers, applies the mode-specific visibility and
     * colours, and finally loads the shortcut column names through getCdmColumns.
     */
    @SuppressLint("SetTextI18n")
    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mConsTeachTag = rootView.findViewById(R.id.consTeachTag)
        mTvTagName = rootView.findViewById(R.id.tvTagName)
        mIvTeachTag = rootView.findViewById(R.id.ivTeachTag)
        mSwipeBankProject = rootView.findViewById(R.id.swipeBankProject)
        mBannerViewPager = rootView.findViewById(R.id.bannerBankProject)
        mBannerProjectItem = rootView.findViewById(R.id.bannerProjectItem)
        mIndicatorView = rootView.findViewById(R.id.indicatorView)
        mIndicatorIconView = rootView.findViewById(R.id.indicatorViewItem)
        mClProjectItem = rootView.findViewById(R.id.clProjectItem)
        mTabSubject = rootView.findViewById(R.id.tabSubject)
        mVpBankSubject = rootView.findViewById(R.id.vpBankProject)
        mTvIntoMyQues = rootView.findViewById(R.id.tvIntoMyQues)
        mRlTest = rootView.findViewById(R.id.rl_test)
        mRlVip = rootView.findViewById(R.id.rl_vip)
        mRlGf = rootView.findViewById(R.id.rl_gf)
        mRlPoint = rootView.findViewById(R.id.rl_point)
        mRlHistory = rootView.findViewById(R.id.rl_history)
        mRlErrors = rootView.findViewById(R.id.rl_errors)
        mRlSumbit = rootView.findViewById(R.id.rl_sumbit)
        mRlCollect = rootView.findViewById(R.id.rl_collect)
        mRlDown = rootView.findViewById(R.id.rl_down)
        mRlTchErrors = rootView.findViewById(R.id.rl_tch_errors)
        mImgHistory = rootView.findViewById(R.id.img_history)
        mImgCollect = rootView.findViewById(R.id.img_collect)
        mTvHistory = rootView.findViewById(R.id.tv_history)
        mTvPoint = rootView.findViewById(R.id.tv_point)
        mTvTest = rootView.findViewById(R.id.tv_test)
        mTvVip = rootView.findViewById(R.id.tv_vip)
        mTvGf = rootView.findViewById(R.id.tv_gf)
        rlItem = rootView.findViewById(R.id.rlItem)
        mRlContent = rootView.findViewById(R.id.rl_content)
        mModleMore = rootView.findViewById(R.id.tv_8)
        mTv1 = rootView.findViewById(R.id.tv_1)
        mTv2 = rootView.findViewById(R.id.tv_2)
        mTv3 = rootView.findViewById(R.id.tv_3)
        mTv4 = rootView.findViewById(R.id.tv_4)
        mRvModleInfo = rootView.findViewById(R.id.rv_modle_info)
        mTvMySorce = rootView.findViewById(R.id.tv_my_sorce)
        mEvEmptyModle = rootView.findViewById(R.id.ev_empty_modle)
        mLlTabSubject = rootView.findViewById(R.id.ll_tabSubject)
        mClBanner = rootView.findViewById(R.id.cl_banner)

        // Pull-to-refresh reloads the column names and reruns initData. The layout is disabled
        // until finishRefresh re-enables it.
        mSwipeBankProject.setColorSchemeResources(R.color.topic_color)
        // In teaching mode no banner request follows, so the refresh is ended at once. In other
        // modes finishRefresh is called from the getMainColumns success or error callback.
        mSwipeBankProject.setOnRefreshListener {
            //请求接口 走刷新
            getCdmColumns()
            initData()
            mSwipeBankProject.isEnabled = false
            if (mProjectId == PROJECT_TEACH) {
                finishRefresh()
            }
        }
        // Adds TeachTagSelFragment into teachTagContainer under TEACH_TAG_SEL, passing the tag
        // list saved in SPUtil so the picker starts from the stored selection.
        mIvTeachTag.setOnClickListener {
            //目标学科选择
            val list = SPUtil.getTeachTagList()
            childFragmentManager.run {
                addChildFragmentByTag(
                    R.id.teachTagContainer,
                    TeachTagSelFragment.newInstance(mProjectId, mTchDetail, list),
                    TEACH_TAG_SEL
                )
            }
        }
        // The selected tab position indexes mSubjectBeans. A componentId of "1" opens
        // MyQuestionActivity and "2" opens the Sl variant; any other id, or a null list, opens
        // nothing.
        mTvIntoMyQues.setOnClickListener {
            //进入我的题集 type -1,申论 -2，预留
            val position = mTabSubject.selectedTabPosition
            when (mSubjectBeans?.get(position)?.componentId) {
                "1" -> {
                    MyQuestionActivity.start(requireContext(), mProjectId, mSubjectBeans!![position].subjectId)
                }

                "2" -> {//申论
                    MyQuestionSlActivity.start(requireContext(), mProjectId, mSubjectBeans!![position].subjectId)
                }
            }
        }
        // Each of the first three cells follows the same rule: cell N uses mCdmBeans[N]'s name and
        // id when the list has more than N entries, and otherwise falls back to its own label text
        // and an empty id. For example, with two entries the test and vip cells send server data,
        // while the gf cell sends its label and "".
        mRlTest.click {
            //真题演练
            if (mCdmBeans?.size ?: 0 > 0) {
                MessageAddToActivity.start(context, 10, mCdmBeans?.get(0)?.columnsName ?: "", mCdmBeans?.get(0)?.appColumnsId ?: "")
            } else {
                MessageAddToActivity.start(context, 10, mTvTest.text.toString(), "")
            }
        }
        mRlVip.click {
            //vip辅导班
            if (mCdmBeans?.size ?: 0 > 1) {
                MessageAddToActivity.start(context, 10, mCdmBeans?.get(1)?.columnsName ?: "", mCdmBeans?.get(1)?.appColumnsId ?: "")
            } else {
                MessageAddToActivity.start(context, 10, mTvVip.text.toString(), "")
            }
        }
        mRlGf.click {
            //冠名学校
            if (mCdmBeans?.size ?: 0 > 2) {
                MessageAddToActivity.start(context, 10, mCdmBeans?.get(2)?.columnsName ?: "", mCdmBeans?.get(2)?.appColumnsId ?: "")
            } else {
                MessageAddToActivity.start(context, 10, mTvGf.text.toString(), "")
            }
        }
        // In teaching mode this cell behaves like the others, using index 3. Other projects open
        // the group chooser instead, with a prompt that depends on whether the project name
        // contains "事业单位·笔试"; the same text also decides this cell's label at the end of
        // findViews.
        mRlPoint.click {
            //面授点赞
            if (mProjectId == PROJECT_TEACH) {
                if (mCdmBeans?.size ?: 0 > 3) {
                    MessageAddToActivity.start(context, 10, mCdmBeans?.get(3)?.columnsName ?: "", mCdmBeans?.get(3)?.appColumnsId ?: "")
                } else {
                    MessageAddToActivity.start(context, 10, mTvPoint.text.toString(), "")
                }
            } else {
                if (mProjectName.contains("事业单位·笔试")) {
                    //进入留言群选择界面
                    MessageAddToGroupActivity.start(
                        context,
                        3,
                        "咨询客服加入事业单位综合应用批改群",
                        "3"
                    )
                } else {
                    //进入留言群选择界面
                    MessageAddToGroupActivity.start(
                        context,
                        3,
                        "咨询客服加入国省考申论练习批改群",
                        "3"
                    )
                }
            }
        }
        // Teaching-mode entries require a tag saved under "techTag" plus the user id and show a
        // toast when it is empty. Other projects route by the subject id stored in SPUtil.
        mRlHistory.click {
            //历史记录
            if (mProjectId == PROJECT_TEACH) {
                if (TextUtils.isEmpty(SPUtil.getString("techTag" + SPUtil.getUserId(), ""))) {
                    ToastHelper.show("请先选择学科")
                } else {
                    BankHistoryTchActivity.open(
                        context,
                        SPUtil.getString("techTag" + SPUtil.getUserId(), ""),
                        SPUtil.getString("SubjectFragment_mSubjectId")
                    )
                }
            } else {
                // The same two fixed subject ids are tested in the collect and download handlers
                // and in setIcon, so they must stay in sync. For these ids, BankSLHistoryActivity
                // is opened with mode "1" here, "2" for collect and "3" for submitted.
                if (SPUtil.getString("SubjectFragment_mSubjectId") == "1" ||
                    SPUtil.getString("SubjectFragment_mSubjectId") == "887276967542394880"
                ) {
                    BankSLHistoryActivity.open(
                        context,
                        mProjectId,
                        SPUtil.getString("SubjectFragment_mSubjectId"),
                        "1"
                    )
                } else {
                    BankHistoryActivity.open(
                        context,
                        mProjectId,
                        SPUtil.getString("SubjectFragment_mSubjectId")
                    )
                }
            }
        }
        mRlCollect.click {
            //收藏试题
            if (mProjectId == PROJECT_TEACH) {
                if (TextUtils.isEmpty(SPUtil.getString("techTag" + SPUtil.getUserId(), ""))) {
                    ToastHelper.show("请先选择学科")
                } else {
                    MyExamCollectTchActivity.start(
                        requireContext(),
                        SPUtil.getString("techTag" + SPUtil.getUserId(), ""),
                        SPUtil.getString("SubjectFragment_mSubjectId")
                    )
                }
            } else {
                if (SPUtil.getString("SubjectFragment_mSubjectId") == "1" ||
                    SPUtil.getString("SubjectFragment_mSubjectId") == "887276967542394880"
                ) {
                    BankSLHistoryActivity.open(
                        context,
                        mProjectId,
                        SPUtil.getString("SubjectFragment_mSubjectId"),
                        "2"
                    )
                } else {
                    MyExamCollectActivity.start(
                        requireContext(),
                        mProjectId,
                        SPUtil.getString("SubjectFragment_mSubjectId")
                    )
                }
            }
        }
        // Visible only when setIcon takes its branch for the two fixed subject ids; teaching mode
        // and the other subjects hide it.
        mRlSumbit.click {
            //我已提交
            BankSLHistoryActivity.open(
                context,
                mProjectId,
                SPUtil.getString("SubjectFragment_mSubjectId"),
                "3"
            )
        }

        // Same handler as mRlTchErrors. Only one of the two is visible in each mode: teaching mode
        // shows mRlTchErrors, and setIcon shows mRlErrors.
        mRlErrors.click {
            //历史错卷
            if (mProjectId == PROJECT_TEACH) {
                if (TextUtils.isEmpty(SPUtil.getString("techTag" + SPUtil.getUserId(), ""))) {
                    ToastHelper.show("请先选择学科")
                } else {
                    MyExamNewTchActivity.start(
                        requireContext(),
                        SPUtil.getString("techTag" + SPUtil.getUserId(), ""),
                        SPUtil.getString("SubjectFragment_mSubjectId")
                    )
                }
            } else {
                MyExamNewActivity.start(
                    requireContext(),
                    mProjectId,
                    mProjectName,
                    SPUtil.getString("SubjectFragment_mSubjectId")
                )
            }
        }
        // Duplicate of the mRlErrors handler, kept on the teaching-mode view so either visible
        // cell leads to the same screens.
        mRlTchErrors.click {
            //历史错卷
            if (mProjectId == PROJECT_TEACH) {
                if (TextUtils.isEmpty(SPUtil.getString("techTag" + SPUtil.getUserId(), ""))) {
                    ToastHelper.show("请先选择学科")
                } else {
                    MyExamNewTchActivity.start(
                        requireContext(),
                        SPUtil.getString("techTag" + SPUtil.getUserId(), ""),
                        SPUtil.getString("SubjectFragment_mSubjectId")
                    )
                }
            } else {
                MyExamNewActivity.start(
                    requireContext(),
                    mProjectId,
                    mProjectName,
                    SPUtil.getString("SubjectFragment_mSubjectId")
                )
            }
        }
        // Downloads split on the same two subject ids: those ids open BankDownSLActivity, and
        // every other id opens BankDownActivity.
        mRlDown.click {
            //下载试卷
            if (SPUtil.getString("SubjectFragment_mSubjectId") == "1" ||
                SPUtil.getString("SubjectFragment_mSubjectId") == "887276967542394880"
            ) {
                BankDownSLActivity.open(
                    context,
                    mProjectId,
                    SPUtil.getString("SubjectFragment_mSubjectId")
                )
            } else {
                BankDownActivity.open(
                    context,
                    mProjectId,
                    SPUtil.getString("SubjectFragment_mSubjectId")
                )
            }
        }
        // Opens the module practice list with type 1 for this project.
        mModleMore?.click {
            //进入模块练习更多
            ModleMoreActivity.start(context, 1, mProjectId, mProjectName)
        }
        // Opens SelfSorceActivity for the project and the subject id saved in SPUtil.
        mTvMySorce.click {
            //想提高成绩
            SelfSorceActivity.start(
                context,
                mProjectId,
                mProjectName,
                SPUtil.getString("SubjectFragment_mSubjectId")
            )
        }
        // Teaching mode uses INVISIBLE for the download cell, which keeps its space in the row,
        // swaps in the teaching icons and shows the fixed rlItem row. Otherwise setIcon(0) runs
        // while mSubjectBeans is usually still null, so the subject id becomes "", which matches
        // neither fixed id, and the icon pager is built.
        if (mProjectId == PROJECT_TEACH) {
            mRlDown.visibility = View.INVISIBLE
            mRlTchErrors.visibility = View.VISIBLE
            mRlErrors.visibility =  View.GONE
            mRlSumbit.visibility = View.GONE
            mImgHistory.setImageResource(R.mipmap.ic_t_ls_tch_item)
            mImgCollect.setImageResource(R.mipmap.ic_t_cc_tch_item)
            rlItem.visibility = View.VISIBLE
            mClProjectItem.visibility = View.GONE
        } else {
            setIcon(0)
        }
        // Picks the header (tag bar or banner container) and the background colour of rlItem and
        // the pager. Non-teaching projects also fix the point cell's label here, and initCdmCloums
        // never overwrites that label for them.
        if (mProjectId == PROJECT_TEACH) {
            mConsTeachTag.visibility = View.VISIBLE
            mClBanner.visibility = View.GONE
            rlItem.backgroundColor = ContextCompat.getColor(context, R.color.garyF6EFF7)
            mVpBankSubject.backgroundColor = ContextCompat.getColor(context, R.color.garyF6EFF7)
        } else {
            mConsTeachTag.visibility = View.GONE
            mClBanner.visibility = View.VISIBLE
            rlItem.backgroundColor = ContextCompat.getColor(context, R.color.white)
            mVpBankSubject.backgroundColor = ContextCompat.getColor(context, R.color.white)
            if (mProjectName.contains("事业单位·笔试")) {
                mTvPoint.text = "综合应用"
            } else {
                mTvPoint.text = "申论练习"
            }
        }
        // Runs after the labels above are set, so server column names replace the layout defaults
        // once they arrive.
        getCdmColumns()
    }

    /**
     * Takes a tab index into mSubjectBeans. It first resets the icons and visibilities that
     * teaching mode changes, then shows either the paged icon banner or, for the two fixed subject
     * ids, the rlItem row with "练习历史" and the submitted cell. It is called again from
     * onTabSelected, so each tab switch rebuilds the adapter and listener.
     */
    fun setIcon(tab: Int) {
        mRlDown.visibility = View.VISIBLE
        mRlTchErrors.visibility = View.GONE
        mRlErrors.visibility =  View.VISIBLE
        mImgHistory.setImageResource(R.mipmap.ic_t_ls_item)
        mImgCollect.setImageResource(R.mipmap.ic_t_cc_item)
        // An index out of range or a null list yields "". That counts as "neither fixed id" and
        // lands in the icon banner branch.
        if (mSubjectBeans?.getOrNull(tab)?.subjectId?:"" != "1" && mSubjectBeans?.getOrNull(tab)?.subjectId?:"" != "887276967542394880") {
            mRlSumbit.visibility = View.GONE
            mRlErrors.visibility =  View.VISIBLE
            mTvHistory.text = "历史记录"
            rlItem.visibility = View.GONE
            mClProjectItem.visibility = View.VISIBLE
            // Builds two pages: the first holds four icons (errors, history, collect, download)
            // and the second holds only "已排除题".
            val item1 = arrayListOf<CouserProjectIconInfoBean>()
            val iconList = arrayListOf<SLClearBean>()
            iconList.add(SLClearBean("错题巩固", ""))
            iconList.add(SLClearBean("历史记录", ""))
            iconList.add(SLClearBean("收藏试题", ""))
            iconList.add(SLClearBean("下载试卷", ""))
            val item = CouserProjectIconInfoBean(iconList)
            item1.add(item)
            val iconList3 = arrayListOf<SLClearBean>()
            iconList3.add(SLClearBean("已排除题", ""))
            val item3 = CouserProjectIconInfoBean(iconList3)
            item1.add(item3)
            mBannerItemAdapter = BankProjectBannerIconAdapter()
            mBannerItemAdapter.setListener(object : BankProjectBannerIconAdapter.BeLikedListener {
                // Clicks are dispatched by label, so every string in this when must match a label
                // added to iconList exactly, or the click does nothing.
                override fun onClick(name: String) {
                    when (name) {
                        "错题巩固" -> {//历史错卷
                            MyExamNewActivity.start(
                                requireContext(),
                                mProjectId,
                                mProjectName,
                                SPUtil.getString(
                                    "SubjectFragment_mSubjectId"
                                )
                            )
                        }

                        "历史记录" -> {//历史记录
                            BankHistoryActivity.open(
                                context,
                                mProjectId,
                                SPUtil.getString("SubjectFragment_mSubjectId")
                            )
                        }

                        "收藏试题" -> {//收藏试题
                            MyExamCollectActivity.start(
                                requireContext(),
                                mProjectId,
                                SPUtil.getString("SubjectFragment_mSubjectId")
                            )
                        }

                        "下载试卷" -> {//下载试卷
                            BankDownActivity.open(
                                context,
                                mProjectId,
                                SPUtil.getString("SubjectFragment_mSubjectId")
                            )
                        }
                        "已排除题" -> {//已排除
                            MyExamClearActivity.start(
                                requireContext(),
                                mProjectId,
                                SPUtil.getString("SubjectFragment_mSubjectId")
                            )
                        }
                    }
                }
            })
            // The pager is configured for single full-width pages with no reveal and a hidden
            // built-in indicator. The custom mIndicatorIconView is attached below instead.
            mBannerProjectItem.setAdapter(mBannerItemAdapter)
            mBannerProjectItem.setPageMargin(0)
            mBannerProjectItem.setRevealWidth(0, 0) //设置左右预留view的宽高
            mBannerProjectItem.setIndicatorVisibility(View.GONE)
            mBannerProjectItem.setIndicatorStyle(4)
            mBannerProjectItem.setIndicatorSliderGap(
                BannerUtils.dp2px(4f)
            )
            mBannerProjectItem.setIndicatorSlideMode(4)
            mBannerProjectItem.setIndicatorHeight(mBannerProjectItem.context.resources.getDimensionPixelOffset(R.dimen.dp_4))
            mBannerProjectItem.setIndicatorSliderColor(mBannerProjectItem.context.resources.getColor(R.color.grayE0E5EA), mBannerProjectItem.context.resources.getColor(R.color.blue9884DD))
            mBannerProjectItem.setIndicatorSliderWidth(
                mBannerProjectItem.resources.getDimensionPixelOffset(R.dimen.dp_4),
                mBannerProjectItem.resources.getDimensionPixelOffset(R.dimen.dp_5)
            )
            // 自定义指示器
            mBannerProjectItem.setIndicatorView(mIndicatorIconView)
            // Autoplay is off, and page clicks only log. Real navigation happens through the
            // adapter listener set above.
            mBannerProjectItem.setAutoPlay(false)
            mBannerProjectItem.setOnPageClickListener { clickedView, position ->
                LogHelper.d("setOnPageClickListener点击" )
            }
            //设置数据
            mBannerProjectItem.create(item1)
        }else{
            mRlSumbit.visibility = View.VISIBLE
            mRlErrors.visibility =  View.GONE
            mTvHistory.text = "练习历史"
            rlItem.visibility = View.VISIBLE
            mClProjectItem.visibility = View.GONE
        }
    }

    /**
     * Every resume outside teaching mode re-requests the banners for the currently selected
     * subject, so region or subject changes made on other screens are picked up.
     */
    override fun onResume() {
        super.onResume()
        if (mProjectId != PROJECT_TEACH) {
            getMainColumns("1")
        }
    }

    /**
     * Registration is paired with the unregister call in onDestroy, and is needed for onEvent to
     * receive SucNoteBean posts.
     */
    override fun initView() {
        EventBus.getDefault().register(this)
    }

    private fun initViewPager() {
    }

    /**
     * Copies the column names at indices 0–3 onto the shortcut labels, using "" for a null name;
     * entries beyond index 3 are ignored. Index 3 is applied only in teaching mode, because other
     * projects keep the label set in findViews.
     */
    fun initCdmCloums() {
        mCdmBeans?.forEachIndexed { index, data ->
            when (index) {
                0 -> {
                    mTvTest.text = data.columnsName ?: ""
                }

                1 -> {
                    mTvVip.text = data.columnsName ?: ""
                }

                2 -> {
                    mTvGf.text = data.columnsName ?: ""
                }

                3 -> {
                    //面授点赞
                    if (mProjectId == PROJECT_TEACH) {
                        mTvPoint.text = data.columnsName ?: ""
                    }
                }
            }
        }
    }

    //刷新结束
    fun finishRefresh() {
        // Stops the spinner and re-enables the pull gesture that the refresh listener disabled.
        mSwipeBankProject.isRefreshing = false
        mSwipeBankProject.isEnabled = true
    }

    /**
     * In teaching mode with no saved tags, it shows the tag picker with no preselection. With
     * saved tags, it builds the header text and tabs the same way confirmTag does. Other projects
     * parse the subject list from mDetail.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        super.initData()
        if (mProjectId == PROJECT_TEACH) {
            val list = SPUtil.getTeachTagList()
            if (list.isNullOrEmpty()) {
                childFragmentManager.run {
                    addChildFragmentByTag(
                        R.id.teachTagContainer,
                        TeachTagSelFragment.newInstance(mProjectId, mTchDetail, null),
                        TEACH_TAG_SEL
                    )
                }
            } else {
                // Joins the selected child names from every level except index 0, each followed by
                // "·". For example, levels [root, A{x selected}, B{y selected, z}] give "x·y·",
                // which becomes "x·y" after the suffix is removed.
                val teachTag = StringBuilder()
                list.forEachIndexed { index, tagBean ->
                    if (index > 0) {
                        //只获取标签子集 最后一项的科目
                        //1、获取到选择的标签集
                        tagBean.childs?.let {
                            if (it.isEmpty()) {
                                // Only this level is skipped, as in confirmTag; the loop carries
                                // on with the remaining levels.
                                return@forEachIndexed
                            }
                            for (b in tagBean.childs) {
                                if (b.isSelected) {
                                    teachTag.append(b.tagName + "·")
                                }
                            }
                        }
                    }
                }
                // removeSuffix strips only the last "·"; when nothing was selected the label
                // becomes "".
                val tagName = teachTag.toString()
                mTvTagName.text = tagName.removeSuffix("·")
                //获取到科目
                val subjects = ArrayList<TagBean>()
                // Only the selected children of the last level become tabs. The earlier levels
                // affect nothing but the header text.
                val childs = list[list.size - 1].childs
                for (sub in childs) {
                    if (sub.isSelected) {
                        subjects.add(sub)
                    }
                }
                setTeachTabData(subjects) //设置学科
            }
        } else {
            getSubjectList()
        }
    }


    /**
     * Detaching the mediator removes its listeners from the TabLayout and ViewPager2 before the
     * views go away.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMediator?.let {
            if (it.isAttached())
                it.detach()
        }
        EventBus.getDefault().unregister(this)
    }

    /**
     * Requests banners for the saved bank city and province, the project, and the selected tab's
     * subject id ("" when there is no tab or list). Only columnsType "1" is acted on.
     */
    private fun getMainColumns(columnsType: String) {
        val homeBanner = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getHomeBanner(
                SPUtil.getBankCityId(),
                SPUtil.getBankProvinceId(),
                mProjectId,
                mSubjectBeans?.getOrNull(mTabSubject.selectedTabPosition)?.subjectId ?: ""
            )
        // On HTTP 200 with a passing checkCode and non-null data, an empty list hides the banner
        // container, and a non-empty list builds the carousel and stores it for page clicks. Any
        // other status shows a toast built from the error body.
        HttpConnect.networkRequest(homeBanner, object :
                BaseObserver<Response<BaseBean<ArrayList<BankBannerBean.CourseBannerData>>>>(getContext(), null) {
                override fun onHandleSuccess(t: Response<BaseBean<ArrayList<BankBannerBean.CourseBannerData>>>?) {
                    // Runs first so the refresh ends even when the body fails checks or parsing
                    // throws into the catch below.
                    finishRefresh()
                    try {
                        if (t != null && t.code() == 200) {
                            val body = t.body()
                            if (body != null) {
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "") && body.data != null) {
                                    // The banner is rebuilt before mBannerList is replaced, but
                                    // clicks can only happen later, so both refer to the same list
                                    // by then.
                                    if (TextUtils.equals("1", columnsType)) {
                                        if (CollectionUtils.isNullOrEmpty(body.data)){
                                            mClBanner.visibility=View.GONE
                                        }else{
                                            setBannerData(body.data!!)
                                            mBannerList = body.data!!
                                            mClBanner.visibility=View.VISIBLE
                                        }
                                    }
                                }
                            }
                        } else {
                            // Any exception thrown in this success path, including while reading
                            // the error body, is caught below and passed to
                            // StatusCodeUtil.errorException.
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t!!.code(),
                                    t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    finishRefresh()
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    //获取学科列表
    @SuppressLint("SetTextI18n")
    private fun getSubjectList() {
        // The subject list arrives as a JSON argument; this method sends no request.
        LogHelper.d("mDetail=$mDetail")
        val listType = object : TypeToken<List<SubjectTabBean>>() {
        }.type
        // TypeToken keeps the generic List<SubjectTabBean> type so Gson builds typed elements.
        val data = GsonUtil.buildGson().fromJson<List<SubjectTabBean>>(mDetail, listType)
        // Only a non-empty list replaces mSubjectBeans and rebuilds the tabs. An empty array
        // leaves any previous tabs in place.
        if (data.isNotEmpty()) {
            mSubjectBeans = data
            setTabData()
        }
    }


    private fun getCdmColumns() {
        // An embedded ItemInfo JSON takes priority over the network. It is parsed and assigned
        // even when the array is empty, which leaves the labels on their defaults.
        if (mItemInfo.isNotEmpty()){
            val listType = object : TypeToken<List<BankCdmBean.Data>>() {
            }.type
            val data = GsonUtil.buildGson().fromJson<List<BankCdmBean.Data>>(mItemInfo, listType)
            mCdmBeans = data
            initCdmCloums()
        }else{
            // The server fallback uses appColumnsId. Here a non-empty result is required before
            // mCdmBeans is replaced, so an empty response keeps the previous names.
            val cdmAppColumns = RetrofitFactory.getServices(AppColumnsApi::class.java)
                .getCdmAppColumns(appColumnsId)
            HttpConnect.networkRequest(cdmAppColumns, object :
                    BaseObserver<Response<BaseBean<ArrayList<BankCdmBean.Data>>>>(getContext(), false) {
                    override fun onHandleSuccess(t: Response<BaseBean<ArrayList<BankCdmBean.Data>>>?) {
                        try {
                            if (t != null && t.code() == 200) {
                                val body = t.body()
                                if (body != null) {
                                    if (StatusCodeUtil.checkCode(
                                            body.code ?: 0,
                                            body.msg ?: ""
                                        ) && body.data != null
                                    ) {
                                        // body.data is read again inside let, and the same list is
                                        // what gets stored.
                                        body.data?.let { data ->
                                            if (data.isNotEmpty()) {
                                                mCdmBeans = body.data
                                                initCdmCloums()
                                            }
                                        }
                                    }
                                }
                            } else {
                                ToastHelper.show(
                                    StatusCodeUtil.errorToast(
                                        t!!.code(),
                                        t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    override fun onHandleError(e: Throwable) {
                        super.onHandleError(e)
                        StatusCodeUtil.handleErrorException(e)
                    }
                })
        }
    }

    private fun getMyScore() {
        val myScore = RetrofitFactory.getServices(AppColumnsApi::class.java)
            .getMyScore(mProjectId, SPUtil.getBankProvinceId(), SPUtil.getBankCityId())
        // Requests scores for the project, province and city. On a passing code it hands non-null
        // data to initRadar; otherwise it shows a toast or reports an exception as in
        // getMainColumns.
        HttpConnect.networkRequest(myScore, object : BaseObserver<Response<BaseBean<ProjectMyScoreBean>>>(getContext(), null) {
                override fun onHandleSuccess(t: Response<BaseBean<ProjectMyScoreBean>>?) {
                    try {
                        if (t != null && t.code() == 200) {
                            val body = t.body()
                            if (body != null) {
                                if (StatusCodeUtil.checkCode(body.code ?: 0, body.msg ?: "")) {
                                    body.data?.let {
                                        initRadar(it)
                                    }
                                }
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    t!!.code(),
                                    t.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }

                }

                // The error parameter is nullable here, so only a non-null throwable is reported.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.run {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })

    }

    /**
     * 设置轮播
     */
    private fun setBannerData(bannderInfo: List<BankBannerBean.CourseBannerData>) {
        // Thin wrapper; all configuration happens in initBanner.
        initBanner(bannderInfo)
    }

    private fun initBanner(bannerData: List<BankBannerBean.CourseBannerData>) {
        // Each call creates a fresh adapter and passes new data to create(). The lifecycle
        // registration ties the carousel's autoplay to this fragment's lifecycle.
        mBannerAdapter = BankBannerAdapter()
        mBannerViewPager.setLifecycleRegistry(lifecycle)
        mBannerViewPager.setAdapter(mBannerAdapter)
        mBannerViewPager.setPageMargin(0)
        mBannerViewPager.setRevealWidth(0, 0) //设置左右预留view的宽高
        mBannerViewPager.setPageStyle(0)
        mBannerViewPager.setIndicatorVisibility(View.GONE)
        mBannerViewPager.setIndicatorStyle(4)
        mBannerViewPager.setIndicatorSliderGap(
            BannerUtils.dp2px(4f)
        )
        mBannerViewPager.setIndicatorSlideMode(4)
        mBannerViewPager.setIndicatorHeight(mBannerViewPager.resources.getDimensionPixelOffset(R.dimen.dp_4))
        mBannerViewPager.setIndicatorSliderColor(requireContext().resources.getColor(R.color.white), requireContext().resources.getColor(R.color.white))
        mBannerViewPager.setIndicatorSliderWidth(
            mBannerViewPager.resources.getDimensionPixelOffset(R.dimen.dp_4),
            mBannerViewPager.resources.getDimensionPixelOffset(R.dimen.dp_13)
        )
        mBannerViewPager.setIndicatorView(mIndicatorView)
        // The position indexes mBannerList, not bannerData. A null examEventId is sent as "",
        // together with the project id.
        mBannerViewPager.setOnPageClickListener { _, position ->
            MockExamDetailActivity.start(
                mBannerViewPager.context,
                mBannerList[position].examEventId ?: "",
                mProjectId
            )
        }
        //设置数据
        mBannerViewPager.create(bannerData)
    }

    /**
     * 设置tab 科目
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun setTabData() {
        // Clears old tabs before a rebuild, for example on pull-to-refresh, so that tabs are not
        // duplicated when the mediator re-attaches.
        if (mTabSubject.childCount > 0) {
            mTabSubject.removeAllTabs()
        }
        // The listener is added again on every call and is not removed by removeAllTabs, because
        // TabLayout keeps selection listeners separately from its tabs.
        mTabSubject.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabLayout = tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                if (mProjectId != PROJECT_TEACH) {
                    getMainColumns("1")
                    setIcon(tab.position)
                }
                // The selected tab background depends on the "themeCode" setting: "1" gets the
                // year style, and any other value gets the default checked style.
                if (SPUtil.getString("themeCode").equals("1")){
                    tabLayout?.setBackgroundResource(R.drawable.checked_bank_year_bg)
                }else {
                    tabLayout?.setBackgroundResource(R.drawable.checked_bank_bg)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabLayout = tab.customView?.findViewById<TextView>(R.id.tvTabItem)
                tabLayout?.setBackgroundResource(R.drawable.normal_bg)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // 这里可以处理tab重新选中时的逻辑
            }
        })
        // ViewPager2 rejects an offscreen page limit of 0, hence the size check. Setting it to the
        // subject count keeps every subject page alive once created.
        if (mSubjectBeans!!.size > 0) {
            mVpBankSubject.offscreenPageLimit = mSubjectBeans!!.size
        }
        // The item count reads mSubjectBeans on every call, so the adapter always reflects the
        // current field.
        mVpBankSubject.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int = mSubjectBeans!!.size

            override fun createFragment(position: Int): Fragment {
                return createTab(position)
            }
        }
        // Each tab gets an inflated custom view. The selection listener later finds tvTabItem
        // inside that same view to swap its background.
        val mediatorStrategy =
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.customView = getCustomView(mSubjectBeans!![position].subjectName)
            }
        mMediator = TabLayoutMediator(mTabSubject, mVpBankSubject, mediatorStrategy)
        mMediator!!.attach()
    }

    private fun getCustomView(tabString: String): View {
        val v = LayoutInflater.from(getContext()).inflate(R.layout.item_tab_bank_item, null)
        (v.findViewById(R.id.tvTabItem) as TextView).text = tabString
        return v
    }

    private fun setTeachTabData(teachTabs: List<TagBean>) {
        if (mTabSubject.childCount > 0) {
            mTabSubject.removeAllTabs()
        }
        // Fixed limit of 6, independent of how many tags were selected. This method adds no
        // selection listener of its own, and its tabs use plain text instead of custom views.
        mVpBankSubject.offscreenPageLimit = 6
        mVpBankSubject.adapter = object : FragmentStateAdapter(childFragmentManager, lifecycle) {
            override fun getItemCount(): Int = teachTabs.size

            override fun createFragment(position: Int): Fragment {
                return createTeachTab(position, teachTabs)
            }
        }
        // The tab text is the tag name, read from the same list the adapter uses.
        val mediatorStrategy =
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = teachTabs[position].tagName
            }
        mMediator = TabLayoutMediator(mTabSubject, mVpBankSubject, mediatorStrategy)
        mMediator!!.attach()
    }

    fun createTeachTab(position: Int, teachTabs: List<TagBean>): Fragment {
        // When no child fragment with this tag exists, a new SubjectFragment is built from the
        // saved "techTag" value and the tag's id. A null componentId defaults to "3".
        var fragment = childFragmentManager.findFragmentByTag("fTeach$position")
        if (fragment == null) {
            fragment = SubjectFragment.newInstance(
                SPUtil.getString("techTag" + SPUtil.getUserId(), ""),
                teachTabs[position].tagId,
                mProjectName,
                teachTabs[position].componentId?:"3",
                mProjectId,mIsCountry
            )
        }
        return fragment
    }

    private fun createTab(position: Int): Fragment {
        // FragmentStateAdapter tags its own pages "f" followed by the item id, which equals the
        // position by default. This lookup therefore returns a page the adapter already added, if
        // there is one.
        var fragment = childFragmentManager.findFragmentByTag("f$position")
        if (fragment == null) {
            fragment = SubjectFragment.newInstance(
                mProjectId,
                mSubjectBeans!![position].subjectId,
                mProjectName,
                mSubjectBeans!![position].componentId, mProjectId,mIsCountry
            )
        }
        return fragment

    }

    //确认选择标签
    fun confirmTag(list: List<TagBean>) {
        // Removes the picker if it is present. Committing with state loss lets this run even after
        // the state has been saved.
        childFragmentManager.beginTransaction().run {
            val selFragment = childFragmentManager.findFragmentByTag(TEACH_TAG_SEL)
            if (selFragment != null) {
                remove(selFragment)
            }
            commitAllowingStateLoss()
        }
        // Runs the removal at once so the container is empty before the tabs are rebuilt.
        childFragmentManager.executePendingTransactions()
        val teachTag = StringBuilder()
        list.forEachIndexed { index, tagBean ->
            if (index > 0) {
                //只获取标签子集 最后一项的科目
                //1、获取到选择的标签集
                if (tagBean.childs.isNullOrEmpty())
                    // Only this level is skipped, as in initData; the loop carries on with the
                    // remaining levels.
                    return@forEachIndexed
                for (b in tagBean.childs!!) {
                    if (b.isSelected) {
                        teachTag.append(b.tagName + "·")
                    }
                }
            }
        }
        val tagName = teachTag.toString()
        mTvTagName.text = tagName.removeSuffix("·")
        //获取到科目
        val subjects = ArrayList<TagBean>()
        // Precondition: list must be non-empty, because its last element supplies the tab
        // subjects, exactly as in initData.
        val childs = list[list.size - 1].childs
        for (sub in childs) {
            if (sub.isSelected) {
                subjects.add(sub)
            }
        }
        setTeachTabData(subjects)
    }

    /**
     * 画想提高成绩
     */
    private fun initRadar(mProjectListBean: ProjectMyScoreBean) {
        // Each personal score, with missing values replaced by "0", is passed through
        // DateUtil.subZeroAndDot before display. The fourth label joins last year's max, average
        // and min into one line in that order.
        mTv1?.setText(
            DateUtil.subZeroAndDot(
                mProjectListBean?.myScore?.personalScoreMax ?: "0"
            ).toString()
        )
        mTv2?.setText(
            DateUtil.subZeroAndDot(
                mProjectListBean?.myScore?.personalScoreAvg ?: "0"
            ).toString()
        )
        mTv3?.setText(
            DateUtil.subZeroAndDot(
                mProjectListBean?.myScore?.personalScoreMin ?: "0"
            ).toString()
        )
        mTv4?.setText(
            "去年进面分参考：最高 " + DateUtil.subZeroAndDot(
                mProjectListBean?.myScore?.lastYearScoreMax ?: "0"
            ) +
                    "  平均 " + DateUtil.subZeroAndDot(mProjectListBean?.myScore?.lastYearScoreAvg ?: "0") +
                    "  最低 " + DateUtil.subZeroAndDot(
                mProjectListBean?.myScore?.lastYearScoreMin ?: "0"
            )
        )

        // A non-empty module list gets a new layout manager and a ModleCorrectAdapter of type 1.
        // Otherwise the RecyclerView is hidden and the empty view is shown in its place.
        if (!CollectionUtils.isNullOrEmpty(mProjectListBean?.myScoreModules)) {
            mRvModleInfo?.visibility = View.VISIBLE
            mEvEmptyModle?.visibility = View.GONE
            // 创建LinearLayoutManager实例
            val layoutManager = LinearLayoutManager(context)
            // 将LayoutManager设置给RecyclerView
            mRvModleInfo?.layoutManager = layoutManager
            var adapter = ModleCorrectAdapter(context, 1)
            // 将Adapter设置给RecyclerView
            mRvModleInfo?.adapter = adapter
            mProjectListBean?.myScoreModules?.let { adapter.setData(it) }
        } else {
            mRvModleInfo?.visibility = View.GONE
            mEvEmptyModle?.visibility = View.VISIBLE
        }
    }

    /**
     * Delivered on the main thread. Only a SucNoteBean named "题库地区设置刷新" outside teaching mode
     * reloads the banners; the reload reads the province and city ids from SPUtil.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucNoteBean) {
        if (event.name == "题库地区设置刷新" && mProjectId != PROJECT_TEACH) {
            getMainColumns("1")
        }
    }

}
