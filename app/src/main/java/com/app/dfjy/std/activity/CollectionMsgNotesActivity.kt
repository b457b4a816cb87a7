/*
 * Lets the user write a note and sends it to the server, either as an edit of an existing note or
 * as a new one. The start helper passes an id and the current text as intent extras. A non-empty
 * id pre-fills the editor and makes Save call changeNotes; an empty id makes it call saveNotes.
 * Both requests share the same response handling: a confirmed success shows a toast, posts a
 * string event on EventBus's default bus and closes the screen. Leaving with non-blank text goes
 * through a confirmation dialog first.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.CollectionApi
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.CustomizeDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.CollectionRequest
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseSuccessBean
import kotlinx.android.synthetic.main.activity_collection_msg_notes.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import okhttp3.ResponseBody

class CollectionMsgNotesActivity : BaseNetWorkActivity() {
    /**
     * Both extras are read lazily from the launching intent on first use, so they stay null if the
     * activity is started without them.
     */
    private val mId by lazy { intent.getStringExtra("id")}
    private val mContent by lazy { intent.getStringExtra("content")}
    /**
     * Holds the back-confirmation dialog so that a second back tap can dismiss the first one
     * before a new one is built.
     */
    private var mDialog: CustomizeDialog? = null
    companion object {
        @JvmStatic
        fun start(context: Context, Id: String, content:String) {
            // Passing an empty Id opens the screen in add mode, and the content is then not shown,
            // because onCreate only pre-fills when the id is non-empty.
            context.startActivity(Intent(context, CollectionMsgNotesActivity::class.java)
                    .putExtra("id", Id)
                    .putExtra("content", content))
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_msg_notes)
        ImmersionBarUtils.setBarWhite(this)
        if (!TextUtils.isEmpty(mId)) {
            et_content.setText(mContent)
            // Places the cursor after the pre-filled text, or at 0 when content is null. This runs
            // before the TextWatcher below is attached, so the pre-fill does not restyle tvSave.
            et_content.setSelection(mContent?.length?:0)
        }
        click(ivHeadLeft) {
            val inputText = et_content.text.toString()
            // The check is trimmed, so text made only of spaces counts as empty and the screen
            // closes without asking.
            if (TextUtils.isEmpty(inputText.trim())) {
                finish()
            } else {
                showConfirmDialog()
            }
        }
        et_content.addTextChangedListener(object: TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Restyles tvSave on every edit: gray background with dark text when the field is
            // empty, blue background with white text otherwise.
            override fun afterTextChanged(s: Editable?) {
               if (TextUtils.isEmpty(s.toString())){
                   tvSave.setTextColor(ContextCompat.getColorStateList(this@CollectionMsgNotesActivity, R.color.black333333))
                   tvSave.setBackgroundResource(R.drawable.bg_r16_gray_d9d9d9)
               }else{
                   tvSave.setTextColor(ContextCompat.getColorStateList(this@CollectionMsgNotesActivity, R.color.white))
                   tvSave.setBackgroundResource(R.drawable.bg_r16_blue)
               }
            }

        })

        click(tvSave) {
            // This check is not trimmed, so text made only of spaces passes and is sent. A
            // non-empty mId then chooses between editing and adding.
            if (TextUtils.isEmpty(et_content.text.toString())){
                ToastHelper.show("请添加笔记内容")
            }else{
                if (!TextUtils.isEmpty(mId)){
                    changeNotes()
                } else {
                    saveNotes()
                }
            }
        }

    }

    private fun showConfirmDialog() {
        // 创建对象前，请先检查对象是否存在
        mDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        // The confirm button only dismisses, so the user keeps editing; the cancel button
        // dismisses and then finishes, discarding the text.
        mDialog = CustomizeDialog(this)
                .setTitle("确认返回？")
                .setContent("返回后输入框的数据将不会自动保存")
                .setConfirmListener("继续编辑") {
                    it.dismiss()
                }
                .setCancelListener("返回") {
                    it.dismiss()
                    finish()
                }
                .showDialog()
    }

    /*
    修改笔记
    */
    private fun changeNotes(){
        val signAccount = SPUtil.getAgentAccount()
        val signUserId = StudentsInfo.getInstance().userId
        // The request carries mId, the stored agent account, the current student user id, the
        // editor text and the stored IM user id; the other arguments are fixed values.
        val request = CollectionRequest(mId,signAccount,signUserId,et_content.text.toString(),"100","",SPUtil.getIMUserId(),"","","","")
        val requestApi = if (TextUtils.isEmpty(mId)){
            RetrofitFactory.getServices(CollectionApi::class.java).addComment(request)
        }else{
            RetrofitFactory.getServices(CollectionApi::class.java).editComment(request)
        }
        // onHandleSuccess checks the HTTP status itself, so responses with non-200 statuses are
        // also handled there.
        HttpConnect.networkRequest(requestApi, object : BaseObserver<Response<BaseSuccessBean>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response?.code() == 200) {
                        if (response?.body() == null) {
                            ToastHelper.show("修改失败")
                        } else {
                            val baseSuccessBean = response.body()
                            val code = baseSuccessBean?.code ?: 0
                            val msg = baseSuccessBean?.msg ?: ""
                            // An HTTP 200 alone is not enough: the body's code and msg (0 and
                            // empty when missing) must pass checkCode before the note counts as
                            // changed; otherwise nothing more happens here.
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                ToastHelper.show("修改成功")
                                // Announces the change on the default EventBus as a plain string,
                                // then closes the screen.
                                EventBus.getDefault().post("笔记")
                                finish()
                            }
                        }
                    } else {
                        // For non-200 statuses, the raw error body is read as a string and passed
                        // with the status to errorToast, and its result is shown.
                        val errorBody: ResponseBody? = response?.errorBody()!!
                        val string = String(errorBody!!.bytes())
                        val error = StatusCodeUtil.errorToast(response.code(), string)
                        ToastHelper.show(error)
                    }
                } catch (e: Exception) {
                    ToastHelper.show("修改失败")
                    StatusCodeUtil.errorException(e)
                }
            }
            // Failures that do not reach onHandleSuccess show the same failure toast after the
            // base handling runs.
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                ToastHelper.show("修改失败")
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }
    /**
     * 保存笔记
     */
    private fun saveNotes(){
        val signAccount = SPUtil.getAgentAccount()
        val signUserId = StudentsInfo.getInstance().userId
        // Same request shape as changeNotes, but with a null id and always sent through
        // addComment, so a new note is created.
        val request = CollectionRequest(null,signAccount,signUserId,et_content.text.toString(),"100","",SPUtil.getIMUserId(), "", "", "", "")
        val requestApi =RetrofitFactory.getServices(CollectionApi::class.java).addComment(request)

        HttpConnect.networkRequest(requestApi, object : BaseObserver<Response<BaseSuccessBean>>(this, null) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response?.code() == 200) {
                        if (response?.body() == null) {
                            ToastHelper.show("保存失败")
                        } else {
                            val baseSuccessBean = response.body()
                            val code = baseSuccessBean?.code ?: 0
                            val msg = baseSuccessBean?.msg ?: ""
                            if (StatusCodeUtil.checkCode(code, msg)) {
                                ToastHelper.show("保存成功")
                                EventBus.getDefault().post("笔记")
                                finish()
                            }
                        }
                    } else {
                        val errorBody: ResponseBody? = response?.errorBody()!!
                        val string = String(errorBody!!.bytes())
                        val error = StatusCodeUtil.errorToast(response.code(), string)
                        ToastHelper.show(error)
                    }
                } catch (e: Exception) {
                    ToastHelper.show("保存失败")
                    StatusCodeUtil.errorException(e)
                }
            }
            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                ToastHelper.show("保存失败")
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }
}
