package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CodeSLBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean

import retrofit2.Response

class MockExamNewActivityScanShowEssayExamObserver(private val activity: MockExamNewActivity) :  BaseObserver<Response<BaseBean<CodeSLBean>>>(activity, null) {
    override fun onHandleSuccess(t: Response<BaseBean<CodeSLBean>>?) {
        try {
            // Any non-200 HTTP code skips the payload and shows a toast built from the error body
            // instead.
            if (t != null && t.code() == 200){
                val baseBean = t.body()
                if (null != baseBean){
                    // Pages open only when the payload code passes checkCode; a missing code is
                    // checked as 0.
                    if (StatusCodeUtil.checkCode(baseBean.code ?: 0, baseBean.msg ?: "")){
                        if (StatusCodeUtil.checkCode(baseBean.code ?: 0, baseBean.msg ?: "")){
                            // 状态 1、2 打开作答页，3 打开报告页
                            if (baseBean.data?.status ?: "" == "1" || baseBean.data?.status ?: "" == "2"){
                                // A null status or type never matches, so nothing opens. The type
                                // sets the fourth argument: 1 gives "4", 3 gives "5", 6 gives "1",
                                // 7 gives "3". Other types are ignored.
                                if (baseBean.data?.type ?: "" == "1"){
                                    //主观题
                                    ExamThesisActivity.start(activity, baseBean.data?.objectId ?: "", "",
                                        "1", "4",baseBean.data?.projectId ?: "",baseBean.data?.subjectId ?: "")
                                }else if (baseBean.data?.type ?: "" == "3"){
                                    //主观题
                                    ExamThesisActivity.start(activity, baseBean.data?.objectId ?: "", "",
                                        "1", "5",baseBean.data?.projectId ?: "",baseBean.data?.subjectId ?: "")
                                }else if (baseBean.data?.type ?: "" == "6"){
                                    //一课一练
                                    val paperId = baseBean.data?.objectId ?: ""
                                    // Type 6 passes goodsId as the second argument and leaves
                                    // projectId and subjectId empty.
                                    ExamThesisActivity.start(activity, paperId,
                                        baseBean.data?.goodsId ?: "","1","1"
                                        ,"","")
                                }else if (baseBean.data?.type ?: "" == "7"){
                                    //论述题
                                    ExamThesisActivity.start(activity, baseBean.data?.objectId ?: "", "",
                                        "1", "3",baseBean.data?.projectId ?: "",baseBean.data?.subjectId ?: "")
                                }
                            }else if (baseBean.data?.status ?: "" == "3"){
                                // Status 3 uses the same type mapping but opens the report page,
                                // with "3" as the third argument instead of "1".
                                if (baseBean.data?.type ?: "" == "1"){
                                    //主观题
                                    ExamThesisReportActivity.start(activity, baseBean.data?.objectId ?: "", "",
                                        "3", "4",baseBean.data?.projectId ?: "",baseBean.data?.subjectId ?: "")
                                }else if (baseBean.data?.type ?: "" == "3"){
                                    //主观题
                                    ExamThesisReportActivity.start(activity, baseBean.data?.objectId ?: "", "",
                                        "3", "5",baseBean.data?.projectId ?: "",baseBean.data?.subjectId ?: "")
                                }else if (baseBean.data?.type ?: "" == "6"){
                                    //一课一练
                                    ExamThesisReportActivity.start(activity, baseBean.data?.objectId ?: "",
                                        baseBean.data?.goodsId ?: "","3","1"
                                        ,"","")
                                }else if (baseBean.data?.type ?: "" == "7"){
                                    //论述题
                                    ExamThesisReportActivity.start(activity, baseBean.data?.objectId ?: "", "",
                                        "3", "3",baseBean.data?.projectId ?: "",baseBean.data?.subjectId ?: "")
                                }
                            }
                        }
                    }
                }
            }else{
                val errorBody = t!!.errorBody()!!
                // bytes() reads the whole error body, and the body can be read only once.
                val msg = String(errorBody.bytes())
                ToastHelper.show(StatusCodeUtil.errorToast(t.code(), msg))
            }

        }catch (e:Exception){
            // Exceptions from reading the body or starting a page are reported here instead of
            // reaching the caller.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        // Base handling runs first. A null error skips the extra reporting.
        super.onHandleError(e)
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
