/*
 * Shows either the wrong-question list (type "1") or the favourites list in a MyQuestionFragment,
 * and offers a check toggle. The toggle state lives in mCheck and is mirrored in preferences under
 * "MyExamNewCheck". Each flip is broadcast over EventBus as a SucNoteBean. On create the screen
 * also fetches the "exe_count" system parameter and stores it as "MyExamNewCheckNum". Every
 * onResume posts a refresh note.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.bean.SucNoteBean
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
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

/**
 * 我的错题 / 我的收藏
 */
class MyExamActivity : BaseNetWorkActivity() {
    lateinit var mHead: HeadView
    lateinit var mTvCheck: TextView
    val mProjectId by lazy { intent.getStringExtra("projectId") } //项目id
    val mSubjectId by lazy { intent.getStringExtra("subjectId") } //科目id
    /**
     * Only Check() and unCheck() change this, and each also writes the matching preference, so the
     * two stay in step.
     */
    var mCheck = false
    val mType by lazy { intent.getStringExtra("type") } //1 错题本，其它为收藏
    /**
     * Kept so that a dialog still showing can be dismissed before a new one replaces it.
     */
    private var mTypeDialog: BottomExamTypeDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_exam)
        ImmersionBarUtils.setBarWhite(this)
        // Resets the persisted flag on every create so it agrees with mCheck starting as false.
        SPUtil.putBoolean("MyExamNewCheck",false)
        mHead = findViewById(R.id.head)
        mTvCheck = findViewById(R.id.tvCheck)
        mHead.rightTextView?.setOnClickListener{ showTypeDialog() }
        // Checking posts "1" and unchecking posts "0". The message suffix is 1 when type is "1"
        // and 2 for any other type, so a favourites screen toggled on sends "1" with suffix 2.
        mTvCheck.setOnClickListener{
            if (mCheck){
                unCheck()
                EventBus.getDefault().post(SucNoteBean("0","错题设置${if (mType=="1") 1 else 2}"))
            }else{
                Check()
                EventBus.getDefault().post(SucNoteBean("1","错题设置${if (mType=="1") 1 else 2}"))
            }
        }
        // Any type other than "1", including a missing one, shows favourites in mode 2. Both
        // branches force-unwrap projectId and subjectId, so the launcher must supply them.
        if (mType == "1") {
            mHead.setTitle("我的错题")
            addFragment(R.id.content_fragment, MyQuestionFragment.newInstance(mProjectId!!, 1, mSubjectId!!))
        } else {
            mHead.setTitle("我的收藏")
            addFragment(R.id.content_fragment, MyQuestionFragment.newInstance(mProjectId!!, 2, mSubjectId!!))
        }
        getElect()
    }

    // 获取提醒配置
    private fun getElect() {
        val obj = JSONObject()
        obj.put("paramCode", "exe_count")
        HttpConnect.networkRequest(RetrofitFactory.getServices(MeApi::class.java)
                .getSysParam(obj), object : BaseObserver<Response<ResponseBody?>>(this, false) {
            override fun onHandleSuccess(t: Response<ResponseBody?>?) {
                try {
                    // Only HTTP 200 is parsed. Any other code reads the error body and shows a
                    // toast built from the code and that text.
                    if (t != null && t.code() == 200) {
                        if (t.body() == null) return
                        val jsonData = t.body()!!.string()
                        val bean = GsonUtil.buildGson().fromJson(jsonData, StringDataBean::class.java)
                        if (bean != null && StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                            // A null data field falls back to "50", so a value is stored whenever
                            // the status check passes.
                            SPUtil.putString("MyExamNewCheckNum", bean.data ?: "50")
                        }
                    } else {
                        val str = String(t!!.errorBody()!!.bytes(), Charsets.UTF_8)
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(), str))
                    }
                } catch (e: Exception) {
                    // Failures while reading or parsing the body are handed to StatusCodeUtil
                    // instead of escaping the callback.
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
     * Turns the flag off in memory and in preferences, then applies the gray text and background.
     */
    fun unCheck(){
        mCheck=false
        SPUtil.putBoolean("MyExamNewCheck",false)
        mTvCheck.setTextColor(ContextCompat.getColor(this, R.color.gray646380))
        mTvCheck.setBackgroundResource(R.drawable.bg_r13_gary_f5f5fb)
    }

    /**
     * Turns the flag on in both places and applies the highlighted color and background.
     */
    fun Check(){
        mCheck=true
        SPUtil.putBoolean("MyExamNewCheck",true)
        mTvCheck.setTextColor(ContextCompat.getColor(this, R.color.topic_color))
        mTvCheck.setBackgroundResource(R.drawable.bg_r13_gary_f7f4ff)
    }

    private fun showTypeDialog(){
        mTypeDialog?.let{
            if (it.isShowing) it.dismiss()
        }
        // Opens with status 1 and preselects the type saved under "exam_type_error", or 0 when
        // none is saved.
        mTypeDialog = BottomExamTypeDialog(this).setStatus(1).setType(SPUtil.getInt("exam_type_error", 0))
        mTypeDialog?.show()
    }

    fun setReLoadData(){
        EventBus.getDefault().post(SucNoteBean("","错题设置删除刷新"))
    }

    /**
     * Also runs right after onCreate, so the refresh note is posted on first display and on every
     * return to the screen.
     */
    override fun onResume() {
        super.onResume()
        setReLoadData()
    }

    companion object {
        /**
         * 1-错题，2-收藏
         */
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String, type: String) {
            // Keys must match the lazy fields. Pass "1" for wrong questions; any other type opens
            // favourites.
            val intent = Intent(context, MyExamActivity::class.java).putExtra("projectId", projectId)
                    .putExtra("subjectId", subjectId).putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
