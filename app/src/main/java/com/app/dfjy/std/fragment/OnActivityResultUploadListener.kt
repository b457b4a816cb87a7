/*
 * Tracks a batch of picked media uploads with a counter shared between callbacks. Each success
 * appends an image bean to the fragment's mImagePathsLast. When the count equals the number of
 * picked files, it closes the loading dialog, appends the batch to mImagePaths and calls setUrl. A
 * failure closes the dialog and asks the user to pick again.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.bean.ExerciseSlAnswerImgBean
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.luck.picture.lib.entity.LocalMedia

import kotlin.jvm.internal.Ref

class OnActivityResultUploadListener (private val curItem : Ref.IntRef,
                                      private val result : List<LocalMedia>?,
                                      private val dialog : DialogLoadingFile,
                                      private val fragment: ExamQuestionSaveFragment
                                      ) : AliyunUploadFile.AliyunUploadView {

    override fun UploadSuccess(url: String) {
        // Every callback in one batch updates the same IntRef. With three files, the third success
        // sets it to 3 and triggers the merge.
        curItem.element++
        if( result?.size == curItem.element){
            dialog.dismiss()
        }
        LogHelper.d("链接UploadSuccess-oss--"+ url)
        val bean : ExerciseSlAnswerImgBean = ExerciseSlAnswerImgBean("","",url)
        fragment.mImagePathsLast.add(bean)
        // Once every selected file is uploaded, merge the new images into the list
        if(result?.size == curItem.element){
            fragment.mImagePaths.addAll(fragment.mImagePathsLast)
            fragment.setUrl(
                fragment.mImagePaths,
                fragment.mImagePathsLast,
                true
            )
        }
    }

    override fun Uploaddefeated(error: String) {
        dialog.dismiss()
        ToastHelper.show( error+",请重新选择")
        LogHelper.d("链接Uploaddefeated-oss--"+ error)
    }
}
