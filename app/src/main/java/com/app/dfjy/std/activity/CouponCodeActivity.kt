/*
 * Shows one coupon looked up from a scanned content string and lets the user claim it. onCreate
 * loads the layout and calls getData, which sends mContent to the scan endpoint. On a 200 response
 * whose body passes StatusCodeUtil.checkCode, setCoupon fills in the price, title, date range,
 * remark and a status badge. Only status "0" makes the badge clickable; tapping it calls
 * ReceiveCoupons, which on success shows the claimed badge and opens showConfirmDialog. The
 * dialog's button opens a project goods list when fitAll is 0, and otherwise opens the course
 * purchase screen.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.GoodsApi
import com.app.dfjy.std.bean.CouponBean
import com.app.dfjy.std.dialog.CouponGetDialog
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean
import retrofit2.Response
import java.io.IOException

class CouponCodeActivity : BaseNetWorkActivity() {

    /**
     * 内容
     */
    val mContent by lazy {
        // Read lazily on first use, which is the getData call in onCreate; it is null when the
        // Intent has no "content" extra, and start always sets that extra.
        intent.getStringExtra("content")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_code)
        ImmersionBarUtils.setBarWhite(this)
        // Must come after setContentView, because a successful response ends in setCoupon calling
        // findViewById on this layout.
        getData()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, content: String) {
            // The content string passed here becomes mContent, which is sent to the scan request.
            context.startActivity(Intent(context, CouponCodeActivity::class.java).putExtra("content", content))
        }
    }

    /**
     * 获取详情数据
     */
    fun getData() {
        // Responses are wrapped in Retrofit's Response, so non-200 statuses reach onHandleSuccess
        // and are handled there, while onHandleError gets thrown errors.
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi::class.java).getCouponsScan(mContent), object : BaseObserver<Response<BaseBean<CouponBean.Data.Records>>>(this@CouponCodeActivity) {
            override fun onHandleSuccess(response: Response<BaseBean<CouponBean.Data.Records>>?) {
                try {
                    // Only 200 counts as success; any other status goes to the else branch, which
                    // reads the error body and shows a toast.
                    if (response?.code() == 200) {
                        response.body()?.let { t ->
                            if (StatusCodeUtil.checkCode(t.code ?: 0, t.msg ?: "")) {
                                // 数据
                                t.data?.let {
                                    // When the body has no data, nothing is filled in and the
                                    // layout keeps its defaults.
                                    setCoupon(it)
                                }
                            }
                        }
                    } else {
                        // If the response or its error body is null, the !! throws inside the try,
                        // and the catch passes that exception to StatusCodeUtil.errorException.
                        val s = String(response!!.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), s))
                    }
                } catch (e: Exception) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable?) {
                super.onHandleError(e)
                e?.let { StatusCodeUtil.handleErrorException(it) }
            }
        })
    }

    /**
     * 显示优惠券
     */
    fun setCoupon(bean: CouponBean.Data.Records) {
        findViewById<TextView>(R.id.tv_coupon_price).typeface = DisplayUtil.getTypefaceDinBold(this)
        findViewById<TextView>(R.id.tv_coupon_title).typeface = DisplayUtil.getTypefaceDinMedium(this)
        findViewById<TextView>(R.id.tv_coupon_date).typeface = DisplayUtil.getTypefaceDinMedium(this)
        // The price is a ¥ sign at size 18 followed by the amount, sized by getSizeType; a null
        // amount is shown as "0" at size 46.
        SpannableWrap.setText("¥")
                .textColor(ContextCompat.getColor(this, R.color.redE2403E))
                .size(18, true)
                .append(bean.discountAmount ?: "0")
                .textColor(ContextCompat.getColor(this, R.color.redE2403E))
                .size(getSizeType(bean.discountAmount ?: "0"), true)
                .into(findViewById(R.id.tv_coupon_price))
        findViewById<TextView>(R.id.tv_coupon_title).text = bean.discountName ?: ""
        findViewById<TextView>(R.id.tv_coupon_title).textSize = getSizeName(bean.discountName ?: "")
        // Every "-" inside each date becomes "/" before the two dates are joined, so the only "-"
        // left is the one between start and end.
        findViewById<TextView>(R.id.tv_coupon_date).text = "有效期:" + (bean.effectiveDate ?: "").replace("-", "/") + "-" + (bean.expirationDate ?: "").replace("-", "/")
        /****** 备注说明 ******/
        findViewById<TextView>(R.id.tv_remark).text = bean.remark ?: ""
        // The status picks the badge image, and only "0" attaches a click action; a null status is
        // read as "" and gets the last image.
        if ((bean.status ?: "") == "0") {
            findViewById<ImageView>(R.id.iv_coupon_right).setBackgroundResource(R.mipmap.ic_coupon_lq)
            findViewById<ImageView>(R.id.iv_coupon_right).click {
                // A null discountId is sent as "", and a null fitAll becomes 0, which is the
                // specific-project route in showConfirmDialog.
                ReceiveCoupons(bean.discountId ?: "", bean.fitAll ?: 0)
            }
        } else if ((bean.status ?: "") == "1") {
            findViewById<ImageView>(R.id.iv_coupon_right).setBackgroundResource(R.mipmap.ic_coupon_lq_p)
        } else if ((bean.status ?: "") == "2") {
            findViewById<ImageView>(R.id.iv_coupon_right).setBackgroundResource(R.mipmap.ic_coupon_lq_n)
        } else if ((bean.status ?: "") == "3") {
            findViewById<ImageView>(R.id.iv_coupon_right).setBackgroundResource(R.mipmap.ic_coupon_lq_o)
        } else {
            findViewById<ImageView>(R.id.iv_coupon_right).setBackgroundResource(R.mipmap.ic_coupon_lq_s)
        }
    }

    /**
     * The amount's font size shrinks as its character count grows, and a decimal point counts as a
     * character: "5" and "50" give 46, "100.5" (five characters) gives 36, and nine or more
     * characters, or an empty string, give 20.
     */
    fun getSizeType(discountAmount: String): Int {
        if (discountAmount.length == 1) {
            return 46
        } else if (discountAmount.length == 2) {
            return 46
        } else if (discountAmount.length == 3) {
            return 42
        } else if (discountAmount.length == 4) {
            return 40
        } else if (discountAmount.length == 5) {
            return 36
        } else if (discountAmount.length == 6) {
            return 32
        } else if (discountAmount.length == 7) {
            return 28
        } else if (discountAmount.length == 8) {
            return 24
        } else {
            return 20
        }
    }

    /**
     * The title size goes down with length: up to 8 characters gives 16, 9–10 gives 14, 11–12
     * gives 12 and longer gives 10; an empty name gets 16.
     */
    fun getSizeName(discountName: String): Float {
        if (discountName.length <= 8) {
            return 16f
        } else if (discountName.length in 9..10) {
            return 14f
        } else if (discountName.length in 11..12) {
            return 12f
        } else {
            return 10f
        }
    }

    /**
     * 领取优惠券
     */
    private fun ReceiveCoupons(discountId: String, fitAll: Int) {
        val jsonObject = JSONObject()
        // The request body holds only the discount id; fitAll is not sent and is only passed on to
        // the dialog.
        jsonObject["discountId"] = discountId
        HttpConnect.networkRequest(RetrofitFactory.getServices(GoodsApi::class.java).doReceiveCoupons(jsonObject), object : BaseObserver<Response<BaseSuccessBean>>(this@CouponCodeActivity, false) {
            override fun onHandleSuccess(response: Response<BaseSuccessBean>?) {
                try {
                    if (response?.code() == 200) {
                        response.body()?.let { t ->
                            if (StatusCodeUtil.checkCode(t.code ?: 0, t.msg ?: "")) {
                                // This is the same claimed badge that setCoupon shows for status
                                // "1".
                                findViewById<ImageView>(R.id.iv_coupon_right).setBackgroundResource(R.mipmap.ic_coupon_lq_p)
                                // The new click action on the claimed badge only writes a log
                                // line.
                                findViewById<ImageView>(R.id.iv_coupon_right).click {
                                    LogHelper.d("已领取")
                                }
                                showConfirmDialog(discountId, fitAll)
                            }
                        }
                    } else {
                        // bytes() reads the error body and can throw IOException, which the catch
                        // below handles.
                        val s = String(response!!.errorBody()!!.bytes())
                        ToastHelper.show(StatusCodeUtil.errorToast(response.code(), s))
                    }
                } catch (e: IOException) {
                    StatusCodeUtil.errorException(e)
                }
            }

            override fun onHandleError(e: Throwable) {
                super.onHandleError(e)
                StatusCodeUtil.handleErrorException(e)
            }
        })
    }

    /**
     * Keeps the latest dialog so that a new success can close one that is still showing before it
     * is replaced.
     */
    private var mDialog: CouponGetDialog? = null

    fun showConfirmDialog(s: String, fitAll: Int) {
        if (null != mDialog && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        // The listener gets the dialog and the id that setId stored; fitAll 0 opens the project
        // goods list for that id, any other value opens CourseBuyActivity, and the dialog is
        // closed either way.
        mDialog = CouponGetDialog(this)
                .setTitle("领取成功")
                .setId(s)
                .setShareListener { dialog, id ->
                    if (fitAll == 0) {
                        // 指定项目
                        ProjectGoodMoreActivity.start(this@CouponCodeActivity, id, "优惠券", "1", 1)
                    } else {
                        // 全部
                        CourseBuyActivity.start(this@CouponCodeActivity)
                    }
                    dialog.dismiss()
                }
                .showDialog()
    }

}
