/*
 * Gson type token that keeps the element type for deserialising a List of BankCdmBean.Data.
 */
package com.app.dfjy.std.fragment

import com.app.dfjy.std.bean.BankCdmBean
import com.google.gson.reflect.TypeToken

class CdmColumnsType internal constructor() : TypeToken<List<BankCdmBean.Data>>()
