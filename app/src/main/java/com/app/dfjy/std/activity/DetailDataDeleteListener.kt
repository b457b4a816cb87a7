/*
 * Supplies a QuestionImgCheckAdapter delete callback whose body is empty, so delete clicks change
 * nothing.
 */
package com.app.dfjy.std.activity

import com.app.dfjy.std.adapter.QuestionImgCheckAdapter

internal class DetailDataDeleteListener : QuestionImgCheckAdapter.QuestionSmallListener {
    override fun onDeteleClick(position: Int, url: String) {
    }

}
