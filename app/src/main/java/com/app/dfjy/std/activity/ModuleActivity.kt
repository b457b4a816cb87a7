/*
 * Hosts a module drill screen for one project and subject and lets the user edit its practice
 * parameters in a bottom dialog. On creation it adds a ModuleFragment, loads the saved module
 * parameters, and loads two dictionary lists (question counts and time limits) for the dialog's
 * choices. These requests run on their own and each only overwrites its field when it returns a
 * non-empty list, so the dialog shows whatever has arrived by the time it opens. Tapping the
 * header's right icon reloads the parameters and then opens the dialog. A change in the dialog is
 * saved to the server, and the fragment's module list is then reloaded.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.DictApi
import com.app.dfjy.std.apiurl.StudentParaApi
import com.app.dfjy.std.bean.DictBean
import com.app.dfjy.std.bean.DifficultParaTimeBean
import com.app.dfjy.std.bean.ModuleParaListBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.BottomModuleParamDialog
import com.app.dfjy.std.fragment.ModuleFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.ModuleParaRequest
import com.app.dfjy.std.request.ModuleParaSaveRequest
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.HeadView
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

class ModuleActivity : BaseNetWorkActivity() {
    /**
     * Read lazily from the launch intent that start() builds. It is null if the activity was
     * launched without this extra, and onCreate's !! would then throw.
     */
    val mProjectId by lazy { intent.getStringExtra("projectId") }
    val mSubjectId by lazy { intent.getStringExtra("subjectId") }
    lateinit var mHead: HeadView

    var mModuleFragment: ModuleFragment? = null

    private var mTabStrings: List<String>? = null

    /**
     * Starts as the data of an empty ModuleParaListBean. getDefaultPara replaces it only when the
     * server returns at least one entry. showParaDialog passes it to the dialog as the current
     * setting.
     */
    var mModuleParaList: List<ModuleParaListBean.ModuleParaBean> = ModuleParaListBean().data

    /**
     * Both lists start empty and are filled by getCountList and getLimitTimeList. A dialog opened
     * before those replies arrive gets empty lists.
     */
    var mCountList: List<DictBean> = arrayListOf()
    var mTimeList: List<DictBean> = arrayListOf()

    /**
     * Kept so that showParaDialog can dismiss a dialog that is still showing before it opens a new
     * one.
     */
    private var mParaDialog: BottomModuleParamDialog? = null

    private var mDifficult: Int = 0


    companion object {
        @JvmStatic
        fun start(context: Context, projectId: String, subjectId: String) {
            var intent = Intent(context, ModuleActivity::class.java)
            intent.putExtra("projectId", projectId)
            intent.putExtra("subjectId", subjectId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module)
        ImmersionBarUtils.setBarWhite(this)

        mHead = findViewById(R.id.kwgHead)
        mHead.setTitle("模块刷题")
        mHead.setRightImageVisibility(true)
        // Passes true so that the dialog opens only after fresh parameters come back. No dialog
        // appears if that request fails or returns an empty list.
        mHead.setRightClickListener{
            getDefaultPara(true)
        }

        // Creates the fragment once per activity instance, using the intent ids.
        if (mModuleFragment == null) {
            mModuleFragment = ModuleFragment.newInstance(mProjectId!!, mSubjectId!!)
        }
        addFragment(R.id.frameLayout1, mModuleFragment!!)

        // Preloads the parameters without a dialog so that mModuleParaList is ready for the dialog
        // later.
        getDefaultPara(false)

        getCountList()
        getLimitTimeList()
    }


    /**
     * Builds a new dialog from the current snapshots of mCountList, mTimeList and mModuleParaList.
     * A later change to those fields does not update a dialog that is already open.
     */
    fun showParaDialog() {
        // Closes a dialog that is still visible so that two parameter dialogs never stack.
        if(mParaDialog!=null&&mParaDialog!!.isShowing()){
            mParaDialog!!.dismiss()
        }
        mParaDialog = BottomModuleParamDialog(this).setCountList(mCountList)
            .setTimeList(mTimeList).setDefaultSet(mModuleParaList).setParamListener(object :
                BottomModuleParamDialog.ParamChangeListener {
                // A null list from the dialog is ignored, so nothing is saved. A non-null list is
                // forwarded with its type to savePara.
                override fun paraChange(list: List<ModuleParaListBean.ModuleParaBean>?, type: Int) {
                    if(list!=null){
                        savePara(list,type)
                    }
                }
            })

        mParaDialog?.show()
    }

    /**
     * Requests the dictionary with key qwn_para_time and stores its entries in mTimeList. A null
     * body, a failed code check or an empty list leaves the previous value in place.
     */
    private fun getLimitTimeList() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(DictApi::class.java).getDict("qwn_para_time"),
            object :
                BaseObserver<Response<ResponseBody>>(this) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        // Responses other than HTTP 200 go to the else branch, which shows a toast
                        // built from the status code and the error body text. Exceptions thrown
                        // while parsing are passed to StatusCodeUtil.errorException.
                        if (response != null && response.code() == 200) {
                            if (response.body() == null) {
                                return
                            }
                            // string() reads the whole response body, so it is read once here and
                            // then parsed.
                            var string = response.body()!!.string()
                            var gson = GsonUtil.buildGson()

                            var baseData = gson.fromJson(string, DifficultParaTimeBean::class.java)

                            if (baseData != null && StatusCodeUtil.checkCode(
                                    baseData.code ?: 0,
                                    baseData.msg ?: ""
                                )
                            ) {
                                // The elvis binds tighter than the comparison, so a missing list
                                // counts as size 0 and fails the check. For example, with data
                                // present but a null list, 0 > 0 is false and mTimeList is
                                // unchanged.
                                if (baseData.data != null && baseData.data?.qwn_para_time?.size ?: 0 > 0) {
                                    mTimeList = baseData.data?.qwn_para_time!!
                                }
                            }

                        } else {
                            //弹出错误提示给
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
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
     * Works like getLimitTimeList but requests the dictionary with key qwn_para_count and stores
     * the result in mCountList. The same guards apply.
     */
    private fun getCountList() {
        HttpConnect.networkRequest(RetrofitFactory.getServices(DictApi::class.java).getDict("qwn_para_count"),
            object :
                BaseObserver<Response<ResponseBody>>(this) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            if (response.body() == null) {
                                return
                            }
                            var string = response.body()!!.string()
                            var gson = GsonUtil.buildGson()

                            var baseData = gson.fromJson(string, DifficultParaTimeBean::class.java)

                            if (baseData != null && StatusCodeUtil.checkCode(
                                    baseData.code ?: 0,
                                    baseData.msg ?: ""
                                )
                            ) {
                                if (baseData.data != null && baseData.data?.qwn_para_time?.size ?: 0 > 0) {
                                    mCountList = baseData.data?.qwn_para_time!!
                                }
                            }

                        } else {
                            //弹出错误提示给
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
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
     * Sends the agent account, both intent ids and the current student's userId to fetch the
     * stored parameters. isShowDialog decides whether a non-empty result also opens the dialog.
     */
    private fun getDefaultPara(isShowDialog:Boolean) {
        var accountId = SPUtil.getAgentAccount()
        var request = ModuleParaRequest()
        request.accountId = accountId
        request.projectId = mProjectId
        request.subjectId = mSubjectId
        request.userId = StudentsInfo.getInstance().userId
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(StudentParaApi::class.java).getModulePara(
                request
            ),
            object :
                BaseObserver<Response<BaseBean<ArrayList<ModuleParaListBean.ModuleParaBean>>>>(this) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<ModuleParaListBean.ModuleParaBean>>>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            var baseData = response.body()
                            if (baseData != null && StatusCodeUtil.checkCode(
                                    baseData.code ?: 0,
                                    baseData.msg ?: ""
                                )
                            ) {
                                // Both storing the list and opening the dialog require a non-empty
                                // list. An empty reply keeps the old mModuleParaList and shows
                                // nothing.
                                if (baseData.data != null && baseData.data?.size ?: 0 > 0) {
                                    mModuleParaList = baseData.data!!
                                    if(isShowDialog){
                                        showParaDialog()
                                    }
                                }
                            }

                        } else {
                            //弹出错误提示给
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: Exception) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                // Transport errors here only go to the base observer. Unlike the other requests,
                // this one does not call handleErrorException.
                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                }
            })
    }

    /**
     * Turns each dialog entry into a VosBean for the save request, with the agent account added.
     * The other fields are copied one to one, and the entries are sent together in one request.
     */
    private fun savePara(list:List<ModuleParaListBean.ModuleParaBean>,type:Int){
        var datalist:MutableList<ModuleParaSaveRequest.VosBean> = arrayListOf()
        for (bean in list){
            var vo=ModuleParaSaveRequest.VosBean()
            vo.accountId = SPUtil.getAgentAccount()
            // type 1 always sends "0". Any other type keeps the entry's own value and uses "0"
            // when that value is null. For example, an entry with "1" sends "0" under type 1 and
            // "1" under type 2.
            vo.isForcedEnd = if(type==1)"0" else bean.isForcedEnd?:"0"
            vo.subjectExamQtyId = bean.subjectExamQtyId
            vo.subjectExamUserId = bean.subjectExamUserId
            vo.timeLength = bean.timeLength
            vo.quantity = bean.quantity
            datalist.add(vo)
        }


        var saveRequest = ModuleParaSaveRequest()
        saveRequest.vos = datalist
        saveRequest.remark = ""
        HttpConnect.networkRequest(RetrofitFactory.getServices(StudentParaApi::class.java).saveModulePara(
            saveRequest
        ),
            object : BaseObserver< Response<BaseSuccessBean>>(this) {
                // After a save that passes the code check, a confirmation toast appears and the
                // fragment reloads its modules, so the list reflects the new parameters.
                override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                    try {
                        if (response != null && response.code() == 200) {
                            var baseData = response.body()
                            if (baseData != null && StatusCodeUtil.checkCode(
                                    baseData.code ?: 0,
                                    baseData.msg ?: ""
                                )
                            ) {
                                Toast.makeText(this@ModuleActivity,"设置成功",Toast.LENGTH_SHORT).show()
                                mModuleFragment?.getModulesList()
                            }

                        } else {
                            //弹出错误提示给
                            ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes())))
                        }
                    } catch (e: IOException) {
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

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is ModuleFragment) {

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Read-only view of mDifficult for callers in the same module. Nothing in this class assigns
     * it after its initial 0.
     */
    internal val difficult: Int
        get() = mDifficult
}
