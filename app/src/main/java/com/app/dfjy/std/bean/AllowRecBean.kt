/*
 * Holds a single mutable String flag, allowRecFlag, as a data class.
 */
package com.app.dfjy.std.bean

data class AllowRecBean(
    var allowRecFlag: String
)
