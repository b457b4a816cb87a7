/*
 * Holds one student's answer to an essay exercise question together with its grading: question
 * text, scores, reference answer and analysis, video and audio locations, correction status and
 * time, and the attached answer images. Being a data class, it gets equality, hashing and copy
 * over all these constructor fields, and Serializable lets the whole object, images included, be
 * written out at once.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

/**
 * All values, including score and length, are kept as nullable strings; only correctTime is a
 * Long, and the image list may be null rather than empty.
 */
data class ExerciseSlAnswerBean(var question: String?,  // 题干
                                var scoreValue: String?,  // 分数
                                var essayStudentQuestionId: String?,  // 作答记录ID
                                var essayStudentDetailId: String?,  // 作答详情ID
                                var essayQuestionId: String?,  // 题目ID
                                var essayId: String?,  // 套题ID
                                var answer: String?,  // 做题内容
                                var correction: String?,  // 批语
                                var answerScore: String?,  // 答案分数
                                var answerLength: String?,  // 答案长度
                                var referenceAnalysis: String?,  // 解析
                                var referenceAnswer: String?,  // 参考答案
                                var videoUrl: String?,  // 视频 真实路径
                                var videoResId: String?,  // 视频 资源ID
                                var audioUrl: String?,  // 音频 真实路径
                                var audioResId: String?,  // 音频 资源ID
                                var stuExamStatus: String?,  // 作答状态
                                var correctStyle: String?,  // 作答方式
                                var voiceCorrect: String?,  // 语音批改
                                var correctTime: Long?,  // 批改时间
                                var stuAnswerInfoImgVoList: List<ExerciseSlAnswerImgBean>?) : Serializable {
    companion object {
        /**
         * An explicit value replaces the one Java serialization would compute from the class
         * layout, so adding a field does not by itself change this class's serialized version.
         */
        private const val serialVersionUID = -90000094L
    }
}
