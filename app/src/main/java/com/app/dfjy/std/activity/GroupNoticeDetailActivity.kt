/*
 * Loads one notice by the group and notice ids in the intent extras, then fills in its title, rich
 * content, read count and publish time. After the views are filled, it posts an event string on
 * EventBus; GroupNoticeActivity listens for that string and reloads its list. The header's right
 * text opens GroupNoticeActivity with the id stored as imGroupId. The request runs once in
 * onCreate, and nothing retries it after a failure.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.NoticeApi
import com.app.dfjy.std.bean.GroupNoticeDetailBean
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.richSetText

import kotlinx.android.synthetic.main.activity_group_notice_detail.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Response

class GroupNoticeDetailActivity : com.app.dfjy.std.activity.BaseNetWorkActivity() {
    companion object {
        /**
         * Stores the three ids under the extra keys that the lazy fields below read back.
         */
        fun open(
            context: Context,
            goodsNoticeGroupId: String,
            goodsNoticeId: String,
            imGroupId: String,
        ) {
            context.startActivity(
                Intent(
                    context,
                    GroupNoticeDetailActivity::class.java
                )
                    .putExtra(
                        "goodsNoticeGroupId",
                        goodsNoticeGroupId
                    )
                    .putExtra(
                        "goodsNoticeId",
                        goodsNoticeId
                    )
                    .putExtra(
                        "imGroupId",
                        imGroupId
                    )
            )
        }
    }

    /**
     * Each is null when its extra is missing; the two notice ids are passed to the request without
     * a check.
     */
    val mGoodsNoticeGroupId: String? by lazy { intent.getStringExtra("goodsNoticeGroupId") }
    val mGoodsNoticeId: String? by lazy { intent.getStringExtra("goodsNoticeId") }
    val mImGroupId: String? by lazy { intent.getStringExtra("imGroupId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_notice_detail)

        head.setRightText("更多公告")
        // Opens the list screen with imGroupId as that screen's group id; nothing happens when it
        // is null.
        head.setRightTextClickListener {
            mImGroupId?.let {
                GroupNoticeActivity.open(this, it)
            }
        }
        getNotice()
    }

    private fun getNotice() {
        HttpConnect.networkRequest(
            RetrofitFactory.getServices(NoticeApi::class.java)
                .getNoticDetails(mGoodsNoticeGroupId, mGoodsNoticeId),
            object : BaseObserver<Response<ResponseBody>>(GroupNoticeDetailActivity@ this, null) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {
                    try {
                        // For a non-200 code nothing is shown and no event is posted.
                        if (response?.code() == 200) {
                            if (response.body() == null) {
                                return
                            }
                            val jsonData = response.body()?.string()
                            val bean = GsonUtil.buildGson().fromJson<GroupNoticeDetailBean>(
                                jsonData,
                                GroupNoticeDetailBean::class.java
                            ) ?: return

                            // Missing fields fall back to an empty title and content and a read
                            // count of "0". A missing publishTime sets the time text to null.
                            tv_title.text = bean.data?.title?:""
                            richSetText(tv_content, bean.data?.content?:"")
                            tv_read_num.text = bean.data?.readCount?:"0"
                            // publishTime is treated as epoch-based milliseconds or seconds, as
                            // DateUtil expects. Anything thrown here is passed to the error handling
                            // and skips the post below.
                            tv_time.text = bean.data?.publishTime?.let { DateUtil.formatLong6(it.toLong()) }

                            // Posted only after every view is set, and this makes
                            // GroupNoticeActivity reload its first page.
                            EventBus.getDefault().post("公告详情")

                        }
                    } catch (e: Exception) {
                        // Sends parse and number-conversion exceptions to the same handling used
                        // for network errors.
                        onHandleError(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                }
            })
    }
}
