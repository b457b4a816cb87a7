/*
 * Shows one pager page of question lists for the project and subject passed as extras, and lets
 * the user switch a check mode on and off from the header. Mode changes and tab changes go out
 * over EventBus as SucNoteBean messages. The first field of each message is "1" or "0", taken from
 * mCheck. onCreate wires the header clicks, the ViewPager2 adapter, the tab styling listener and
 * the TabLayoutMediator in that order, then fetches the "exe_count" system parameter into SPUtil.
 * Check and unCheck keep mCheck and the "MyExamNewCheck" preference in step, onResume posts a
 * refresh message, and onDestroy detaches the mediator.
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
import com.app.dfjy.std.fragment.MyQuestionFragment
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

import retrofit2.Response

import org.greenrobot.eventbus.EventBus

class MyExamClearActivity : BaseNetWorkActivity() {
    lateinit var mTabMyQuestion: TabLayout

    lateinit var mVpMyQuestion: ViewPager2

    lateinit var head: HeadView

    var mMediator: TabLayoutMediator? = null

    /**
     * Check mode flag. Only Check and unCheck change it, and every EventBus post reads it to
     * choose "1" or "0".
     */
    var mCheck = false
    /**
     * Holds exactly one title, so the adapter reports one page and the tab listener only ever sees
     * position 0.
     */
    val mTabs: List<String> by lazy {
        mutableListOf(getString(R.string.my_collect_question_report))
    }
    private var mTypeDialog: BottomExamTypeDialog? = null
    private val mFragmentMap:HashMap<String, Fragment> = HashMap()
    /**
     * Read lazily from the launching intent and null when the extra is absent; createByTab uses !!
     * on it, so a missing extra throws when the fragment is built.
     */
    val mProjectId by lazy {
        intent.getStringExtra("projectId")
    }
    val mSubjectId by lazy {
        intent.getStringExtra("subjectId")
    }

    companion object {
        /**
         * Supplies both extras that createByTab depends on.
         */
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            val intent = Intent(context, MyExamClearActivity::class.java)
                .putExtra("projectId", projectId)
                .putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_exam_clear)
        ImmersionBarUtils.setBarWhite(this)
        // Resets the stored flag so it matches mCheck's initial false each time the screen is
        // created.
        SPUtil.putBoolean("MyExamNewCheck", false)
        mTabMyQuestion = findViewById(R.id.tabMyQuestion)
        mVpMyQuestion = findViewById(R.id.vpMyQuestion)
        head = findViewById(R.id.head)

        head.getRightView()?.setOnClickListener {
            showTypeDialog()
        }

        // Toggles check mode and posts the new state with the suffix 5, the same type the report
        // tab's fragment is created with in createByTab.
        head.getRightTextView()?.setOnClickListener {
            if (mCheck) {
                unCheck()
                EventBus.getDefault().post(SucNoteBean("0", "错题设置" + 5))
            } else {
                Check()
                EventBus.getDefault().post(SucNoteBean("1", "错题设置" + 5))
            }
        }

        // Swiping is off, so pages change only through tab taps.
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
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val viewIndicator = tab?.customView?.findViewById<View>(R.id.view_indicator)
                tab?.customView?.findViewById<TextView>(R.id.tv_tab)?.let {
                    it.setTextColor(
                        ContextCompat.getColor(
                            this@MyExamClearActivity,
                            R.color.black333333
                        )
                    )
                    it.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                }
                viewIndicator?.visibility = View.VISIBLE

                // Derives the event suffix from the selected position: position 0 keeps type 1,
                // which becomes 4; any other position becomes 0 and then 2. Both branches compute
                // it the same way and differ only in the "1"/"0" first field.
                var type = 1
                if (mCheck) {
                    if (mTabMyQuestion.selectedTabPosition != 0) {
                        type = 0
                    }
                    if (type == 0) {
                        type = 2
                    } else {
                        type = 4
                    }
                    EventBus.getDefault().post(SucNoteBean("1", "错题设置" + type))

                } else {
                    if (mTabMyQuestion.selectedTabPosition != 0) {
                        type = 0
                    }
                    if (type == 0) {
                        type = 2
                    } else {
                        type = 4
                    }
                    EventBus.getDefault().post(SucNoteBean("0", "错题设置" + type))
                }
            }

            // Reverts the text to gray and normal weight and hides the indicator, the reverse of
            // onTabSelected.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val viewIndicator = tab?.customView
                    ?.findViewById<View>(R.id.view_indicator)
                tab?.customView
                    ?.findViewById<TextView>(R.id.tv_tab)?.let {
                        it.setTextColor(
                            ContextCompat.getColor(
                                this@MyExamClearActivity,
                                R.color.gray807883
                            )
                        )
                        it.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                    }
                viewIndicator?.visibility = View.GONE
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Each tab gets the custom view from getCustomView. The selection listeners look up tv_tab
        // and view_indicator inside it, so a tab without this view is not restyled.
        mMediator =
            TabLayoutMediator(mTabMyQuestion, mVpMyQuestion) { tab, position ->
                tab.customView = getCustomView(mTabs[position])
            }
        // Must run after the adapter is set, because TabLayoutMediator throws when attached to a
        // ViewPager2 that has no adapter.
        mMediator!!.attach()
        getElect()
    }
    // exe_count
    private fun getElect() {
        // Asks the server for the "exe_count" parameter. On HTTP 200, when checkCode accepts the
        // code, it stores the data under "MyExamNewCheckNum"; a null data value is stored as "50".
        val params = JSONObject()
        params["paramCode"] = "exe_count"
        HttpConnect.networkRequest(RetrofitFactory
            .getServices(MeApi::class.java)
            .getSysParam(params), object : BaseObserver<Response<ResponseBody?>?>(this@MyExamClearActivity,false) {
            override fun onHandleSuccess(response: Response<ResponseBody?>?) {
                try {
                    if (response!!.code() == 200) {
                        // A 200 response with no body is ignored and nothing is stored.
                        if (response!!.body() == null) {
                            return
                        }
                        val body = response.body()
                        var string = body!!.string()
                        var jsonObject = GsonUtil.buildGson().fromJson(string, StringDataBean::class.java)
                        if (jsonObject != null && StatusCodeUtil.checkCode(jsonObject.code, jsonObject.msg)) {
                            SPUtil.putString("MyExamNewCheckNum",jsonObject.data?:"50")
                        }
                    } else {
                        // For a non-200 response, the error body text and the status code become a
                        // toast. A missing error body throws at !! and goes to the catch below.
                        val str = String(response.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), str))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            // Called for transport or observer failures, as opposed to HTTP error codes, which are
            // handled above.
            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * unCheck and Check each set the flag, the preference and the header text color together, so
     * none of the three drifts from the others.
     */
    fun unCheck() {
        mCheck = false
        SPUtil.putBoolean("MyExamNewCheck", false)
        head.getRightTextView()?.setTextColor(ContextCompat.getColor(this, R.color.gray646380))
    }

    fun Check() {
        mCheck = true
        SPUtil.putBoolean("MyExamNewCheck", true)
        head.getRightTextView()?.setTextColor(ContextCompat.getColor(this, R.color.topic_color))
    }

    private fun createByTab(position: Int): Fragment {
        // Fragments are recorded by a key built from the position; a position the adapter asks
        // for again gets a new instance.
        val key = String.format(getString(R.string.tab_my_question_key), position)
        var fragment: Fragment? = null
        if (null == fragment) {
            // Chooses the type passed to the fragment by tab title. The report title gives 5, and
            // the start title or any other title gives 2. With mTabs as shown, position 0 yields
            // type 5.
            fragment = when (mTabs[position]) {
                getString(R.string.my_collect_question_report) -> {
                    MyQuestionFragment.newInstance(mProjectId!!, 5, mSubjectId!!)
                }
                getString(R.string.my_collect_question_start) -> {
                    MyQuestionFragment.newInstance(mProjectId!!, 2, mSubjectId!!)
                }
                else -> MyQuestionFragment.newInstance(mProjectId!!,2, mSubjectId!!)
            }
            mFragmentMap[key] = fragment
        }
        return fragment
    }

    /**
     * Posts a message with an empty first field, so it does not depend on check mode.
     */
    fun setReLoadData() {
        EventBus.getDefault().post(SucNoteBean("", "错题设置删除刷新"))
    }

    private fun getCustomView(tabString: String): View {
        // Inflated with no parent, so the view gets its layout parameters only when the tab adopts
        // it.
        val itemView =
            LayoutInflater.from(this).inflate(R.layout.item_tab_sl_c_material, null)
        val tvTab = itemView.findViewById<TextView>(R.id.tv_tab)
        tvTab.text = tabString
        return itemView
    }

    /**
     * Dismisses any dialog still showing before building a new one, so at most one is open. The
     * new dialog is preset from "exam_type_collect", defaulting to 0.
     */
    private fun showTypeDialog() {
        if (null != mTypeDialog && mTypeDialog!!.isShowing) {
            mTypeDialog!!.dismiss()
        }
        mTypeDialog = BottomExamTypeDialog(this)
            .setStatus(0)
            .setType(SPUtil.getInt("exam_type_collect", 0))
        mTypeDialog?.show()
    }

    /**
     * onResume also runs right after onCreate, so the refresh message goes out on first display as
     * well as on every return.
     */
    override fun onResume() {
        super.onResume()
        setReLoadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches only when still attached, so a mediator that was never attached is left alone.
        if (null != mMediator && mMediator!!.isAttached) {
            mMediator!!.detach()
        }
    }
}
