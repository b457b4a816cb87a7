/*
 * Hosts a two-tab "my wrong questions" screen for teachers, where each ViewPager2 page is a
 * MyQuestionTchFragment built for one question type. onCreate resets the persisted check flag and
 * wires the views. It installs an adapter that builds pages through createByTab, attaches a
 * TabLayoutMediator that gives every tab a custom view, and then fetches the system parameter
 * "exe_count" through getElect. The check toggle keeps mCheck and the "MyExamNewCheck" preference
 * in step, then posts a SucNoteBean over EventBus whose tag ends in 3 for tab 0 or 1 for tab 1.
 * onDestroy detaches the mediator.
 */
package com.app.dfjy.std.activity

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
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.bean.StringDataBean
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

class MyExamNewTchActivity : BaseNetWorkActivity() {
    lateinit var mTabMyQuestion: TabLayout
    lateinit var mVpMyQuestion: ViewPager2
    lateinit var head: HeadView
    lateinit var mTvCheck: TextView
    var mMediator: TabLayoutMediator? = null
    /**
     * The order of this list fixes the tab positions, with the report title at position 0 and the
     * start title at position 1. createByTab matches these titles to choose each page's question
     * type.
     */
    val mTabs: MutableList<String> by lazy {
        mutableListOf(
            getString(R.string.my_error_question_report),
            getString(R.string.my_error_question_start)
        )
    }
    /**
     * Mirrors the "MyExamNewCheck" preference, and only Check and unCheck change the two together.
     */
    var mCheck = false
    private val mFragmentMap = hashMapOf<String, Fragment>()
    /**
     * Both extras must be present before the pager creates its first page, because createByTab
     * asserts them non-null.
     */
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    private var mTypeDialog: BottomExamTypeDialog? = null

    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val intent = Intent(context, MyExamNewTchActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question)
        ImmersionBarUtils.setBarWhite(this)
        // Resets the persisted flag on every launch so that it agrees with mCheck's initial false.
        SPUtil.putBoolean("MyExamNewCheck", false)
        mTabMyQuestion = findViewById(R.id.tabMyQuestion)
        mVpMyQuestion = findViewById(R.id.vpMyQuestion)
        head = findViewById(R.id.head)
        mTvCheck = findViewById(R.id.tvCheck)
        head.setTitle("我的错题")
        head.getRightView()?.setOnClickListener {
            showTypeDialog()
        }
        // Flips the check state and posts "1" when turning it on or "0" when turning it off. For
        // example, turning it on while the second tab is selected posts ("1", tag + "1").
        mTvCheck.setOnClickListener {
            if (mCheck) {
                unCheck()
                EventBus.getDefault().post(SucNoteBean("0", "教师错题设置" + (if (mTabMyQuestion.selectedTabPosition == 0) 3 else 1)))
            } else {
                Check()
                EventBus.getDefault().post(SucNoteBean("1", "教师错题设置" + (if (mTabMyQuestion.selectedTabPosition == 0) 3 else 1)))
            }
        }
        // Swiping is off, so pages change only through tab taps and the selection listener below.
        mVpMyQuestion.isUserInputEnabled = false
        mVpMyQuestion.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int {
                return mTabs.size
            }

            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }

        mTabMyQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Restyles the custom tab view and re-posts the current check state with the suffix
            // for the newly selected tab, so that tab's listeners get the state too.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val tv = tab?.customView?.findViewById<TextView>(R.id.tv_name)
                tv?.setTextColor(
                    ContextCompat.getColor(this@MyExamNewTchActivity, R.color.black333333)
                )
                tv?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                indicator?.visibility = View.VISIBLE

                if (mCheck) {
                    EventBus.getDefault().post(SucNoteBean("1", "教师错题设置" + (if (mTabMyQuestion.selectedTabPosition == 0) 3 else 1)))
                } else {
                    EventBus.getDefault().post(SucNoteBean("0", "教师错题设置" + (if (mTabMyQuestion.selectedTabPosition == 0) 3 else 1)))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val indicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                val tv = tab?.customView?.findViewById<TextView>(R.id.tv_name)
                tv?.setTextColor(
                    ContextCompat.getColor(this@MyExamNewTchActivity, R.color.gray807883)
                )
                tv?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                indicator?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
        // Each tab receives a custom view from getCustomView. The selection listener looks up
        // tv_name and view_indicator inside that view.
        mMediator = TabLayoutMediator(mTabMyQuestion, mVpMyQuestion) { tab, position ->
            tab.customView = getCustomView(mTabs[position])
        }
        mMediator?.attach()
        getElect()
    }

    /**
     * Sends paramCode "exe_count" to getSysParam and stores the returned value under
     * "MyExamNewCheckNum". A non-200 reply shows a toast built from the error body, and exceptions
     * go to StatusCodeUtil.
     */
    private fun getElect() {
        val jsonObject = JSONObject()
        jsonObject.put("paramCode", "exe_count")

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java).getSysParam(jsonObject),
            object : BaseObserver<Response<ResponseBody>>(this, false) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            // A 200 reply with no body is ignored and leaves the stored value
                            // untouched.
                            if (response.body() == null) {
                                return
                            }
                            val string = response.body()!!.string()

                            val b = GsonUtil.buildGson()
                                .fromJson<StringDataBean>(string, StringDataBean::class.java)
                            // The value is saved only when checkCode accepts the response's code.
                            // A null data field stores "50".
                            if (b != null && StatusCodeUtil.checkCode(b.code, b.msg)) {
                                SPUtil.putString("MyExamNewCheckNum", b.data ?: "50")
                            }
                        } else {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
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

    /**
     * Only updates the state, the preference and the button style. The click handler posts the
     * matching event.
     */
    fun unCheck() {
        mCheck = false
        SPUtil.putBoolean("MyExamNewCheck", false)
        mTvCheck.setTextColor(ContextCompat.getColor(this, R.color.gray646380))
        mTvCheck.setBackgroundResource(R.drawable.bg_r13_gary_f5f5fb)
    }

    /**
     * Counterpart of unCheck that sets the field and the preference to true and uses the
     * highlighted colours.
     */
    fun Check() {
        mCheck = true
        SPUtil.putBoolean("MyExamNewCheck", true)
        mTvCheck.setTextColor(ContextCompat.getColor(this, R.color.topic_color))
        mTvCheck.setBackgroundResource(R.drawable.bg_r13_gary_f7f4ff)
    }

    private fun createByTab(position: Int): Fragment {
        // The key differs only by position; the map holds the latest fragment made for each tab,
        // and a page the adapter recreates gets a new instance.
        val tabNum = String.format("tch" + getString(R.string.tab_my_question_key), position)
        val title = mTabs[position]
        // The title at the position picks the fragment's type: the report title gives 3, the start
        // title gives 1, and any other title also gives 1.
        val fragment =
            when (title) {
                getString(R.string.my_error_question_report) -> {
                    MyQuestionTchFragment.newInstance(mProjectId!!, 3, mSubjectId!!)
                }
                getString(R.string.my_error_question_start) -> {
                    MyQuestionTchFragment.newInstance(mProjectId!!, 1, mSubjectId!!)
                }
                else -> {
                    MyQuestionTchFragment.newInstance(mProjectId!!, 1, mSubjectId!!)
                }
            }
        mFragmentMap[tabNum] = fragment
        return fragment
    }

    /**
     * Posts a refresh event with an empty first field, which other code can trigger through this
     * activity.
     */
    fun setReLoadData() {
        EventBus.getDefault().post(SucNoteBean("", "教师错题设置删除刷新"))
    }

    private fun getCustomView(tabString: String): View {
        // Inflated without a parent because the mediator attaches the view to the tab itself.
        val view = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_c_material, null, false)
        val txt = view.findViewById<TextView>(R.id.tv_name)
        txt.text = tabString
        return view
    }

    private fun showTypeDialog() {
        // Dismisses any dialog that is still showing before building a new one, so at most one of
        // these dialogs is visible at a time.
        if (mTypeDialog?.isShowing == true) {
            mTypeDialog?.dismiss()
        }
        mTypeDialog =
            BottomExamTypeDialog(this)
                .setStatus(1)
                .setType(SPUtil.getInt("exam_type_error", 0))
        mTypeDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches only if the mediator is still attached, which releases its links between the
        // TabLayout and the ViewPager2.
        mMediator?.apply {
            if (isAttached) {
                detach()
            }
        }
    }
}
