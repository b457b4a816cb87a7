/*
 * Shows a teacher's collected questions in two tabs, each backed by a MyQuestionTchFragment built
 * from the "projectId" and "subjectId" extras with type 4 for the first title and 2 for the
 * second. The check button and every tab switch post a SucNoteBean over EventBus with "1" or "0"
 * for the check state and a tag ending in 4 on tab 0 or 2 otherwise. The check state is also
 * persisted as "MyExamNewCheck" through SPUtil. On create the screen fetches the "exe_count"
 * system parameter and stores it as "MyExamNewCheckNum". Each resume posts a refresh event, and
 * destroy detaches the tab mediator.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.dialog.BottomExamTypeDialog
import com.app.dfjy.std.fragment.teach.MyQuestionTchFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

import kotlin.text.Charsets

class MyExamCollectTchActivity : BaseNetWorkActivity() {

    /**
     * Order matters: position 0 is the report title, and createByTab compares each title against
     * these same strings to pick the fragment type.
     */
    val mTabs by lazy { mutableListOf(getString(R.string.my_collect_question_report), getString(R.string.my_collect_question_start)) }
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    lateinit var mTabMyQuestion: TabLayout
    lateinit var mVpMyQuestion: ViewPager2
    var mMediator: TabLayoutMediator? = null
    lateinit var head: HeadView
    lateinit var mTvCheck: TextView
    /**
     * Mirrors the persisted "MyExamNewCheck" flag and is changed only through Check() and
     * unCheck().
     */
    var mCheck: Boolean = false

    private val mFragmentMap: HashMap<String, Fragment> = HashMap<String, Fragment>()
    private var mTypeDialog: BottomExamTypeDialog? = null


    @SuppressLint("ResourceType", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question)
        ImmersionBarUtils.setBarWhite(this)
        // Clears the persisted flag on every open, so it agrees with mCheck's initial false.
        SPUtil.putBoolean("MyExamNewCheck", false)
        mTabMyQuestion = findViewById(R.id.tabMyQuestion)
        mVpMyQuestion = findViewById(R.id.vpMyQuestion)
        head = findViewById(R.id.head)
        mTvCheck = findViewById(R.id.tvCheck)
        head.setTitle("我的收藏")
        head.rightView?.setOnClickListener {
            showTypeDialog()
        }
        // Flips the state first, then posts the new one. For example, checking while the second
        // tab is selected posts ("1", "教师错题设置2").
        mTvCheck.setOnClickListener {
            if (mCheck) {
                unCheck()
                EventBus.getDefault().post(
                    SucNoteBean(
                        "0", "教师错题设置${
                            if (mTabMyQuestion.selectedTabPosition == 0) 4 else 2
                        }"
                    )
                )
            } else {
                Check()
                EventBus.getDefault().post(
                    SucNoteBean(
                        "1", "教师错题设置${
                            if (mTabMyQuestion.selectedTabPosition == 0) 4 else 2
                        }"
                    )
                )
            }
        }
        // Swiping is off, so pages change only when a tab is selected through the mediator.
        mVpMyQuestion.isUserInputEnabled = false
        // Provides one page per title in mTabs, and each page's fragment comes from createByTab.
        mVpMyQuestion.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int = mTabs.size

            override fun createFragment(position: Int): Fragment = createByTab(position)
        }
        mTabMyQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val text = tab?.customView?.findViewById<TextView>(R.id.tvTabName)
                text?.setTextColor(ContextCompat.getColor(this@MyExamCollectTchActivity, R.color.black333333))
                text?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                indicator?.visibility = View.VISIBLE

                // Re-posts the current check state, tagged from selectedTabPosition, so the tag
                // matches the tab that was just selected.
                if (mCheck) {
                    EventBus.getDefault().post(
                        SucNoteBean(
                            "1", "教师错题设置${
                                if (mTabMyQuestion.selectedTabPosition == 0) 4 else 2
                            }"
                        )
                    )
                } else {
                    EventBus.getDefault().post(
                        SucNoteBean(
                            "0", "教师错题设置${
                                if (mTabMyQuestion.selectedTabPosition == 0) 4 else 2
                            }"
                        )
                    )
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val text = tab?.customView?.findViewById<TextView>(R.id.tvTabName)
                // Restores the unselected look: gray, normal weight and a hidden indicator, the
                // reverse of onTabSelected.
                text?.setTextColor(ContextCompat.getColor(this@MyExamCollectTchActivity, R.color.gray807883))
                text?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                indicator?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        // Each tab gets a custom view carrying its title, which the selection listener styles.
        // attach() runs after the adapter is set because TabLayoutMediator throws if the
        // ViewPager2 has no adapter yet.
        mMediator = TabLayoutMediator(mTabMyQuestion, mVpMyQuestion) { tab, i -> tab.customView = getCustomView(mTabs[i]) }.apply {
            attach()
        }
        getElect()
    }

    /**
     * Requests the "exe_count" system parameter. On HTTP 200 with a body, it parses a
     * StringDataBean and stores its data only when StatusCodeUtil.checkCode accepts the code,
     * using "50" when data is null. Any other status shows a toast built from the error body.
     * Exceptions thrown inside, such as a missing error body, go to errorException.
     */
    private fun getElect() {
        val jsonObject = JSONObject()
        jsonObject.put("paramCode", "exe_count")
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).getSysParam(jsonObject),
            object : BaseObserver<Response<ResponseBody>>(this, false) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response?.code() == 200) {
                            if (response.body() == null) return
                            val string = response.body()!!.string()
                            val result = GsonUtil.buildGson().fromJson(string, StringDataBean::class.java)
                            if (result != null && StatusCodeUtil.checkCode(result.code, result.msg)) {
                                // Saved as a string, so readers of "MyExamNewCheckNum" must parse
                                // it themselves.
                                SPUtil.putString("MyExamNewCheckNum", result.data ?: "50")
                            }
                        } else ToastHelper.show(
                            StatusCodeUtil.errorToast(
                                response!!.code(),
                                response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            )
                        )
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

    /**
     * Only updates the state, the persisted flag and the button look. The caller posts the
     * matching EventBus event.
     */
    fun unCheck() {
        mCheck = false
        SPUtil.putBoolean("MyExamNewCheck", false)
        mTvCheck.setTextColor(ContextCompat.getColor(this, R.color.gray646380))
        mTvCheck.setBackgroundResource(R.drawable.bg_r13_gary_f5f5fb)
    }

    /**
     * Checked counterpart of unCheck(), with the same split of work: no event is posted here.
     */
    fun Check() {
        mCheck = true
        SPUtil.putBoolean("MyExamNewCheck", true)
        mTvCheck.setTextColor(ContextCompat.getColor(this, R.color.topic_color))
        mTvCheck.setBackgroundResource(R.drawable.bg_r13_gary_f7f4ff)
    }

    /**
     * Creates the fragment for the position and records it under the key formatted from the
     * position. Both ids are force-unwrapped, so opening this screen without the "projectId" and
     * "subjectId" extras throws here.
     */
    private fun createByTab(position: Int): Fragment {
        // The key comes from a resource format pattern filled with the position, so each position
        // maps to one map entry that is overwritten whenever the adapter recreates that page.
        val fragKey = String.format(getString(R.string.tab_my_question_key), position)
        var fragment: Fragment? = null
        if (fragment == null) {
            val name = mTabs[position]
            // The report title gives type 4, the start title gives type 2, and any other title
            // also falls back to type 2.
            fragment = if (name == getString(R.string.my_collect_question_report)) {
                MyQuestionTchFragment.newInstance(mProjectId!!, 4,mSubjectId!!)
            } else if (name == getString(R.string.my_collect_question_start)) {
                MyQuestionTchFragment.newInstance(mProjectId!!, 2,mSubjectId!!)
            } else {
                MyQuestionTchFragment.newInstance(mProjectId!!, 2,mSubjectId!!)
            }
            mFragmentMap[fragKey] = fragment
        }
        return fragment
    }

    /**
     * Posts a refresh event with an empty state field, separate from the check-state tags.
     */
    fun setReLoadData() {
        EventBus.getDefault().post(SucNoteBean("", "教师错题设置删除刷新"))
    }

    private fun getCustomView(tabString: String): View {
        // Inflated without a parent, and the layout supplies tvTabName, which the selection
        // listener looks up.
        val view: View = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_c_material, null)
        view.findViewById<TextView>(R.id.tvTabName).text = tabString
        return view
    }

    /**
     * Any dialog still showing is dismissed before a new one replaces it, so only one stays open.
     * The new dialog starts from the stored "exam_type_collect" value, or 0 if none is stored.
     */
    private fun showTypeDialog() {
        if (mTypeDialog != null && mTypeDialog!!.isShowing) {
            mTypeDialog!!.dismiss()
        }
        mTypeDialog = BottomExamTypeDialog(this).setStatus(0).setType(SPUtil.getInt("exam_type_collect", 0)).also {
            it.show()
        }
    }

    /**
     * Runs on the first show as well as on every return to this screen, so a refresh event goes
     * out each time.
     */
    override fun onResume() {
        super.onResume()
        setReLoadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The mediator is detached only if it is still attached, which keeps detach from running a
        // second time.
        if (mMediator != null && mMediator!!.isAttached) {
            mMediator!!.detach()
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val intent = Intent(context, MyExamCollectTchActivity::class.java).putExtra("projectId", projectId).putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }
}
