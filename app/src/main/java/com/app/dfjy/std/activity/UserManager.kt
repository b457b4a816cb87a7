package com.app.dfjy.std.activity

/**
 * The barrage state of the course player: which screen the barrages were laid out for, their
 * status ("2" = sent over) and the account whose comments show.
 */
object UserManager {
    var Stat: String? = null
    var accountId: String? = null
    var ScreenId: String? = null
}
