/*
 * Shows the user's collected exam questions in two tabs, each backed by a MyQuestionFragment in a
 * ViewPager2 that is given a project id, a subject id and a tab code (4 for the first tab, 2 for
 * the second). A toggle button stores its on/off state in SPUtil under "MyExamNewCheck" and
 * broadcasts it over EventBus, together with the current tab code, whenever it is tapped or the
 * tab changes. On creation the screen fetches the "exe_count" system parameter into SPUtil. Every
 * resume posts a refresh event.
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

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class MyExamCollectActivity : BaseNetWorkActivity() {
    lateinit var mTabMyQuestion: TabLayout
    lateinit var mVpMyQuestion: ViewPager2
    lateinit var head: HeadView
    var mMediator: TabLayoutMediator? = null
    private var mTypeDialog: BottomExamTypeDialog? = null
    /**
     * Filled by createByTab, one entry per page position.
     */
    private val mFragmentMap: HashMap<String, Fragment> = HashMap()

    /**
     * The order matters: index 0 must be the report title, because createByTab compares titles and
     * selectedCode compares positions, and both must give 4 for the first tab.
     */
    val mTabs: List<String> by lazy {
        mutableListOf(getString(R.string.my_collect_question_report),getString(R.string.my_collect_question_start))
    }
    /**
     * Both ids are read once from the extras set by start(); createByTab unwraps them with !!, so
     * a launch without them fails when a page is built.
     */
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }


    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String,subjectId:String) {
            val intent = Intent(context, MyExamCollectActivity::class.java).apply {
                putExtra("projectId", projectId)
                putExtra("subjectId", subjectId)
            }
            context.startActivity(intent)
        }
    }
lateinit var mTvCheck: TextView
    /**
     * Mirrors the "MyExamNewCheck" preference; onCreate and unCheck keep it false, and Check sets
     * it true.
     */
    var mCheck = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question)
        ImmersionBarUtils.setBarWhite(this)
        // Resets the stored toggle so that it matches mCheck, which starts false on every new
        // screen.
        SPUtil.putBoolean("MyExamNewCheck",false)
        mTabMyQuestion = findViewById(R.id.tabMyQuestion)
        mVpMyQuestion = findViewById(R.id.vpMyQuestion)
        head = findViewById(R.id.head)
        mTvCheck = findViewById(R.id.tvCheck)
        head.setTitle("我的收藏")
        head.rightView.setOnClickListener {
            showTypeDialog()
        }
        mTvCheck.setOnClickListener {
            // The visual state is switched before the event is posted. With the second tab
            // selected and the toggle off, a tap posts "1" with the code 2 appended to the tag.
            if (mCheck) {
                unCheck()
                EventBus.getDefault().post(SucNoteBean("0", "错题设置" + selectedCode().toString()))
            } else {
                Check()
                EventBus.getDefault().post(SucNoteBean("1", "错题设置" + selectedCode().toString()))
            }
        }
        // Swiping is disabled, so pages change only when a tab is tapped through the mediator.
        mVpMyQuestion.isUserInputEnabled = false
        mVpMyQuestion.adapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
            override fun getItemCount(): Int = mTabs.size
            override fun createFragment(position: Int): Fragment {
                return createByTab(position)
            }
        }
        //在选中或者未选中的时候
        mTabMyQuestion.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(p0: TabLayout.Tab?) {
                var tv = p0?.customView?.findViewById<TextView>(R.id.tv_tab)
                var view = p0?.customView?.findViewById<View>(R.id.view_indicator)
                tv?.setTextColor(ContextCompat.getColor(this@MyExamCollectActivity, R.color.gray807883))
                tv?.setTypeface(Typeface.DEFAULT, Typeface.NORMAL)
                view?.setVisibility(View.GONE)
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            // selectedTabPosition already points at the new tab here, so the event carries the new
            // tab's code and the current toggle state.
            override fun onTabSelected(p0: TabLayout.Tab?) {
                var tv = p0?.customView?.findViewById<TextView>(R.id.tv_tab)
                var view = p0?.customView?.findViewById<View>(R.id.view_indicator)
                tv?.setTextColor(ContextCompat.getColor(this@MyExamCollectActivity, R.color.black333333))
                tv?.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                view?.setVisibility(View.VISIBLE)
                if (mCheck) {
                    EventBus.getDefault().post(SucNoteBean("1", "错题设置" + selectedCode().toString()))
                } else {
                    EventBus.getDefault().post(SucNoteBean("0", "错题设置" + selectedCode().toString()))
                }
            }

        })
        // Each tab gets an inflated custom view holding the title; the tv_tab and view_indicator
        // views that the listener restyles come from this view.
        mMediator = TabLayoutMediator(mTabMyQuestion, mVpMyQuestion, { tab, position ->
            val customView = getCustomView(mTabs[position])
            tab.customView = customView
        }).apply {
            attach()
        }

        getElect()
    }

    // First tab sends code 4, any other tab code 2
    private fun selectedCode(): Int {
        return if (mTabMyQuestion.selectedTabPosition == 0) 4 else 2

    }

    private fun getElect() {
        val JSONObject = JSONObject()
        // The request asks the server for the system parameter named "exe_count".
        JSONObject["paramCode"] = "exe_count"
        val observable = RetrofitFactory.getServices(MeApi::class.java).getSysParam(JSONObject)

        HttpConnect.networkRequest(observable, object : BaseObserver<Response<ResponseBody?>?>(this,false) {
            override fun onHandleSuccess(t: Response<ResponseBody?>?) {
                try {
                    // A 200 response with no body is dropped without a toast. Otherwise the body
                    // is parsed as a StringDataBean and passes through StatusCodeUtil.checkCode.
                    if (t!!.code() == 200) {
                        if (t.body() == null) {
                            return
                        }
                        val str = t.body()!!.string()
                        val bean = GsonUtil.buildGson().fromJson(str, StringDataBean::class.java)
                        if (null != bean && StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                            val data = bean.data
                            // Stores data as it arrives, for example "30". A null data falls back
                            // to "50".
                            SPUtil.putString("MyExamNewCheckNum", data ?: "50")
                        }
                    } else {
                        // For non-200 codes the error body is turned into a string and passed with
                        // the status code to StatusCodeUtil for the toast text.
                        val body = t.errorBody()
                        val bytes = body!!.bytes()
                        val param = String(bytes)
                        val errorT = StatusCodeUtil.errorToast(t.code(), param)
                        ToastHelper.show(errorT)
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
    fun unCheck() {
        mCheck = false;
        SPUtil.putBoolean("MyExamNewCheck",false)
        mTvCheck.setTextColor(ContextCompat.getColor(this, R.color.gray646380))
        mTvCheck.setBackgroundResource(R.drawable.bg_r13_gary_f5f5fb)
    }

    fun Check() {
        mCheck = true;
        SPUtil.putBoolean("MyExamNewCheck",true)
        mTvCheck.setTextColor(ContextCompat.getColor(this, R.color.topic_color))
        mTvCheck.setBackgroundResource(R.drawable.bg_r13_gary_f7f4ff)
    }

    private fun createByTab(position: Int): Fragment {
        // Records the latest fragment per position under a key built from the position. A later
        // request for the same position gets a new instance.
        return String.format(getString(R.string.tab_my_question_key), position).let { key ->
            val tabCode = mTabs[position]
            // Picks the code by title instead of by position. With the order in mTabs, position 0
            // gets 4 and position 1 gets 2.
            MyQuestionFragment.newInstance(mProjectId!!, if (tabCode ==  getString(R.string.my_collect_question_report)) 4 else 2,mSubjectId!!)
                .also { mFragmentMap[key] = it }
        }
    }

    fun setReLoadData(){
        // The empty first field and the fixed tag are separate from the toggle events, which carry
        // "0" or "1" and a tab code.
        EventBus.getDefault().post(SucNoteBean("", "错题设置删除刷新"))
    }
    private fun getCustomView(tabString: String): View {
        // Inflated with no parent, so the TabLayout provides the layout params once the view is
        // set as the tab's custom view.
        val inflate = LayoutInflater.from(this).inflate(R.layout.item_tab_sl_c_material, null)
        inflate.findViewById<TextView>(R.id.tv_tab).text = tabString
        return inflate
    }

    private fun showTypeDialog(){
        // Any dialog still on screen is closed before a new one replaces the reference, so no
        // earlier dialog is left unreachable.
        if (mTypeDialog != null && mTypeDialog!!.isShowing)
            mTypeDialog!!.dismiss()
        // The dialog opens on the stored "exam_type_collect" value, or 0 if none has been saved.
        mTypeDialog = BottomExamTypeDialog(this).setStatus(0).setType(SPUtil.getInt("exam_type_collect",0))
        mTypeDialog!!.show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first start and after every return to this screen, so the fragments reload
        // after changes made elsewhere.
        setReLoadData()
    }
    override fun onDestroy() {
        super.onDestroy()
        // The mediator is only detached if it is still attached.
        if (mMediator != null && mMediator!!.isAttached) {
            mMediator!!.detach()
        }
    }

}
