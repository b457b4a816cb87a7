/*
 * Holds five non-null strings: user and goods ids, agreement and signartureUrl URLs, and an order
 * agreement id.
 */
package com.app.dfjy.std.bean

data class PreviewSignBean(
  var userId:String,
  var goodsId:String,
  var agreementSignatureUrl:String,
  var signartureUrl:String,
  var orderAgreementId:String
)
