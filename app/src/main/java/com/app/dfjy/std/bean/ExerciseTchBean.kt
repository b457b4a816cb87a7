/*
 * Models one exercise session as a tree of mutable data classes: the outer bean carries session
 * metadata and scoring, questionVos holds the questions, and each question holds its option lists
 * and project links. Every class here implements Serializable with a fixed serialVersionUID, so
 * the whole tree can be written and read back by Java serialization as one object graph; a
 * non-null practiceLevelTreeVoList also needs its element type to be serializable. Since all
 * properties are constructor vars, the generated equals, hashCode and copy include them, so
 * mutating any field changes how an instance compares and hashes.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

/**
 * 试题练习 bean
 */
data class ExerciseTchBean(
    var exerciseId: String?,
    var userId: String,//用户id
    var projectId: String,
    var examId: String?,
    var studentExamId: String?,
    var exerciseType: String,//练习类型
    var objectType: String,
    var exerciseName: String?,
    var status: String,
    var beginTime: Long,
    var endTime: Long?,
    var scoreValueId: String,
    var score: String?,
    var rankNo: String?,
    var questionQuantity: Int,//题量
    var correctRate: String?,
    var difficultLevel: String,
    var correctTitleCount: Int?,
    var examLength: String?,
    var timeLength: Int?,
    var isForcedEnd: String?,
    var correctNumber: String?,
    var numberErrors: String?,
    var noAnswer: String?,
    var answerTime: Long?,
    var goodsId: String?,
    var isEquity: String?,
    var practiceLevelTreeVoList: List<ExamReportBean.ExamModuleAnsReportVoList>?,
    var questionVos: List<QwmQuestion>
) : Serializable {


    companion object {
        /**
         * Pinned so that streams written before a field change still deserialize; changing the
         * value makes older serialized instances fail with InvalidClassException.
         */
        private const val serialVersionUID: Long = -90000094
    }


    /**
     * One question with its answer key and per-user answer state; hasSelected, isCheckAnalyse and
     * isAnswerSelfClear default to false, but because they sit between required parameters, a
     * caller that omits them must pass the later parameters by name.
     */
    data class QwmQuestion(
        var questionId: String,
        var questionNo: Int,
        var isSimulation: String,//是否模拟题
        var questionType: String,
        var secondType: String?,
        var materialContent: String,
        var subjectId: String?,
        var moduleId: String,
        var firstKnowledgeId: String,
        var secondKnowledgeId: String,
        var thirdKnowledgeId: String,
        var content: String,
        var referenceAnswer: String,
        var referenceAnalysis: String,
        var expand: String,
        var referenceTimelong: Int,
        var easyErrorSelect: String,
        var easyErrorRate: String,
        var correctRate: String?,
        var difficultLevel: String?,
        var status: String,
        var exercisesCount: String?,
        var resourceUrl: String?,
        var audioResourceUrl: String?,
        var resourceId: String,
        var parentQuestionId: String,
        var isPublic: String,
        var indexNo: Int,
        var questionTypeName: Any,
        var subjectName: String?,
        var moduleName: String?,
        var firstKnowledgeName: String?,
        var secondKnowledgeName: String?,
        var thirdKnowledgeName: String?,
        var difficultLevelName: Any,
        var statusDescription: Any,
        var checkUserName: Any,
        var remark: String,
        var checkUserId: String,
        var checkTime: Any,
        var accountId: String,
        var scoreValue: String?,
        var page: Int,
        var size: Int,
        var qwmQuestionSources: Any,
        var questionOptionVos: List<QwmQuestionOptions>?,
        var questionOptionFillVos: List<QwmQuestionOptions>?,//填空选项
        var qwmQuestionProjects: List<QwmQuestionProjects>,
        var qwmStudentQuestionOptionStuVoList: List<QwmQuestionOptions>?,
        var isCollect: String,
        var isCorrect: String?,
        var answerTime: String?,
        var selectOptions: List<Int>?,
        var hasSelected:Boolean = false,//是否已经选中答案
        var isCollected: Boolean,
        var answerDurationTime: Long?,
        var isCheckAnalyse:Boolean = false,//是否有查看解析
        var isAnswerSelfClear:Boolean = false,//答案是否自己清空
        var fillSequence: String?//填空题顺序
    ) : Serializable {

        companion object {
            /**
             * Nested classes are versioned separately by Java serialization, so each keeps its own
             * identifier.
             */
            private const val serialVersionUID: Long = -551104530638680041
        }

        // One option of a question; the same type fills the regular, fill-in and student answer
        // lists of QwmQuestion, and fillValue is nullable so options without a fill-in value can
        // leave it out.
        data class QwmQuestionOptions(
            var questionOptionId: String,
            var questionId: String,
            var optionsName: String,
            var optionsValue: String,
            var isAnswer: String,
            var isSelected: String,
            var isSelectedNot: String,
            var indexNo: Int,
            var fillValue: String?,//填空值
            var isCorrect: Int
        ) : Serializable {
            companion object {
                private const val serialVersionUID: Long = -90000003
            }
        }

        // Links a question to a project by their ids; QwmQuestion keeps a non-nullable list of
        // these.
        data class QwmQuestionProjects(
            var questionProjectId: String,
            var questionId: String,
            var projectId: String
        ) : Serializable {

            companion object {
                private const val serialVersionUID: Long = -90000044
            }
        }
    }
}
