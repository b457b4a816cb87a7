/*
 * Runs a question search from a photo: the screen shows the chosen picture, uploads the image
 * file, and lists the matching questions the server returns. start packs the project id, subject
 * id, file path and image URI into the intent, and the lazy properties read them back. onCreate
 * sets up the list and immediately calls searchPicQues. Each result either fills the adapter or
 * switches to the empty view, and mPage decides between replacing and appending. Tapping a row
 * calls getQues, which loads the full exercise, parks it on the StudentsInfo singleton and opens
 * ExerciseAnalyseActivity, while a crop event from EventBus swaps in a new image path and repeats
 * the upload search.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.shinichi.library.ImagePreview

import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.QuesSearchListAdapter
import com.app.dfjy.std.apiurl.ShenlunApi
import com.app.dfjy.std.apiurl.StudentQuestionApi
import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.QuesSearchBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.bean.SucEventBean
import com.app.dfjy.std.downvideo.UpLoadFiles
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.CollectionUtils
import com.app.dfjy.std.utils.EmptyView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.google.android.material.imageview.ShapeableImageView

import java.io.IOException

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Response

class SearchQuestionPicActivity : BaseNetWorkActivity() {
    /**
     * Created in initRv, which onCreate calls before any search starts, so the result callbacks
     * find it set.
     */
    private var mAdapter: QuesSearchListAdapter? = null
    /**
     * Page number for the next request; starting at 1, the first non-empty result replaces the
     * list and later ones are appended, and it grows by one after every non-empty result.
     */
    var mPage = 1
    private var mContent: String = ""

    /**
     * lazy defers reading the extra until first use, by which time the activity holds its
     * launching intent; a missing extra yields null.
     */
    val mProjectId: String? by lazy { intent.getStringExtra("projectId") }
    val mSubjectId: String? by lazy { intent.getStringExtra("subjectId") }
    /**
     * mImgPath is the file that is uploaded and previewed, while mImgUri only feeds the thumbnail
     * shown in img_search.
     */
    val mImgPath: String? by lazy { intent.getStringExtra("imgPath") }
    val mImgUri: String? by lazy { intent.getStringExtra("imgUri") }
    /**
     * Holds the path carried by the last crop event; while it keeps its initial value, upload and
     * preview fall back to mImgPath.
     */
    private var mReUrl ="" // 裁剪后的URL

    companion object {
        //projectId:大项id subjectId:科目id
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String, imgPath: String, imgUri: String) {
            // The keys written here must match the getStringExtra keys read by the lazy properties
            // above, or those properties come back null.
            val intent = Intent(context, SearchQuestionPicActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            intent.putExtra("imgPath", imgPath)
            intent.putExtra("imgUri", imgUri)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_pic)

        ImmersionBarUtils.setBarWhite(this)

        initRv()
        // The thumbnail comes from the URI extra, while the search itself works on the file path.
        findViewById<ShapeableImageView>(R.id.img_search).setImageURI(Uri.parse(mImgUri))
        // The search starts at once, before any crop event, so this first upload sends mImgPath.
        searchPicQues()
        findViewById<TextView>(R.id.tv_re_search)?.click {
            //重新选择
            CameraTestActivity.start(this,1)
        }
        // 点击预览大图
        findViewById<ShapeableImageView>(R.id.img_search)?.click {
            // Previews whichever image was searched last: the cropped path once a crop event has
            // arrived, else the original path, or an empty string if that extra was missing.
            openImg(if(mReUrl=="")mImgPath?:"" else mReUrl)
        }
    }

    fun openImg(path:String) {
        // Single-image preview at index 0 with the download button hidden; AlwaysOrigin loads the
        // full image, and the zoom transition runs 300 ms.
        ImagePreview.getInstance().setContext(this).setIndex(0)
            .setImage(path).setShowDownButton(false)
            .setLoadStrategy(ImagePreview.LoadStrategy.AlwaysOrigin)
            .setZoomTransitionDuration(300)
            .start()
    }

    private fun initRv() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSearch).layoutManager = linearLayoutManager
       mAdapter = QuesSearchListAdapter(this)
        // Resolves the tapped position against the adapter's current data, as last set or
        // appended; with no data the tap does nothing.
        mAdapter!!.setOnItemClickListener {
                adapter, view, position ->
            val pathList = mAdapter?.data
            if (!pathList.isNullOrEmpty()){
                getQues(pathList[position])
            }
        }
        findViewById<RecyclerView>(R.id.rvSearch)?.adapter = mAdapter
    }

    /**
     * Loads the complete exercise for the tapped record and hands it to ExerciseAnalyseActivity;
     * every failure path shown here ends in the same "暂无题目" toast.
     */
    private fun getQues(bean: QuesSearchBean.DataBean.RecordsBean) {
        val agentAccount: String = SPUtil.getAgentAccount()
        val userId: String = StudentsInfo.getInstance().userId
        val questionId: String = bean.questionId
        // The title joins the three knowledge levels with "•", skipping an empty second or third
        // level: first "X", second empty, third "Z" gives "X•Z".
        var exerciseName: String = bean.firstKnowledgeName?:""
        if (!TextUtils.isEmpty(bean.secondKnowledgeName)) {
            exerciseName += "•" + bean.secondKnowledgeName
        }
        if (!TextUtils.isEmpty(bean.thirdKnowledgeName)) {
            exerciseName += "•" + bean.thirdKnowledgeName
        }

        val observable = RetrofitFactory.getServices(ShenlunApi::class.java)
            .getSearchQues(agentAccount, mProjectId, mSubjectId, questionId, userId)

        HttpConnect.networkRequest(
            observable,
            object :
                BaseObserver<Response<BaseBean<ExerciseBean?>?>>(this@SearchQuestionPicActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExerciseBean?>?>?) {
                    try {
                        // Success needs HTTP 200, a body, and a code that passes
                        // StatusCodeUtil.checkCode; if checkCode rejects it, this method does
                        // nothing further.
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                val code = response.body()!!.code
                                val msg = response.body()!!.msg
                                val realSuccess = StatusCodeUtil.checkCode(
                                    code ?: 0, msg ?: ""
                                )
                                if (realSuccess) {
                                    if (response.body()!!.getData() != null) {
                                        // A success reply with no questions is treated the same as
                                        // a reply with no data.
                                        if (response.body()!!.getData()?.qwmQuestionList.isNullOrEmpty()) {
                                            ToastHelper.show("暂无题目")
                                        } else {
                                            // The exercise travels through the StudentsInfo
                                            // singleton rather than the intent, so it must be
                                            // stored before the next activity starts.
                                            StudentsInfo.getInstance()
                                                .setExerciseBean(response.body()!!.getData())
                                            ExerciseAnalyseActivity.start(
                                                this@SearchQuestionPicActivity,
                                                0,
                                                exerciseName,
                                                "搜索试题",
                                                mProjectId,
                                                mSubjectId,
                                                false
                                            )
                                        }
                                    } else {
                                        ToastHelper.show("暂无题目")
                                    }
                                }
                            } else {
                                ToastHelper.show("暂无题目")
                            }
                        } else {
                            // For non-200 replies the error body is decoded as UTF-8 and turned
                            // into a toast by StatusCodeUtil.errorToast.
                            val errMsg =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            val toast = StatusCodeUtil.errorToast(response.code(), errMsg)
                            ToastHelper.show(toast)
                        }
                    } catch (e: Exception) {
                        // Any exception while handling the reply, including a failed error-body
                        // read, shows the generic toast.
                        ToastHelper.show("暂无题目")
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                    ToastHelper.show("暂无题目")
                }
            })
    }

    /**
     * Text counterpart of searchPicQues: sends content with the project and subject ids, the
     * current mPage and a page size of 10, and routes results through the same setData, addData
     * and emptyData paths.
     */
    private fun searchQues(content: String) {
        val agentAccount: String = SPUtil.getAgentAccount()
        val observable = RetrofitFactory.getServices(StudentQuestionApi::class.java)
            .searchQuestion(agentAccount, content, mProjectId, mSubjectId, mPage, 10)

        HttpConnect.networkRequest(
            observable,
            object : BaseObserver<Response<BaseBean<QuesSearchBean.DataBean?>?>?>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<QuesSearchBean.DataBean?>?>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                val code = response.body()!!.code
                                val msg = response.body()!!.msg
                                val realSuccess = StatusCodeUtil.checkCode(
                                    code ?: 0, msg ?: ""
                                )
                                if (realSuccess) {
                                    // A missing or empty records list goes to emptyData, which
                                    // shows the empty view on page 1 and a toast on later pages.
                                    if (response.body()!!.getData()?.getRecords().isNullOrEmpty()) {
                                        emptyData()
                                    } else {
                                        if (mPage == 1) {
                                            setData(response.body()!!.getData()?.getRecords()!!)
                                        } else {
                                            addData(response.body()!!.getData()?.getRecords()!!)
                                        }
                                        // Only a non-empty page advances mPage: after page 1 it
                                        // becomes 2, so the next call asks for page 2 and its
                                        // records are appended.
                                        mPage++
                                    }
                                }
                            } else {
                                emptyData()
                            }
                        } else {
                            val errMsg =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            val toast = StatusCodeUtil.errorToast(response.code(), errMsg)
                            ToastHelper.show(toast)
                        }
                    } catch (e: Exception) {
                        // Failures while handling the reply are shown as if no data came back.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    if (e != null) {
                        StatusCodeUtil.handleErrorException(e)
                    }
                }
            })
    }

    /**
     * Uploads the current image and treats the reply as the first or next page of results, under
     * the same paging rules as searchQues.
     */
    private fun searchPicQues() {
        // Sends the cropped path once a crop event has set mReUrl, otherwise the original file
        // path.
        UpLoadFiles.uploadFileBank(
            if(mReUrl=="")mImgPath?:"" else mReUrl,
            object :
                BaseObserver<Response<BaseBean<QuesSearchBean.DataBean?>?>?>(this@SearchQuestionPicActivity, null) {
                override fun onHandleSuccess(response: Response<BaseBean<QuesSearchBean.DataBean?>?>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() != null) {
                                val code = response.body()!!.code
                                val msg = response.body()!!.msg
                                val realSuccess = StatusCodeUtil.checkCode(
                                    code ?: 0, msg ?: ""
                                )
                                if (realSuccess) {
                                    val data = response.body()!!.data

                                    if (CollectionUtils.isNullOrEmpty(data?.records)) {
                                        emptyData()
                                    } else {
                                        if (mPage == 1) {
                                            setData(response.body()!!.data?.records!!)
                                        } else {
                                            addData(response.body()!!.data?.records!!)
                                        }
                                        mPage++
                                    }
                                }
                            } else {
                                emptyData()
                            }
                        } else {
                            val errMsg =
                                response!!.errorBody()!!.bytes().toString(Charsets.UTF_8)
                            val toast = StatusCodeUtil.errorToast(response.code(), errMsg)
                            ToastHelper.show(toast)
                        }
                    } catch (e: IOException) {
                        // Only IOException is caught here, which covers the errorBody().bytes()
                        // read.
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Errors go to the base observer and StatusCodeUtil; the list and empty view are
                // left as they were.
                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    /**
     * Appends after the current rows and leaves the empty view untouched.
     */
    internal fun addData(bean: List<QuesSearchBean.DataBean.RecordsBean>) {
        mAdapter?.addData(bean)
    }

    /**
     * Replaces all rows and switches from the empty view back to the list.
     */
    fun setData(bean: List<QuesSearchBean.DataBean.RecordsBean>) {
        showEmpty(false)
        mAdapter?.setList(bean)
    }

    /**
     * On pages after the first, toastStr overrides the default "没有更多数据" message; null or empty
     * falls back to that default.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Toggles two pairs of views, list against empty view and search note against re-search
     * button, so the re-search button shows only together with the empty view.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            findViewById<RecyclerView>(R.id.rvSearch)?.visibility = View.GONE
            findViewById<EmptyView>(R.id.ev_empty)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_search_note)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_re_search)?.visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvSearch)?.visibility = View.VISIBLE
            findViewById<EmptyView>(R.id.ev_empty)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_search_note)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_re_search)?.visibility = View.GONE
        }
    }


    /**
     * Runs on the main thread because it updates views, and only events whose status equals the
     * crop tag are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SucEventBean<Uri>) {
        if (event.status == "SearchQuestionPicActivity裁剪"){
            // 将裁剪后的图片Uri回传后放到展示位
            findViewById<ShapeableImageView>(R.id.img_search)?.setImageURI(event.bean)
            // A null name leaves mReUrl at its initial value, so uploads and preview keep using
            // mImgPath.
            mReUrl = event.name?:""
            LogHelper.d("裁剪后imgPath="+event.name)
            // Repeats the upload search, now with the cropped image.
            searchPicQues()
        }
    }

}
