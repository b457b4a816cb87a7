package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.CodeSLBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

/**
 * Opens the essay exam page for status "1"/"2" and its report page for status "3",
 * with the mode chosen by the exam type.
 */
class MockExamActivityScanShowEssayExamObserver(private val activity: MockExamActivity) :
    BaseObserver<Response<BaseBean<CodeSLBean>>>(activity, null) {
    /**
     * Navigation happens only for HTTP 200 with a body that passes checkCode. A null status or
     * type matches no branch, so nothing opens and no message is shown.
     */
    override fun onHandleSuccess(response: Response<BaseBean<CodeSLBean>>?) {
        try {
            if (response?.code() == 200) {
                val bean = response.body()
                if (bean != null && StatusCodeUtil.checkCode(
                        bean.code ?: 0, bean.msg ?: ""
                    ) && StatusCodeUtil.checkCode(bean.code ?: 0, bean.msg ?: "")
                ) {
                    // Elvis binds tighter than ==, so this reads (status ?: "") == "1". Status "1"
                    // and "2" both lead to the exam page with fourth argument "1".
                    if (bean.data?.status ?: "" == "1" || bean.data?.status ?: "" == "2") {
                        // Exam type maps to the fifth argument: "1" gives "4", "3" gives "5", "6"
                        // gives "1", "7" gives "3". The report branch below uses the same mapping.
                        if (bean.data?.type ?: "" == "1") {
                            ExamThesisActivity.start(
                                activity,
                                bean.data?.objectId ?: "",
                                "",
                                "1",
                                "4",
                                bean.data?.projectId ?: "",
                                bean.data?.subjectId ?: ""
                            )

                        } else if (bean.data?.type == "3") {
                            ExamThesisActivity.start(
                                activity,
                                bean.data?.objectId ?: "",
                                "",
                                "1",
                                "5",
                                bean.data?.projectId ?: "",
                                bean.data?.subjectId ?: ""
                            )
                        } else if (bean.data?.type == "6") {
                            // Type "6" is the only one that passes goodsId, and it sends empty
                            // project and subject ids.
                            ExamThesisActivity.start(
                                activity,
                                bean.data?.objectId ?: "",
                                bean.data?.goodsId ?: "",
                                "1",
                                "1",
                                "",
                                ""
                            )
                        } else if (bean.data?.type == "7") {
                            ExamThesisActivity.start(
                                activity,
                                bean.data?.objectId ?: "",
                                "",
                                "1",
                                "3",
                                bean.data?.projectId ?: "",
                                bean.data?.subjectId ?: ""
                            )
                        }
                    } else if (bean.data?.status ?: "" == "3") {
                        // Status "3" opens the report page with fourth argument "3".
                        if (bean.data?.type ?: "" == "1") {
                            ExamThesisReportActivity.start(
                                activity,
                                bean.data?.objectId ?: "",
                                "",
                                "3",
                                "4",
                                bean.data?.projectId ?: "",
                                bean.data?.subjectId ?: ""
                            )
                        } else if (bean.data?.type ?: "" == "3") {
                            ExamThesisReportActivity.start(
                                activity,
                                bean.data?.objectId ?: "",
                                "",
                                "3",
                                "5",
                                bean.data?.projectId ?: "",
                                bean.data?.subjectId ?: ""
                            )
                        } else if (bean.data?.type ?: "" == "6") {
                            ExamThesisReportActivity.start(
                                activity,
                                bean.data?.objectId ?: "",
                                bean.data?.goodsId ?: "",
                                "3",
                                "1",
                                "",
                                ""
                            )
                        } else if (bean.data?.type ?: "" == "7") {
                            ExamThesisReportActivity.start(
                                activity,
                                bean.data?.objectId ?: "",
                                "",
                                "3",
                                "3",
                                bean.data?.projectId ?: "",
                                bean.data?.subjectId ?: ""
                            )
                        }
                    }
                }
            } else {
                // A null response or a missing error body throws here, and the catch below handles
                // it.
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

    /**
     * The base handling runs before the exception is passed to StatusCodeUtil.
     */
    override fun onHandleError(e: Throwable?) {
        super.onHandleError(e)
        e?.let { StatusCodeUtil.handleErrorException(it) }
    }
}
