/*
 * Shows a coupon-picking screen by hosting a CouponFragment in mode 3. It passes the fragment the
 * goods, order and goods-spec ids that start() puts into the launching Intent.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.app.dfjy.std.R
import com.app.dfjy.std.fragment.CouponFragment
import com.app.dfjy.std.utils.HeadView

class MyCouponActivity : BaseNetWorkActivity() {
    /**
     * 通用请求的id
     */
    val mGoodsId by lazy { intent?.getStringExtra("goodsId") }
    /**
     * These lazy extras are first read in onCreate. There, toString() turns a missing extra into
     * the text "null" instead of throwing.
     */
    val mOrderId by lazy { intent?.getStringExtra("orderId") }
    val mGoodsSpecsId by lazy { intent?.getStringExtra("goodsSpecsId") }
    lateinit var mHead: HeadView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mock)
        mHead = findViewById(R.id.head)
        mHead.setTitle("选择优惠券")
        addFragment(R.id.content_fragment, CouponFragment.newInstance(3, mGoodsId.toString(), mOrderId.toString(), mGoodsSpecsId.toString()))
    }

    companion object {
        /**
         * 跳转
         * id 数据需要的id
         */
        @JvmStatic
        fun start(context: Context, id: String, orderId: String, goodsSpecsId: String) {
            // These extra keys must match the ones the lazy fields read, or those fields resolve
            // to null.
            val intent = Intent(context, MyCouponActivity::class.java)
            intent.putExtra("goodsId", id)
            intent.putExtra("orderId", orderId)
            intent.putExtra("goodsSpecsId", goodsSpecsId)
            context.startActivity(intent)
        }
    }
}
