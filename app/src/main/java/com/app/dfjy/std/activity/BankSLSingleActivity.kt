/*
 * Hosts a single-question practice screen that embeds BankSLSingleFragment in the frame and offers
 * a drop-down knowledge-point list that narrows what the fragment shows. onCreate builds the
 * fragment from the intent's projectId and subjectId, and setUI then wires the header, the pop
 * toggle and the list before requesting the knowledge tree. The response fills the list through
 * setData or shows the empty view through emptyData. A tap in the list passes the chosen depth and
 * id to the fragment, records the id in mCheckId and closes the pop.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.KnowledgeSLSingleAdapter
import com.app.dfjy.std.apiurl.KnowledgeApi
import com.app.dfjy.std.bean.Knowledge1stBean
import com.app.dfjy.std.bean.SucNoteBean
import com.app.dfjy.std.fragment.BankSLSingleFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.app.dfjy.std.utils.showMaskLayerNote
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

import org.greenrobot.eventbus.EventBus

/**
 * 单题练习界面
 */
class BankSLSingleActivity : BaseNetWorkActivity() {
    /**
     * Read lazily from the extras that start puts in; they are null if the activity is launched
     * without them, so onCreate swaps in "" while getKnowledgeTree passes them unchanged.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }

    private var mFragment: BankSLSingleFragment? = null
    /**
     * Id of the last knowledge point tapped in the list, empty until the first tap; the adapter
     * gets it so it can mark the checked row.
     */
    var mCheckId: String = ""
    private var mAdapter: KnowledgeSLSingleAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bank_sl_single)
        ImmersionBarUtils.setBarWhite(this)

        // The fragment is created before setUI runs because the list's click handler calls
        // mFragment; missing ids become empty strings here.
        mFragment = BankSLSingleFragment.newInstance("0", mProjectId ?: "", mSubjectId ?: "", "")
        addFragment(R.id.frm, mFragment!!)
        setUI()

    }

    fun setUI() {
        // The search button does not call the fragment directly; it posts a SucNoteBean on the
        // EventBus for whatever subscriber is registered.
        findViewById<HeadView>(R.id.rl_head)?.setRightClickListener {
            EventBus.getDefault().post(SucNoteBean("单题练习搜索0", ""))

        }
        // The current visibility of rl_pop_content decides the direction, so tv_pop's bottom icon,
        // the content panel and the masking layer switch together and stay in step: open shows
        // ic_sl_single_n, closed shows ic_sl_single_p.
        findViewById<RelativeLayout>(R.id.rl_pop)?.setOnClickListener {
            var view = findViewById<RelativeLayout>(R.id.rl_pop_content)
            if (view?.visibility == View.VISIBLE) {
                findViewById<TextView>(R.id.tv_pop)?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    R.mipmap.ic_sl_single_p
                )
                findViewById<RelativeLayout>(R.id.rl_pop_content)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMasking)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayerNote(
                    false,
                    "#99000000"
                )
            } else {
                findViewById<TextView>(R.id.tv_pop)?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    R.mipmap.ic_sl_single_n
                )
                findViewById<RelativeLayout>(R.id.rl_pop_content)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlMasking)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayerNote(true, "#99000000")
            }
        }
        // A tap on the mask only logs; it does not close the pop.
        findViewById<RelativeLayout>(R.id.rlMasking)?.click {
            LogHelper.d("点击")
        }

        val mLayoutManager = LinearLayoutManager(this!!)
        findViewById<RecyclerView>(R.id.rvPop)?.layoutManager=mLayoutManager
        mAdapter = KnowledgeSLSingleAdapter(this!!, 1, true)
        // On a tap, dept and knowledgeId go to the fragment, the adapter re-marks the checked row
        // and redraws the whole list, and the pop closes in the same way as the toggle's close
        // branch; the other callback arguments are not used.
        mAdapter?.setListener(object :
            KnowledgeSLSingleAdapter.KnowledgeListener {
            override fun onClick(
                dept: Int,
                knowledgeId: String,
                intoExercise: Boolean,
                knowledgeName: String,
                objectId: String,
                questionCount: Int,
                exerciseCount: Int
            ) {
                LogHelper.d("knowledgeId=" + knowledgeId)

                mFragment?.SearchKnowledgeId(dept,knowledgeId)
                mCheckId = knowledgeId
                mAdapter?.setCheckId(mCheckId)
                mAdapter?.setCheckPosition()
                mAdapter?.notifyDataSetChanged()
                findViewById<TextView>(R.id.tv_pop)?.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    0,
                    R.mipmap.ic_sl_single_p
                )
                findViewById<RelativeLayout>(R.id.rl_pop_content)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMasking)?.visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlMasking).showMaskLayerNote(
                    false,
                    "#99000000"
                )

            }
        })
        findViewById<RecyclerView>(R.id.rvPop)?.adapter = mAdapter

        // Runs last so the adapter is already attached when the response reaches setData.
        getKnowledgeTree()
    }

    /**
     * Shows the list and hides the empty view before handing the items to the adapter.
     */
    fun setData(list: List<Knowledge1stBean>) {
        findViewById<EmptyView>(R.id.ev_empty)?.visibility = View.GONE
        findViewById<RecyclerView>(R.id.rvPop)?.visibility = View.VISIBLE

        mAdapter?.setData(list)
    }

    /**
     * The reverse of setData: the empty view replaces the list.
     */
    fun emptyData() {
        findViewById<EmptyView>(R.id.ev_empty)?.visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvPop)?.visibility = View.GONE

    }

    /**
     * 查询知识点树
     */
    private fun getKnowledgeTree() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(KnowledgeApi::class.java).getKnowledgeSLTree(mProjectId, mSubjectId),
            object : BaseObserver<Response<BaseBean<ArrayList<Knowledge1stBean>>>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<Knowledge1stBean>>>) {
                    try {
                        if (response.code() == 200) {
                            response.body()?.let {
                                // The list updates only when checkCode accepts the body's code and
                                // msg, where null values become 0 and "". Null or empty data leads
                                // to emptyData. If the check fails, neither method is called and
                                // the views keep their previous state.
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    if (it.data?.isEmpty() == false) {
                                        setData(it.data!!)
                                    } else {
                                        emptyData()
                                    }
                                }
                            }
                        } else {
                            // For a non-200 status, the error body is read as UTF-8 text and
                            // passed to errorToast along with the status code; anything thrown in
                            // this block goes to errorException.
                            ToastHelper.show(StatusCodeUtil.errorToast(response.code(), response.errorBody()!!.bytes().toString(Charsets.UTF_8)))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }


                }

                // Transport failures get the base observer's handling first, then
                // handleErrorException.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }
                }

            })
    }

    companion object{
        /**
         * Launches this screen with both ids as string extras, which mProjectId and mSubjectId
         * read back.
         */
        @JvmStatic fun start(context: Context, projectId:String, subjectId:String){
            val intent = Intent(context, BankSLSingleActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }


    }
}
