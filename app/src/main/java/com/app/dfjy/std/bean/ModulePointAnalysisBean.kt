/*
 * Holds a module and knowledge-point analysis as a count string plus a list of modules, each
 * carrying two lists of the same per-item record. Every field is a nullable, mutable string or
 * list, so readers must null-check and convert numbers, flags and rates themselves.
 */
package com.app.dfjy.std.bean

/**
 * Both properties may be null, so an absent module list and an empty one must be handled
 * separately.
 */
data class ModulePointAnalysisBean(
    var knowledgeQty: String?,
    var modulePoints: List<Data>?
) {
    /**
     * Both lists use Data_2, so analysis entries and knowledge entries share one record shape.
     */
    data class Data(
        var moduleName: String?,
        var moduleAnalysisList: List<Data_2>?,
        var knowledges: List<Data_2>?
    ) {
        /**
         * equals, hashCode and copy still cover all seventeen properties. Only toString is
         * replaced, so two records that print alike can still differ in equality.
         */
        data class Data_2(
            var moduleName: String?,
            var moduleId: String?,
            var knowledgeId: String?,
            var wrongQty: String?,
            var setQuesQty: String?,
            var answeredNumber: String?,
            var correctNumber: String?,
            var hasVidFlag: String?,
            var hasGoodsFlag: String?,
            var hasLinkFlag: String?,
            var remainNum: String?,
            var knowledgeName: String?,
            var practiceQty: String?,
            var referCorrectRate: String?,
            var examWrongQty: String?,
            var exeWrongQty: String?,
            var correctRate: String?
        ) {
            // Printed under the name "Data", not the class's own name
            override fun toString(): String =
                "Data(moduleName=$moduleName, moduleId=$moduleId, knowledgeId=$knowledgeId" +
                    ", wrongQty=$wrongQty, setQuesQty=$setQuesQty, answeredNumber=$answeredNumber" +
                    ", correctNumber=$correctNumber, hasVidFlag=$hasVidFlag, hasGoodsFlag=" +
                    "$hasGoodsFlag, hasLinkFlag=$hasLinkFlag, remainNum=$remainNum" +
                    ", knowledgeName=$knowledgeName, practiceQty=$practiceQty, referCorrectRate=" +
                    "$referCorrectRate, examWrongQty=$examWrongQty, exeWrongQty=$exeWrongQty" +
                    ", correctRate=$correctRate)"
        }
    }
}
