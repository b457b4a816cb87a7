/*
 * Gson type token that keeps the element type for deserialising an ArrayList of SubjectTabBean.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.bean.SubjectTabBean
import com.google.gson.reflect.TypeToken

internal class SubjectListType : TypeToken<ArrayList<SubjectTabBean>>() {
}
