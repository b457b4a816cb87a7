package com.app.dfjy.std.activity

import com.app.dfjy.std.bean.ExerciseTchBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.example.verificationcodedemo.model.BaseBean
import java.util.ArrayList
import kotlin.text.Charsets
import retrofit2.Response

/**
 * Loads a shared question list and installs it as the teacher exercise in StudentsInfo. It then
 * has the activity render that exercise.
 */
class ExerciseAnalyseTchActivityShareQuesObserver constructor(
    private val activity: ExerciseAnalyseTchActivity,
) : BaseObserver<Response<BaseBean<ArrayList<ExerciseTchBean.QwmQuestion>>>>(
        activity,
        null
) {

    override fun onHandleSuccess(response: Response<BaseBean<ArrayList<ExerciseTchBean.QwmQuestion>>>?) {
        try {
            if (response != null && response.code() == 200) {
                val baseBean = response.body()

                if (baseBean != null) {
                    if (StatusCodeUtil.checkCode(baseBean.code ?: 0, baseBean.msg ?: "")) {
                        // A null or empty list only shows a toast and leaves the activity's
                        // current data untouched.
                        if(response.body()?.data != null && response.body()?.data?.size!! > 0){
                            var exercList: MutableList<ExerciseTchBean.QwmQuestion> = mutableListOf<ExerciseTchBean.QwmQuestion>()
                            // Every field other than the question list gets a fixed filler value.
                            // exercList is filled after construction and then assigned again, so
                            // questionVos ends up holding the loaded questions.
                            var mExerciseTchBean = ExerciseTchBean("0", "0", "0", "0", "0", "0", "0", "0", "0", 0, 0, "0", "0", "0", 0, "0", "0", 0, null, 10, "0", "0", "0", "0", 0,"", "" ,null, exercList)
                            response.body()?.data?.let {
                                exercList.addAll(it)
                            }
                            mExerciseTchBean?.questionVos = exercList
                            StudentsInfo.getInstance().teachExerciseBean = mExerciseTchBean

                            // The header comes from the first question only. Module "A", first
                            // knowledge "B" and second knowledge "C" give "A·B·C", and a null part
                            // is appended as "null".
                            var mHeadNameBuilder = StringBuilder()
                            response.body()?.data?.get(0)?.let {
                                mHeadNameBuilder.append(it.moduleName).append("·")
                                    .append(it.firstKnowledgeName).append("·")
                                    .append(it.secondKnowledgeName)
                            }
                            // Stays empty if the first question has no secondKnowledgeName.
                            var mExerciseName = ""
                            response.body()?.data?.get(0)?.let {
                                it.secondKnowledgeName?.let {
                                    mExerciseName = it
                                }
                            }

                            // Both names are assigned before setData, so they are already set when
                            // it runs.
                            activity.mExerciseName = mExerciseName
                            activity.mHeadName = mHeadNameBuilder.toString()
                            activity.setData()

                        }else{
                            ToastHelper.show("暂无题目")
                        }
                    }
                }

            } else {
                ToastHelper.show(StatusCodeUtil.errorToast(response!!.code(), String(response.errorBody()!!.bytes(), Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            // Any exception in this block, including one from setData, goes to errorException.
            StatusCodeUtil.errorException(e)
        }
    }
    /**
     * Unlike the other observers, this one does not call the superclass handler.
     */
    override fun onHandleError(value: Throwable?) {
        if (value != null) {
            StatusCodeUtil.handleErrorException(value)
        }
    }
}
