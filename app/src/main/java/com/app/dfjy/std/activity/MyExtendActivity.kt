/*
 * Shows the user's promotion dashboard. onCreate sets up the goods grid and pull-to-refresh, then
 * starts three separate requests through HttpConnect: one for the header figures, one for the
 * promoted goods list, and one for the share text kept in mShareBean. Each response must pass an
 * HTTP 200 check and then a body-code check through StatusCodeUtil before any view changes;
 * failures end in toasts or the empty view. Sharing runs from the invite button through a bottom
 * share dialog into startShare, which hands off to ShareFactory or, for one platform code, opens a
 * save-picture dialog whose view is written to the gallery once storage permissions are granted.
 * ShareFactory reports results back through the OnShareListener callbacks at the end.
 */
package com.app.dfjy.std.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.GoodsAdapter
import com.app.dfjy.std.apiurl.MeApi
import com.app.dfjy.std.bean.ExtendBean
import com.app.dfjy.std.bean.ExtendShareDataBean
import com.app.dfjy.std.bean.GoodsListBean
import com.app.dfjy.std.bean.StringDataBean
import com.app.dfjy.std.dialog.BottomRuleDialog
import com.app.dfjy.std.dialog.BottomSavePicExtendDialog
import com.app.dfjy.std.dialog.BottomShareDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.myflavor.FlaConts
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.share.OnShareListener
import com.app.dfjy.std.share.ShareFactory
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.DisplayUtil
import com.app.dfjy.std.utils.GlideCircleWithBorder
import com.app.dfjy.std.utils.GsonUtil
import com.app.dfjy.std.utils.ImageUtils
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.SpannableWrap
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.example.verificationcodedemo.model.BaseBean
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.plv.foundationsdk.permission.PLVFastPermission
import kotlin.jvm.JvmStatic
import kotlin.text.Charsets
import kotlinx.android.synthetic.main.activity_my_extend.*
import okhttp3.ResponseBody
import retrofit2.Response
import java.io.IOException

/**
 * The activity is its own OnShareListener, so ShareFactory reports every share result to
 * onSuccess, onError and onCancel below.
 */
class MyExtendActivity : BaseNetWorkActivity(), OnShareListener {
    /**
     * Created in initRv and null until then, which is why every call on it uses ?.
     */
    private var mAdapter: GoodsAdapter? = null

    /**
     * Keeps the rule dialog that is showing so showConfirmDialog can dismiss it before building a
     * new one.
     */
    private var mDialog: BottomRuleDialog? = null


    /**
     * Title, image and content for sharing. It is set only after the invitorwx parameter loads and
     * parses. While it is null, startShare does nothing for every platform except the save-picture
     * one.
     */
    var mShareBean: ExtendShareDataBean? = null

    /**
     * Keeps the open share dialog so that a second tap dismisses it before a new one replaces the
     * reference.
     */
    private var mShareDialog: BottomShareDialog? = null

    /**
     * Keeps the open save-picture dialog for the same dismiss-then-replace handling as
     * mShareDialog.
     */
    private var mSavePicExtendDialog: BottomSavePicExtendDialog? = null

    companion object {

        /**
         * Launches with no extras, because everything on screen is fetched after onCreate.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, MyExtendActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initRv and initSw, because synthetic references such as
        // rv_goods and swList resolve against it.
        setContentView(R.layout.activity_my_extend)
        ImmersionBarUtils.setNoBarBlack(this)
        initRv()
        initSw()
        // The three requests start back to back and may finish in any order. Each one fills only
        // its own views or field, so their order does not matter.
        getExendData()
        getGood()
        getInvitorwx()

    }

    private fun initRv() {
        // Goods are shown as cards in a two-column grid.
        val manager = GridLayoutManager(this, 2)
        rv_goods?.layoutManager = manager
        // A card with a non-empty eventType opens the detail screen with that type and the extra
        // "true" argument. An empty eventType opens it with the id alone.
        mAdapter = GoodsAdapter(this) { id, eventType ->
            if (eventType.isNotEmpty()) {
                GoodDetailActivity.start(this, id, eventType, "true")
            } else {
                GoodDetailActivity.start(this, id)
            }
        }
        rv_goods?.adapter = mAdapter
        ivHeadLeft?.click {
            finish()
        }
        tvHeadRight?.click {
            showConfirmDialog()
        }

        tv_invite_friends?.click {
            shareExtend()
        }

        // Each figure row opens a list screen with its own index. ExtendMoenyActivity receives 0
        // to 4 and ExtendUserActivity receives 0 or 1, so adding a row means picking an index
        // those screens handle.
        rl_money?.click {
            ExtendMoenyActivity.start(this,0)
        }
        rl_commission?.click {
            ExtendMoenyActivity.start(this, 1)
        }
        rl_client?.click {
           ExtendUserActivity.start(this,0)
        }
        rl_sale?.click {
            ExtendMoenyActivity.start(this, 2)
        }
        rl_reward?.click {
            ExtendMoenyActivity.start(this, 3)
        }
        rl_invite?.click {
            ExtendUserActivity.start(this,1)
        }

        rl_invitation_sale?.click {
            ExtendMoenyActivity.start(this, 4)
        }

        tv_more_course?.click {
           CourseBuyActivity.start(this)
        }
    }

    private fun initSw() {
        // Pull-to-refresh reloads only the goods list. The header figures from getExendData stay
        // as they were first loaded.
        swList?.setColorSchemeResources(R.color.topic_color)

        //下拉刷新
        swList?.setOnRefreshListener {
            getGood()
        }
    }

    fun getGood() {

        // Called on open and on every pull-to-refresh. A non-empty result replaces the adapter's
        // whole list through setData, so no paging state is kept.
        val api = RetrofitFactory.getServices(MeApi::class.java).getPromotionGoods()

        HttpConnect.networkRequest(
            api,
            object :
                BaseObserver<Response<BaseBean<ArrayList<GoodsListBean.GoodBean>>>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ArrayList<GoodsListBean.GoodBean>>>?) {
                    // The spinner stops first, so it also stops on the early return and the
                    // exception path below.
                    finishRefresh()
                    try {
                        // A non-200 status shows an error text built from the status and the error
                        // body. Reading that body can throw IOException, which is caught below.
                        if (response == null || response.code() != 200) {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                            return
                        } else if (response.body() != null) {
                            val bean = response.body()

                            bean?.let {
                                // Even with HTTP 200, the body's own code must pass checkCode. A
                                // missing code or msg is passed as 0 or an empty string.
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    // An empty list and a missing body both end in emptyData. A
                                    // null data field with a passing code leaves the list as it
                                    // was.
                                    if (it.data?.isEmpty() == true) {
                                        emptyData()
                                    } else {
                                        it.data?.let {
                                            setData(it)
                                        }
                                    }
                                }
                            } ?: kotlin.run {
                                emptyData()
                            }
                        }

                    } catch (e: IOException) {
                        // If reading the error body fails, the screen falls back to the empty
                        // state and reports the exception.
                        emptyData()
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    // Network or parse failures also stop the spinner and show the empty view, so
                    // the refresh indicator does not keep running.
                    super.onHandleError(e)
                    finishRefresh()
                    emptyData()
                    StatusCodeUtil.handleErrorException(e)
                }
            })
    }

    private fun getExendData() {

        // Fetches the header figures once, when the screen opens. Success passes data to
        // setExendData. Failure only reports the error and leaves the header as laid out.
        val api = RetrofitFactory.getServices(MeApi::class.java).getMyromotion()

        HttpConnect.networkRequest(api,
            object : BaseObserver<Response<BaseBean<ExtendBean>>>(this, null) {
                override fun onHandleSuccess(response: Response<BaseBean<ExtendBean>>?) {
                    try {
                        if (response == null || response.code() != 200) {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                            return
                        } else {
                            val bean = response.body()
                            bean?.let {
                                if (StatusCodeUtil.checkCode(it.code ?: 0, it.msg ?: "")) {
                                    it.data?.let { bean ->
                                        setExendData(bean)
                                    }

                                }
                            }

                        }

                    } catch (e: IOException) {
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable?) {
                    super.onHandleError(e)
                    e?.let {
                        StatusCodeUtil.handleErrorException(it)
                    }

                }
            })
    }

    private fun getInvitorwx() {
        // The system parameter is requested by its code inside a JSON body.
        val params = JSONObject()
        params["paramCode"] = "invitorwx"

        HttpConnect.networkRequest(
            RetrofitFactory.getServices(MeApi::class.java)
                .getSysParam(params),
            object : BaseObserver<Response<ResponseBody>>(this, false) {
                override fun onHandleSuccess(response: Response<ResponseBody>?) {

                    try {
                        if (response == null || response.code() != 200) {
                            ToastHelper.show(
                                StatusCodeUtil.errorToast(
                                    response!!.code(),
                                    response.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                )
                            )
                            return
                        } else {
                            // The raw body is read as a string and parsed by hand. A null body
                            // ends the handler without any message.
                            val bodyStr = response.body()?.string() ?: return
                            // The payload arrives as a JSON string inside data, so it is parsed
                            // twice: first into StringDataBean, then data itself into
                            // ExtendShareDataBean.
                            val bean =
                                GsonUtil.buildGson().fromJson(bodyStr, StringDataBean::class.java)
                            if (bean != null) {
                                if (StatusCodeUtil.checkCode(bean.code, bean.msg)) {
                                    bean.data?.let {
                                        mShareBean = GsonUtil.buildGson()
                                            .fromJson(bean.data, ExtendShareDataBean::class.java)
                                    }

                                }
                            }

                        }

                    } catch (e: Exception) {
                        // Catches any exception, including malformed JSON from either parse. In
                        // that case mShareBean keeps its previous value.
                        StatusCodeUtil.errorException(e)
                    }
                }

                override fun onHandleError(e: Throwable) {
                    super.onHandleError(e)
                    StatusCodeUtil.handleErrorException(e)
                }

            })
    }

    private fun showConfirmDialog() {
        // Dismisses any open rule dialog before the reference is replaced, so the old one cannot
        // stay on screen unreachable.
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = BottomRuleDialog(this)
        mDialog?.show()
    }

    /**
     * Fills the header from one ExtendBean: avatar, grade icon, level labels, the progress bars
     * inside clPercent, and the seven money and count figures.
     */
    @SuppressLint("SetTextI18n")
    fun setExendData(data: ExtendBean) {

        // The more-courses link is shown only when allGoods is exactly the string "1"; any other
        // value, null included, hides it.
        if (data.allGoods == "1") {
            tv_more_course.visibility =View.VISIBLE
        }else{
            tv_more_course.visibility =View.GONE
        }

        // Loads the avatar as a circle with a white border of width 2, sized to 60dp square. A
        // null URL is passed as an empty string, and a load error shows pic_defen.
        Glide.with(this)
            .load(data.profilePicture ?: "")
            .error(R.mipmap.pic_defen)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .transform(GlideCircleWithBorder(this, 2, Color.parseColor("#FFFFFF")))
            .override(DisplayUtil.dp2px(this, 60f), DisplayUtil.dp2px(this, 60f))
            .into(img_head_icon)
        // The grade icon loads only when gradeUrl is non-null. A failed load falls back to
        // ic_extend_grade_1.
        data.gradeUrl?.let {
            Glide.with(this).load(data.gradeUrl).error(R.mipmap.ic_extend_grade_1)
                .into(img_grade)
        }

        tv_username?.text = data.gradeName ?: ""

        // These labels are set here for the default case and overwritten by whichever branch below
        // matches.
        tv_level_start?.text = "Lv" + data.gradeSeq
        tv_level_end?.text= "Lv" + data.groupGradeSeq

        // Picks one of four layouts for the progress area. A positive groupGradeSeq equal to
        // gradeSeq means the top level, so one bar is drawn and the end label reads Max; for
        // example, 5 and 5 shows Lv5 to Max. Otherwise statusProp 2 or 3 draws one bar and
        // statusProp 1 draws two. Any other statusProp leaves the bars and extra views as they
        // were.
        val groupGradeSeq = data.groupGradeSeq ?: 0
        if (groupGradeSeq > 0 && data.gradeSeq == data.groupGradeSeq) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(clPercent)

            // The ratio is capped at 1 so the bar never exceeds its container. For example, "0.4"
            // gives 40% width and "1.3" gives 100%; a null value counts as "0".
            if ((data.saleProp ?: "0").toFloat()  > 1) {
                constraintSet.constrainPercentWidth(
                    R.id.progress1,
                   1f
                )
            } else {
                constraintSet.constrainPercentWidth(
                    R.id.progress1,
                    (data.saleProp ?: "0").toFloat()
                )

            }
            // Width changes take effect only once the edited set is applied back to clPercent.
            constraintSet.applyTo(clPercent)

            tv_level_start?.text = "Lv" + data.gradeSeq
            tv_level_end?.text = "Max"

            tv_level_next?.visibility = View.GONE
            img_progress_right?.visibility = View.GONE
            img_level?.visibility = View.GONE

        }else if (data.statusProp == 2){


            val constraintSet = ConstraintSet()
            constraintSet.clone(clPercent)

            if ((data.saleProp ?: "0").toFloat()  > 1) {
                constraintSet.constrainPercentWidth(
                    R.id.progress1,
                    1f
                )
            } else {
                constraintSet.constrainPercentWidth(
                    R.id.progress1,
                    (data.saleProp ?: "0").toFloat()
                )

            }
            constraintSet.applyTo(clPercent)

            tv_level_start?.text = "Lv" + data.gradeSeq
            // The end label shows the next level, capped at groupGradeSeq. For example, gradeSeq 2
            // with groupGradeSeq 5 shows Lv3, and gradeSeq 5 with 5 shows Lv5.
            tv_level_end?.text = "Lv" + if (data.gradeSeq ?: 0 < (data.groupGradeSeq ?: 0)) data.gradeSeq?.plus(1) else data.groupGradeSeq

            tv_level_next?.visibility = View.GONE
            img_progress_right?.visibility = View.GONE
            img_level?.visibility = View.GONE
        }else if (data.statusProp == 3){


            val constraintSet = ConstraintSet()
            constraintSet.clone(clPercent)

            // Same single bar as the statusProp 2 branch, but driven by invitationProp instead of
            // saleProp.
            if ((data.invitationProp ?: "0").toFloat()  > 1) {
                constraintSet.constrainPercentWidth(
                    R.id.progress1,
                     1f
                )
            } else {
                constraintSet.constrainPercentWidth(
                    R.id.progress1,
                    (data.invitationProp ?: "0").toFloat()
                )

            }
            constraintSet.applyTo(clPercent)

            tv_level_start?.text = "Lv" + data.gradeSeq
            tv_level_end?.text = "Lv" + if (data.gradeSeq ?: 0 < (data.groupGradeSeq ?: 0)) data.gradeSeq?.plus(1) else data.groupGradeSeq

            tv_level_next?.visibility = View.GONE
            img_progress_right?.visibility = View.GONE
            img_level?.visibility = View.GONE
        } else if (data.statusProp == 1) {
            // Two bars share the container, so each ratio is halved and capped at 0.5. For
            // example, saleProp "0.6" gives progress1 30%, and invitationProp "2" gives progress2
            // 50%.
            val constraintSet = ConstraintSet()
            constraintSet.clone(clPercent)

            if ((data.saleProp ?: "0").toFloat() > 1) {
                constraintSet.constrainPercentWidth(
                   R.id.progress1,
                   0.5f
                )
            } else {
                constraintSet.constrainPercentWidth(
                    R.id.progress1,
                    (data.saleProp ?: "0").toFloat() / 2
                )

            }
            constraintSet.applyTo(clPercent)

            // This second set is cloned after the first one is applied, so it starts from
            // progress1's new width and keeps it when applied.
            val constraintSet1 = ConstraintSet()
            constraintSet1.clone(clPercent)
            if ((data.invitationProp ?: "0").toFloat() > 1) {
                constraintSet1.constrainPercentWidth(
                    R.id.progress2,
                    0.5f
                )
            } else {
                constraintSet1.constrainPercentWidth(
                    R.id.progress2,
                    (data.invitationProp ?: "0").toFloat() / 2
                )

            }
            constraintSet1.applyTo(clPercent)

            tv_level_start?.text = "Lv" + data.gradeSeq
            // In this layout both ends show the current level, and the next level moves to
            // tv_level_next, which appears together with the two extra images.
            tv_level_end?.text = "Lv" + "${data.gradeSeq}"
            tv_level_next?.text = "Lv" + if (data.gradeSeq ?: 0 < (data.groupGradeSeq ?: 0)) data.gradeSeq?.plus(1) else data.groupGradeSeq
            tv_level_next?.visibility = View.VISIBLE
            img_progress_right?.visibility = View.VISIBLE
            img_level?.visibility = View.VISIBLE
        }

        // The total revenue gets a small currency sign followed by the larger amount, with a size
        // call after each piece. A null amount is formatted from "0".
        SpannableWrap.setText("¥")
            .size(DisplayUtil.dp2px(this, 10f), false)
            .append(DateUtil.subZeroAndDot(data.totalRevenue ?: "0"))
            .size(DisplayUtil.dp2px(this, 18f), false) //设置字符大小
            .into(tv_my_moeny)

        // Each remaining figure follows the same pattern: the value through subZeroAndDot at 16dp,
        // then its unit at 12dp, with null shown as "0".
        SpannableWrap.setText(DateUtil.subZeroAndDot(data.commission ?: "0"))
            .size(DisplayUtil.dp2px(this, 16f), false)
            .append(" 元")
            .size(DisplayUtil.dp2px(this, 12f), false) //设置字符大小
            .into(tv_commission)

        SpannableWrap.setText(DateUtil.subZeroAndDot(data.customerNum ?: "0"))
            .size(DisplayUtil.dp2px(this, 16f), false)
            .append(" 人")
            .size(DisplayUtil.dp2px(this, 12f), false) //设置字符大小
            .into(tv_client)

        SpannableWrap.setText(DateUtil.subZeroAndDot(data.orderNum ?: "0"))
            .size(DisplayUtil.dp2px(this, 16f), false)
            .append(" 单")
            .size(DisplayUtil.dp2px(this, 12f), false) //设置字符大小
            .into(tv_sale)

        SpannableWrap.setText(DateUtil.subZeroAndDot(data.inviteBonus ?: "0"))
            .size(DisplayUtil.dp2px(this, 16f), false)
            .append(" 元")
            .size(DisplayUtil.dp2px(this, 12f), false) //设置字符大小
            .into(tv_reward)

        SpannableWrap.setText(DateUtil.subZeroAndDot(data.inviteSalesmanNum ?: "0"))
            .size(DisplayUtil.dp2px(this, 16f), false)
            .append(" 人")
            .size(DisplayUtil.dp2px(this, 12f), false) //设置字符大小
            .into(tv_invite)

        SpannableWrap.setText(DateUtil.subZeroAndDot(data.inviteOrderNum ?: "0"))
            .size(DisplayUtil.dp2px(this, 16f), false)
            .append(" 单")
            .size(DisplayUtil.dp2px(this, 12f), false) //设置字符大小
            .into(tv_invitation_sale)


    }


    /**
     * The dialog's listener runs startShare with the chosen platform code and then closes the
     * dialog. Any earlier dialog is dismissed first.
     */
    fun shareExtend() {
        if (mShareDialog?.isShowing == true) {
            mShareDialog?.dismiss()
        }
        mShareDialog = BottomShareDialog(this, false, false, false, true)
            .setShareListener { dialog, platform ->
                startShare(platform)
                dialog.dismiss()
            }.showDialog()
    }


    /**
     * Opens the save-picture dialog for the given invite URL, replacing any open one.
     */
    private fun SavePic(weburl: String) {
        if (mSavePicExtendDialog?.isShowing == true) {
            mSavePicExtendDialog?.dismiss()
        }
        mSavePicExtendDialog = BottomSavePicExtendDialog(this, weburl)
            .setShareListener { dialog, platform ->
                saveImg(platform)
                dialog.dismiss()
            }.showDialog()
    }

    private fun addData(list: List<GoodsListBean.GoodBean>) {
        mAdapter?.addData(list)
    }

    /**
     * Shows the list and hides the empty view before handing the items to the adapter.
     */
    internal fun setData(list: List<GoodsListBean.GoodBean>) {
        showEmpty(false)
        mAdapter?.setData(list)
    }

    private var mPage = 1

    /**
     * On the first page the empty view replaces the list. On later pages a toast appears instead,
     * using toastStr or, when it is null or empty, a default "no more data" text.
     */
    private fun emptyData(toastStr: String? = null) {
        if (mPage == 1) {
            showEmpty(true)
        } else {
            if (toastStr.isNullOrEmpty()) {
                Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Switches between the list and the empty view so that exactly one of them is visible.
     */
    private fun showEmpty(isEmpty: Boolean) {
        if (isEmpty) {
            rv_goods?.visibility = View.GONE
            ev_goods?.visibility = View.VISIBLE
        } else {
            rv_goods?.visibility = View.VISIBLE
            ev_goods?.visibility = View.GONE
        }
    }

    /**
     * Turns swiping back on and stops the spinner. It is called on both the success and the error
     * paths of getGood.
     */
    fun finishRefresh() {
        swList?.isEnabled = true
        swList?.isRefreshing = false
    }

    /**
     * Platform code 13 leaves the share flow and opens the save-picture dialog. That dialog gets
     * the invite URL, built by formatting EXTEND_SHARE_URL with the user id. Every other code
     * needs mShareBean; without it, nothing happens and no message appears.
     */
    private fun startShare(platform: Int) {
        if (platform == 13) {
            val weburl = String.format(FlaConts.EXTEND_SHARE_URL,SPUtil.getUserId())
            SavePic(weburl)
            return
        }
        if (mShareBean == null) {
            return
        }
        // Shares the same invite URL as a web link, with title, image and description taken from
        // mShareBean. Null parts become empty strings.
        val shareFactory = ShareFactory.getInstance()
        val builder = ShareFactory.ShareBuilder(this)
        builder.setPlatform(platform)
        builder.setShareType(100)
        builder.setShareContentType(0)
        builder.setWebUrl(String.format(FlaConts.EXTEND_SHARE_URL,SPUtil.getUserId()))
        builder.setTitle(mShareBean?.title ?: "")
        builder.setImageUrl(mShareBean?.img ?: "")
        builder.setOnShareListener(this)
        builder.setDesc(
            mShareBean?.content ?: ""
        )
        builder.setDataString("")
        shareFactory.share(builder)
    }

    /**
     * urlMsgStr must not be null, because it is forced with !! before the contact screen opens.
     */
    fun selectShareContact(urlMsgStr: String?) {
        ShareContactActivity.start(this, urlMsgStr!!,"")
    }

    private fun saveImg(save: View) {
        // Both write and read storage permissions are requested together and must both be granted
        // before the capture.
        val permissions: MutableList<IPermission> = ArrayList()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())

        // If both are already granted, the picture is saved at once. Otherwise the interceptor
        // shows the explanation text before the system prompt appears.
        if (!XXPermissions.isGrantedPermissions(this, permissions)){
            val mPermissionInterceptor = CustomPermissionInterceptor()
            mPermissionInterceptor.setTitle("申请获取存储权限说明")
            mPermissionInterceptor.setContent("为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。")
            XXPermissions.with(this).permissions(permissions)
                .interceptor(mPermissionInterceptor).request(object : OnPermissionCallback {
                    override fun onResult(
                        grantedList: List<IPermission>,
                        deniedList: List<IPermission>
                    ) {
                        // Any denial, even of a single permission, skips saving. It shows a
                        // confirm dialog whose positive action opens the app's settings page.
                        if (deniedList.isEmpty()) {
                            downloadImg(save)
                        } else {
                            DialogFactory.createConfirmDialog(this@MyExtendActivity, "申请获取存储权限被拒绝，请到应用设置的权限管理中恢复","确定","取消",false) { _, _ ->
                                PLVFastPermission.getInstance()
                                    .jump2Settings(this@MyExtendActivity)
                            }
                        }

                    }



                })

        }else{
            downloadImg(save)
        }
    }

    private fun downloadImg(save: View) {
        // The white rounded background is set before capture so it appears in the saved bitmap. It
        // stays on the view afterwards.
        save.setBackgroundResource(R.drawable.shape_r18_white)

        // Draws the view onto a canvas to produce the bitmap that is saved.
        val bitmap: Bitmap = ImageUtils.loadBitmapFromViewByCanvas(save, true) //save为要截图的layout

        val saveFile: String = ImageUtils.saveImageToGallery(this, bitmap, true, "DfwlSaveExtendPic")

        // A non-empty path from saveImageToGallery is only logged; no message is shown to the
        // user.
        if ("" != saveFile) {
            LogHelper.d(saveFile)
        }

    }

    /**
     * Only success reaches the user as a toast. Error and cancel messages are only logged.
     */
    override fun onSuccess(platform: Int, shareType: Int) {
        ToastHelper.show("分享成功")
    }

    override fun onError(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onError=$msg")
    }

    override fun onCancel(platform: Int, shareType: Int, msg: String) {
        LogHelper.d("onCancel=$msg")
    }
}
