/*
 * Adds a selection flag to DictBean; generated equality compares only isSelect.
 */
package com.app.dfjy.std.bean

data class CorrectItem(
    var isSelect:Boolean
):DictBean()
