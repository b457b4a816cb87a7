/*
 * Holds a subject id, title and interview text, all nullable, in a Serializable data class.
 */
package com.app.dfjy.std.bean

import java.io.Serializable

data class CourseTitleBean(var subjectId:String?,
                           var title:String?,
                           var testsInterview:String?):Serializable
