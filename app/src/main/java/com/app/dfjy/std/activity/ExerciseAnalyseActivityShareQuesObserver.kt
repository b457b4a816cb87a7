/*
 * Loads a shared question list into ExerciseAnalyseActivity. The reply must be HTTP 200, pass
 * StatusCodeUtil.checkCode and hold at least one question. It then wraps the list in a placeholder
 * ExerciseBean, stores that bean on the StudentsInfo singleton and fills the activity's
 * mExerciseName and mHeadName from the first question. Only after that does it call
 * activity.setData, so setData runs with the new bean and names in place. A null or empty list
 * shows a no-questions toast instead.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import retrofit2.Response

class ExerciseAnalyseActivityShareQuesObserver :
    BaseObserver<Response<BaseBean<ArrayList<ExerciseBean.QwmQuestion>>>> {
    private var activity: ExerciseAnalyseActivity


    constructor(activity: ExerciseAnalyseActivity) : super(activity, null) {
        this.activity = activity
    }

    override fun onHandleSuccess(t: Response<BaseBean<ArrayList<ExerciseBean.QwmQuestion>>>?) {
        try {
            val hasData = t != null && t.code() == 200
            if (hasData) {
                val body = t?.body()

                if (body != null && StatusCodeUtil.checkCode(
                        body.code ?: 0,
                        body.msg ?: ""
                    )
                ) {
                    if (body.data != null && body.data!!.size > 0) {
                        val questionList: ArrayList<ExerciseBean.QwmQuestion> = arrayListOf()
                        // Placeholder exercise that only carries the shared question list
                        val bean = ExerciseBean("0", "0", "0", "0", "0", "0", "0",
                            "0", "0", 0L, 0L, "0",
                            "0", "0", 0, "0", "0", 0, null, 10, "0", "0", "0", "0", 0L, null, questionList)
                        // The list is filled after the bean is built. The same questionList
                        // instance is passed to the constructor and assigned again, so the bean
                        // ends up holding every fetched question.
                        questionList.addAll(body.data!!)
                        bean.qwmQuestionList = questionList
                        StudentsInfo.getInstance().exerciseBean = bean
                        val question = body.data?.getOrNull(0)
                        var modName =""
                        var secName = ""
                        if (question != null){
                            // Example: module A, first knowledge B and second knowledge C give the
                            // head name "A·B·C". String concatenation writes any null part as the
                            // text "null".
                            modName = question.moduleName + "·" + question.firstKnowledgeName + "·" + question.secondKnowledgeName
                            // A null name leaves secName empty, so setData() still runs
                            // after the bean is stored.
                            secName = question.secondKnowledgeName ?: ""
                        }
                        activity.mExerciseName = secName
                        activity.mHeadName = modName
                        activity.setData()
                    } else {
                        ToastHelper.show("暂无题目")
                    }


                }
            } else {
                // A non-200 reply decodes the error body and shows the text that errorToast builds
                // from it.
                val error = t!!.errorBody()!!.bytes()
                ToastHelper.show(StatusCodeUtil.errorToast(t.code(), String(error)))
            }
        } catch (e: Exception) {
            // Every exception here, not only IOException, goes to errorException.
            StatusCodeUtil.errorException(e)
        }
    }

    override fun onHandleError(e: Throwable?) {
        // Does not call the base onHandleError. Only handleErrorException runs, and only for a
        // non-null error.
        if (e != null) {
            StatusCodeUtil.handleErrorException(e)
        }
    }
}
