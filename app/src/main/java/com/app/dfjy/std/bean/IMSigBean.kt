/*
 * Pairs a userId with its userSig; either may be null.
 */
package com.app.dfjy.std.bean

data class IMSigBean(val userId: String?, val userSig: String?)
