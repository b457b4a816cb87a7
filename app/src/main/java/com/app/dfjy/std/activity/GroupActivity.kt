/*
 * Shows one product's group screen: a TabLayout bound to a swipe-disabled ViewPager2, with pages
 * built from two parallel intent lists of tab titles and tab type codes. Selecting a tab restyles
 * its custom view and sets up the HeadView's right-side controls from the type code at the same
 * index. On creation it saves any floating player and closes the float window. It also asks the
 * server whether recording is allowed and sets FLAG_SECURE when it is not. String events on the
 * main thread can jump to the course tab and replay a saved video, or close the screen.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.AllowRecBean
import com.app.dfjy.std.bean.CourseVideoBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.EmptyFragment
import com.app.dfjy.std.fragment.GroupCourseNewFragment
import com.app.dfjy.std.fragment.GroupExamFragment
import com.app.dfjy.std.fragment.GroupExperienceFragment
import com.app.dfjy.std.fragment.GroupFileFragment
import com.app.dfjy.std.fragment.GroupQuestionFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.AndroidBug5497Workaround
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.aliyunpaly.download.AliyunDownloadMediaInfo
import com.app.dfjy.std.utils.floatUtil.FloatWindow
import com.app.dfjy.std.utils.systembar.SystemBarTintManager
import com.app.dfjy.std.views.video.FloatPlayerView
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab
import com.google.android.material.tabs.TabLayoutMediator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Response

class GroupActivity : BaseNetWorkActivity() {


    /** 创建时的参数信息**/
    private val mTabs: List<String> by lazy {
        // Tab titles; index i pairs with mTabsValue[i], which holds that tab's type code.
        this.intent.getStringArrayListExtra("chatTabs") as MutableList<String>
    }

    /**
     * Type codes per tab: "2" course, "3" exam, "4" file, "5" question, "6" experience, anything
     * else an EmptyFragment. "1" and "2" also change the header when the tab is selected.
     */
    private val mTabsValue: List<String> by lazy {
        this.intent.getStringArrayListExtra("chatTabsValue") as MutableList<String>
    }

    /**
     * Defaults to 0 when absent. It is passed to every page fragment, and 1 or 2 makes onCreate
     * open on the course tab.
     */
    private val mVideoType: Int by lazy {
        this.intent.getIntExtra("videoType", 0)
    }

    private val mGoodId by lazy {
        this.intent.getStringExtra("goodId")
    }

    private val mGoodName by lazy {
        this.intent.getStringExtra("goodname")
    }

    private lateinit var mHead: HeadView
    private lateinit var mTabGroup: TabLayout
    private lateinit var mVpGroup: ViewPager2
    private var mMediator: TabLayoutMediator? = null
    /**
     * Set only when the course page is created, so download callbacks and course events can reach
     * it; stays null until then.
     */
    var mGroupCourse: GroupCourseNewFragment? = null

    companion object {
        /**
         * Held in the companion so it outlives a single activity; onCreate calls onSave on it
         * before destroying the FloatWindow.
         */
        var floatPlayerView: FloatPlayerView? = null

        @JvmStatic
        fun start(
            context: Context, goodId: String, goodname: String,
            tabs: ArrayList<String>?, tabsValue: ArrayList<String>?, videoType: Int
        ) {
            val i = Intent(context, GroupActivity::class.java)
            // NEW_TASK lets start be called with a non-activity context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.putExtra("goodId", goodId)
            i.putExtra("goodname", goodname)
            i.putExtra("videoType", videoType)
            i.putStringArrayListExtra("chatTabs", tabs)
            i.putStringArrayListExtra("chatTabsValue", tabsValue)
            context.startActivity(i)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group)
        ImmersionBarUtils.setNoBarWhite(this)
        AndroidBug5497Workaround.assistActivity(this, SystemBarTintManager.getStatusBarHeight(this))
        // Asynchronous; FLAG_SECURE may be applied after the pages are already visible.
        getGoodsAllowRecFlag()
        floatPlayerView?.onSave()
        FloatWindow.destroy()
        mHead = findViewById(R.id.head)
        mTabGroup = findViewById(R.id.tabGroup)
        mVpGroup = findViewById(R.id.vpGroup)
        // Swiping is off, so pages change only through tab selection.
        mVpGroup.isUserInputEnabled = false
        mHead.setTitle(mGoodName)
        mHead.setRightClickListener {
            searchConent()
        }
        mTabGroup.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                val tvSearchProject = tab?.customView?.findViewById<TextView>(R.id.tvSearchProject)
                tvSearchProject?.setTextColor(ContextCompat.getColor(this@GroupActivity, R.color.white))
                tvSearchProject?.setBackgroundResource(R.drawable.bg_r16_blue)
                // Right-side controls are reset to the default single icon first; the branches
                // below then adjust them for the selected type.
                mHead.getRightTextView()?.visibility = View.GONE
                mHead.getRightTwo()?.visibility = View.GONE
                mHead.getRightView()?.visibility = View.VISIBLE
                // The index is found by matching the tab's displayed title in mTabs, so duplicate
                // titles resolve to the first one. Example: titles ["课程","考试"] with codes
                // ["2","3"]; selecting 考试 gives index 1 and code "3". A miss gives -1, which the
                // range check skips.
                val postion = mTabs.indexOf(tvSearchProject?.text ?: "")
                if (postion in 0 until mTabsValue.size) {
                    if (mTabsValue[postion] == "1") {
                        mHead.setVisibility(View.VISIBLE)
                        (mHead.getRightView() as ImageView).setImageResource(R.mipmap.ic_group_setting)
                    } else if (mTabsValue[postion] == "2") {
                        mHead.setVisibility(View.GONE)
                    } else {
                        mHead.setVisibility(View.VISIBLE)
                        (mHead.getRightView() as ImageView).setImageResource(R.mipmap.ic_search_bg)
                        if (mTabsValue[postion] == "3") { // 考试页右侧显示下载和搜索
                            mHead.getRightView()?.visibility = View.GONE
                            mHead.setRightText("下载")
                            mHead.getRightTwo()?.visibility = View.VISIBLE
                            mHead.getRightTwo()?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_search_bg, 0, 0, 0)
                            // The current label is posted before it toggles, so the exam page
                            // first receives "下载", then "完成", alternating.
                            mHead.setRightTextClickListener {
                                EventBus.getDefault().post(SucNoteBean("GroupExamFragment", mHead.getRightTextView()?.text.toString()))
                                if (mHead.getRightTextView()?.text.toString() == "下载") {
                                    mHead.setRightText("完成")
                                } else {
                                    mHead.setRightText("下载")
                                }
                            }
                            mHead.setRightTextTwoClickListener {
                                searchConent()
                            }
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: Tab?) {
                val tvSearchProject = tab?.customView?.findViewById<TextView>(R.id.tvSearchProject)
                tvSearchProject?.setTextColor(ContextCompat.getColor(this@GroupActivity, R.color.black333333))
                tvSearchProject?.setBackgroundResource(R.drawable.bg_r16_gary_eeecf4)
            }

            override fun onTabReselected(tab: Tab?) {

            }
        })

        // Keeps up to five pages on each side of the current one alive, so nearby tabs are not
        // recreated on each switch.
        mVpGroup.offscreenPageLimit = 5
        // With saving disabled, the pager does not restore its own state; pages come from
        // createByPosition again.
        mVpGroup.isSaveEnabled = false
        mVpGroup.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mTabs.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByPosition(position)
            }

        }
        mMediator = TabLayoutMediator(mTabGroup, mVpGroup
        ) { tab, position ->
            run {
                // The custom view's text is what onTabSelected reads back to find the tab's index.
                tab.customView = getCustomView(mTabs[position])
            }
        }
        mMediator!!.attach()

        //视频类型为1或2时直接选中课程页
        if (mVideoType == 1 || mVideoType == 2) {
            // The course tab is located by its code "2" rather than a fixed position, because tab
            // order comes from the intent.
            val tab = mTabGroup.getTabAt(mTabsValue.indexOf("2"))
            mTabGroup.selectTab(tab)
        }
    }

    fun searchConent() {
        if (!CollectionUtils.isNullOrEmpty(mTabs)) {
            // Both lists are cast back to ArrayList to forward them; nothing happens when there
            // are no tabs.
            GroupSearchActivity.start(this, mGoodId ?: "", mTabs as ArrayList<String>, mTabsValue as ArrayList<String>, mVideoType)
        }
    }

    fun createByPosition(position: Int): Fragment {
        // A fragment already registered under this tag is reused as is; otherwise a new one is
        // chosen by the type code at this position.
        val fragment = supportFragmentManager.findFragmentByTag(String.format("GroupFragment", position))
        return fragment ?: when (mTabsValue[position]) {
            "2" -> {
                //课程
                mGroupCourse = GroupCourseNewFragment.newInstance(mGoodId ?: "", mVideoType)
                // This early return also stores the course fragment so onDownloadPrepared and
                // onEvent can reach it.
                return mGroupCourse as GroupCourseNewFragment
            }
            "3" -> {
                //考试
                GroupExamFragment.newInstance(mGoodId ?: "", mVideoType)
            }
            "4" -> {
                //文件
                GroupFileFragment.newInstance(mGoodId ?: "", mVideoType)
            }
            "5" -> {
                //答疑
                GroupQuestionFragment.newInstance(mGoodId ?: "", mVideoType)
            }
            "6" -> {
                //心得
                GroupExperienceFragment.newInstance(mGoodId ?: "", mVideoType)
            }
            else -> {
                EmptyFragment.newInstance()
            }
        }
    }

    private fun getCustomView(tabString: String): View {
        // Inflated without a parent because TabLayout attaches the custom view itself.
        val customView = LayoutInflater.from(this).inflate(R.layout.item_tab_group, null)
        customView.findViewById<TextView>(R.id.tvSearchProject).text = tabString
        return customView
    }

    fun selectShareContact(urlMsgStr: String?) {
        // urlMsgStr must be non-null; the !! throws otherwise.
        ShareContactActivity.start(this, urlMsgStr!!, "")
    }

    fun onDownloadPrepared(infos: List<AliyunDownloadMediaInfo>) {
        LogHelper.d("onPrepared--33")
        // If the course page was never created, the prepared download list is dropped.
        mGroupCourse?.onDownloadPrepared(infos)
    }

    fun getGoodsAllowRecFlag() {
        val services = RetrofitFactory.getServices(GoodsApi::class.java)
        HttpConnect.networkRequest(services.getGoodsAllowRecFlag(mGoodId ?: ""), object : BaseObserver<Response<BaseBean<AllowRecBean>>>(this,false) {

            override fun onHandleSuccess(response: Response<BaseBean<AllowRecBean>>) {
                try {
                    when (response.code()) {
                        200 -> {
                            val businessModel = response.body()
                            if (businessModel != null) {
                                // The business code and message are checked separately from the
                                // HTTP status; a null code is checked as 0 and a null message as
                                // "".
                                if (StatusCodeUtil.checkCode(businessModel.code
                                        ?: 0, businessModel.msg ?: ""
                                    )
                                ) {
                                    // Only the flag "0" sets FLAG_SECURE, which blocks screenshots
                                    // and screen capture of this window. A null flag becomes ""
                                    // and leaves the window unchanged.
                                    if (businessModel.data?.allowRecFlag ?: "" == "0") {
                                        window?.setFlags(
                                            WindowManager.LayoutParams.FLAG_SECURE,
                                            WindowManager.LayoutParams.FLAG_SECURE
                                        )
                                    }
                                }
                            }
                        }
                        else -> {
                            // For non-200 responses the error body is read as text for the toast;
                            // any exception here falls to the catch below.
                            val msg: String = String(response.errorBody()!!.bytes())
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), msg))
                        }

                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                // Runs the shared error handling first, then passes a non-null error to
                // StatusCodeUtil.
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching removes the mediator's listeners from the tabs and the pager; the isAttached
        // check avoids detaching twice.
        if (mMediator != null && mMediator!!.isAttached) {
            mMediator!!.detach()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: String) {
        // Events are plain strings compared literally; other strings are ignored.
        if (event == "跳转课程目录") {
            LogHelper.d("跳转课程目录")
            val tab = mTabGroup.getTabAt(mTabsValue.indexOf("2"))
            mTabGroup.selectTab(tab)
            // Switches to the course tab, then parses the video JSON stored in SPUtil and hands it
            // to the course page with false. This is skipped if that page does not exist yet.
            val data = GsonUtil.buildGson().fromJson(
                SPUtil.getShareVideo(),
                CourseVideoBean::class.java
            )
            mGroupCourse?.prepareReplace(data, false)
        } else if (event == "跳转个人聊天关闭页面回调") {
            // Closes this screen when the private chat signals it.
            finish()
        }
    }

}
