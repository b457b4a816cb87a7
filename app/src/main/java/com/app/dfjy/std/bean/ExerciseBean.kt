/*
 * Models one exercise session as a tree of nested data classes that can be passed whole through
 * Java serialization. ExerciseBean holds the session's metadata and its list of QwmQuestion. Each
 * question carries its options, its project links and per-question answering state. Most flags and
 * states are kept as strings such as "0" and "1" rather than booleans or enums.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

/**
 * The same duration can appear twice in different units: examLength is minutes as text and
 * timeLength is seconds as an Int, so a 90-minute exam would be "90" and 5400. Non-null
 * constructor fields have no defaults and must all be supplied.
 */
data class ExerciseBean(
   var exerciseId: String?,
   var userId: String,
   var projectId: String,
   var examId: String?,
   var studentExamId: String?,
   var exerciseType: String, //练习类型(non-exam-paper:普通练习, exam-paper:试卷练习,exam-analogy:仿真考试，exam-lifecycle:考试生命周期，mock-exam:模拟考试, real-exam:真实考试, chapter-exercise:章节练习, assign-work:专属作业, assign-work-personal:专属作业-个人模式, offlineinlies-wrong:错题重做, offlineinlies-wrong-exam-paper:错题重做-试卷练习,offlineinlies-wrong-chapter-exercise:错题重做-章节练习, offlineinlies-wrong-assign-work:错题重做-专属作业, offlineinlies-wrong-mock-exam:错题重做-模拟考试, offlineinlies-wrong-real-exam:错题重做-真实考试, offlineinlies-collect:收藏, offlineinlies-collect-exam-paper:收藏-试卷练习, offlineinlies-collect-chapter-exercise:收藏-章节练习, offlineinlies-collect-assign-work:收藏-专属作业, offlineinlies-collect-mock-exam:收藏-模拟考试, offlineinlies-collect-real-exam:收藏-真实考试)
   var objectType: String,//练习对象类型("user":用户;"class":班级)
   var exerciseName: String?,
   var status: String,//练习状态（0:待开始,1:进行中,2:已结束）
   var beginTime: Long,
   var endTime: Long?,
   var scoreValueId: String,//考题满分值
   var score: String?,  //考试分数（用于仿真考）

   var rankNo: String?,
   var questionQuantity: Int,
   var correctRate: String?, //正确率
   var difficultLevel: String,
   var correctTitleCount: Int?, //正确题目数
   var examLength: String?,//考试分钟数
   var timeLength: Int?,//考试秒数
   var isForcedEnd: String?,//该考试是否为到时间自动交卷 1 是   0 否
   var correctNumber: String?,
   var numberErrors: String?,
   var noAnswer: String?,
   var answerTime: Long?,//考试交卷时间
   var practiceLevelTreeVoList: List<ExamReportBean.ExamModuleAnsReportVoList>?,//考试报告知识点 对应module
   var qwmQuestionList: List<QwmQuestion>

) :Serializable{
   // The fixed serialVersionUID keeps serialized ExerciseBean streams readable while the class
   // changes. Altering the number makes older serialized instances fail to deserialize with
   // InvalidClassException.
   companion object {
      private const val serialVersionUID = -90000094L
   }
   // Set by the report screen before the exercise restarts.
   var subjectId: String? = null
   // Like subjectId above, this is declared in the body rather than the constructor. It is
   // therefore left out of equals, hashCode, toString and componentN, and copy() creates an
   // instance where it is null.
   var agentAccount: String? = null
   // Server fields sit beside locally kept answering state such as selectOptions, hasSelected,
   // isCheckAnalyse, isAnswerSelfClear, answerDurationTime and dirty. Data-class equality compares
   // all of them, so two instances of the same question stop being equal once either is answered.
   // Objects held in the Any-typed fields must themselves be Serializable, or writing the
   // enclosing bean throws NotSerializableException.
   data class  QwmQuestion(
      var questionId: String,
      var questionNo: Int,
      var isSimulation: String, //是否为仿真考的题目（0:非仿真考题目，1:仿真考题目）
      var questionType: String,//题型 SINGLE(单选题),MULTI(不定项),FILL(填空题),JUDGE(判断题),SHORTANSWER(简答题),ASKANSWER(问答题),MATERIAL(材料题)
      var secondType: String?,
      var materialContent: String,
      var subjectId: String?,
      var moduleId: String,
      var firstKnowledgeId: String,
      var secondKnowledgeId: String,
      var thirdKnowledgeId: String,
      var content: String,
      var referenceAnswer: String,
      var referenceAnalysis: String,//解析
      var expand: String,
      var referenceTimelong: Int,
      var easyErrorSelect: String,//易错点
      var easyErrorRate: String,
      var correctRate: String?,
      var difficultLevel: String?,
      var status: String,
      var exercisesCount: String?,   //  试题练习次数
      var resourceUrl: String?,     //   对应资源地址（视频、简答、问答、案例分析题传递的资源地址）
      var audioResourceUrl: String?, //  材料的音频地址（材料题传递的音频地址）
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
      var scoreValue: String?,//对应分值
      var page: Int,
      var size: Int,
      var qwmQuestionSources: Any,//材料题集合
      var qwmQuestionOptions: List<QwmQuestionOptions>?,//直接 答案
      var qwmQuestionProjects: List<QwmQuestionProjects>,//题目与考试项目关联信息
      var qwmStudentQuestionOptionStuVoList: List<QwmQuestionOptions>?,//考试学生答案

      var isExclude: String?, //是否已经排除错题（0:否，1：是）

      var isCollect: String, //是否被收藏了（0:未被收藏，1：已被收藏）
      var isCorrect: String?, //是否回答正确（0:回答错误，1：回答正确）  用于错题重做
      var answerTime: String?,//提交得答案时间
      var selectOptions: MutableList<Int>? ,//已选择的选项  答案

      var hasSelected: Boolean = false //本地添加，是否选中了
      ,var isCollected: Boolean//是否已经收藏
      ,var answerDurationTime: Long?//答题用时多少毫秒
      ,var isCheckAnalyse: Boolean = false  //判断是否查看解析
      ,var isAnswerSelfClear: Boolean = false  //答案是否回答者自主清除
      ,var fillSequence: String?//填空题顺序
      ,var commentNum: String?//评论数量
      ,var gradeNum: String?//分数评级数量
      ,var grade: String?//分数评级平均分
      ,var myGrade: String?//自己评分
      ,var gradeList: String?
      ,var closeComment: String?
      ,var dirty: Boolean
      ,var referenceAttachment: String?
      ,var titleSourceName: String?
      ,var attachmentName: String?


   ):Serializable {
      // Serialization of ExerciseBean recurses into this class, so its own fixed UID has to stay
      // stable for the same reason as the outer one.
      companion object {
         private const val serialVersionUID = -551104530638680041L
      }

      // One option type serves both the reference list qwmQuestionOptions and the student's
      // answers in qwmStudentQuestionOptionStuVoList. isSelected and isSelectedNot are separate
      // strings that are set independently. isCorrect is an Int here, unlike the string flags
      // elsewhere.
      data class QwmQuestionOptions(
         var questionOptionId: String,
         var questionId: String,
         var optionsName: String,
         var optionsValue: String,
         var isAnswer: String,
         var isSelected: String,//已选中 （0：非选中的答案，1：选中的答案）
         var isSelectedNot: String,//不选中 （0：选中的答案，1：非选中的答案）
         var indexNo: Int,
         var fillValue: String?,//填空值
         var isCorrect: Int//填空题 是否填写正确
      ):Serializable{
         companion object {
            private const val serialVersionUID = -90000003L
         }
      }

      // Each entry links the question, by id, to one project.
      data class QwmQuestionProjects(
         var questionProjectId: String,
         var questionId: String,
         var projectId: String
      ):Serializable {
         /**
          * This class is reached through serialization of qwmQuestionProjects, so its UID must
          * stay fixed for older streams to remain readable.
          */
         companion object {
            private const val serialVersionUID = -90000044L
         }
      }



   }
}
