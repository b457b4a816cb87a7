/*
 * Drives a refund application screen for one order: the user picks up to nine voucher images,
 * writes a remark, chooses a refund style (with bank card details for one choice) and an offline
 * type, then submits or cancels. On creation it wires the image grid, drag sorting and the nine
 * add slots, then fires two requests, one keyed by orderId for existing refund data and one keyed
 * by goodsId for style images, whose observers receive this activity. mImagePaths is the working
 * list: picker results are appended to it, deletes remove from it, and setAddImg keeps the add
 * slots in step with its size. Submitting goes through commitMaterial, which counts stored and
 * uploaded images in a shared counter before commit sends the request. Once setEditData sets
 * mOrderRefundId, Cancel becomes a server cancel call.
 */
package com.app.dfjy.std.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import com.app.dfjy.std.R
import com.app.dfjy.std.adapter.PicCheckAdapter
import com.app.dfjy.std.adapter.PicCheckSmallAdapter
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.bean.OrderRefundStyleDetailBean
import com.app.dfjy.std.bean.QUsersBean.QShowUrlData
import com.app.dfjy.std.dialog.CustomizeTipDialog
import com.app.dfjy.std.dialog.DialogFactory
import com.app.dfjy.std.dialog.DialogLoadingFile
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.request.AddOrderRefundCancelRequest
import com.app.dfjy.std.request.AddOrderRefundRequest
import com.app.dfjy.std.utils.AliyunUploadFile
import com.app.dfjy.std.utils.CommonUtil
import com.app.dfjy.std.utils.CustomPermissionInterceptor
import com.app.dfjy.std.utils.DateUtil
import com.app.dfjy.std.utils.FileUtils
import com.app.dfjy.std.utils.GlideEngine
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.MyItemTouchHelper
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.click
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.plv.foundationsdk.permission.PLVFastPermission
import kotlinx.android.synthetic.main.activity_new_refund.*
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Launched through start with orderId and goodsId extras. Both lazy properties read those extras
 * on first use, so they are null if the activity is started without them.
 */
class RefundNewActivity : BaseNetWorkActivity() {
    private var mAdapter: PicCheckAdapter? = null
    private var mStyleAdapter: PicCheckSmallAdapter? = null
    private var mTipDialog: CustomizeTipDialog? = null
    /**
     * Attachments rebuilt from server data by setEditData. Each keeps the stored attachUrl as its
     * pathUrl.
     */
    private val mImageEditPaths = ArrayList<QShowUrlData>()
    /**
     * Ordered voucher list read by commitMaterial. Drag reorders it, delete trims it and the
     * picker appends to it, and its size drives setAddImg and the picker limit in OpenFile.
     */
    var mImagePaths = ArrayList<QShowUrlData>()
    /**
     * Holds only the latest picker batch before it is appended to mImagePaths.
     */
    private val mImagePathsLast = ArrayList<QShowUrlData>()
    private val mImageAddPaths = ArrayList<QShowUrlData>()
    val mOrderId: String? by lazy {
        intent.getStringExtra("orderId")
    }
    val mGoodsId: String? by lazy {
        intent.getStringExtra("goodsId")
    }

    /**
     * Sent unchanged by both commit and OrderCancel. Each setEditData call replaces it, with an
     * empty value when the record has none.
     */
    private var mOrderRefundId = ""//退款id，为空时取消直接关闭页面
    /**
     * Posts the delayed hide of the note popup. It is created during construction, so it runs on
     * the thread that built the activity.
     */
    private val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_refund)
        ImmersionBarUtils.setBarWhite(this)

        refund_head.rightTextView.setBackgroundColor(resources.getColor(R.color.white))
        refund_head.rightTextView.setTextColor(resources.getColor(R.color.black333333))
        // The header's right text submits with flag "1" at once, without the image, remark and
        // bank checks that the bottom submit button runs. The submit button uses flag "2".
        refund_head.setRightTextClickListener {
            commitMaterial("1")
        }

        rvPic.setLayoutManager(GridLayoutManager(this, 3))
        // Both the adapter and the drag helper below are given mImagePaths. The delete listener
        // removes from that list by the reported position, so adapter positions are expected to
        // match it.
        mAdapter = PicCheckAdapter(1, this, data = mImagePaths)
        rvPic.setAdapter(mAdapter)

        //拖拽排序
        val callback =
            MyItemTouchHelper(mImagePaths, mAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(rvPic)
        if (mAdapter != null) {
            mAdapter!!.setMoreClickListener(object : PicCheckAdapter.MoreClickListener {
                override fun onDeteleClick(position: Int) {
                    // An out-of-range position is ignored rather than removing anything.
                    if (position < mImagePaths.size && position >= 0) {
                        mImagePaths.removeAt(position)
                        if (mAdapter != null) mAdapter!!.notifyDataSetChanged()
                        // Recomputes which add slot is active, since one image was removed.
                        setAddImg(mImagePaths)
                    }
                }
            })
        }
        rlCancel.click {
            // With no refund record yet there is nothing to cancel on the server, so the page just
            // closes.
            if (TextUtils.isEmpty(mOrderRefundId)) {
                finish()
            } else {
                OrderCancel()
            }
        }
        rlSumbit.click {
            // Checks run in order and stop at the first failure: at least one image, then a
            // non-empty remark, then, only when radio_btn_2 is chosen, a non-empty card number,
            // account name and bank name. Lengths are compared with zero without trimming, so text
            // that is only spaces counts as filled.
            if (mImagePaths.size <= 0) {
                ToastHelper.show("请上传退款凭证资料")
            } else if (TextUtils.isEmpty(etTitle.text.toString())) {
                ToastHelper.show("请填写备注")
            } else if (radio_btn_1.isChecked()) {
                commitMaterial("2")
            } else {
                val mInputA = et_card_content.text.toString()
                if (mInputA.length == 0) {
                    ToastHelper.show("请输入银行卡号")
                } else {
                    val mInputB = et_name_content.text.toString()
                    if (mInputB.length == 0) {
                        ToastHelper.show("请输入姓名")
                    } else {
                        val mInputC = et_bank_content.text.toString()
                        if (mInputC.length == 0) {
                            ToastHelper.show("请输入开户银行")
                        } else {
                            commitMaterial("2")
                        }
                    }
                }
            }

        }

        // radio_btn_1 hides the card, name and bank rows and radio_btn_2 shows them. commit reads
        // the same buttons to choose refundStyle.
        radio_btn_1.click {
            if (radio_btn_1.isChecked) {
                RlCard.visibility = View.GONE
                RlName.visibility = View.GONE
                RlBank.visibility = View.GONE
            }
        }
        radio_btn_2.click {
            if (radio_btn_2.isChecked) {
                RlCard.visibility = View.VISIBLE
                RlName.visibility = View.VISIBLE
                RlBank.visibility = View.VISIBLE
            }
        }


        img_note.click {
            tv_note_pop.visibility = View.VISIBLE
            // Hides the popup after 3000 ms through runnable. Each tap posts another callback, and
            // the first one to run hides it.
            handler.postDelayed(runnable, 3000)
        }
        // All nine add slots open the same picker. setAddImg decides which single slot is visible
        // and clickable.
        imgAdd1.click {
            addImg()
        }
        imgAdd2.click {
            addImg()
        }
        imgAdd3.click {
            addImg()
        }
        imgAdd4.click {
            addImg()
        }
        imgAdd5.click {
            addImg()
        }
        imgAdd6.click {
            addImg()
        }
        imgAdd7.click {
            addImg()
        }
        imgAdd8.click {
            addImg()
        }
        imgAdd9.click {
            addImg()
        }
        // Both requests start together with no order between them. Each observer gets this
        // activity.
        OrderDetaiil()
        OrderStyleDetaiil()

    }


    /**
     * Fills the form from an existing refund record, which has the same AddOrderRefundRequest type
     * that commit sends. With isFirst false the typed remark is kept, while images, refund id,
     * refund style, bank fields and offline type are overwritten on every call.
     */
    fun setEditData(data: AddOrderRefundRequest, isFirst: Boolean) {
        if (isFirst) etTitle.setText(data.refundReason ?: "")
        mOrderRefundId = data.orderRefundId ?: ""
        mImageEditPaths.clear()
        // A null attachment list leaves mImageEditPaths empty. setUrl then does nothing, so the
        // grid keeps its current items.
        data.lmmOrderRefundAttachVoList?.let { mPathVos ->
            for (item in mPathVos) {
                // The stored URL becomes pathUrl. commitMaterial later reuses any pathUrl that
                // contains "refunds/" instead of uploading it again.
                val url = item?.attachUrl ?: ""
                LogHelper.d("链接--$url")
                val showUrlBean = QShowUrlData()
                showUrlBean.imageUrl = ""
                showUrlBean.videoUrl ="ossConversion"
                showUrlBean.pathUrl = url
                mImageEditPaths.add(showUrlBean)
            }
        }

        // This passes mImageEditPaths, not mImagePaths, to setUrl, so mImagePaths is not changed
        // here.
        setUrl(mImageEditPaths)

        // refundStyle "1" selects radio_btn_2 and shows and fills the bank rows. Any other value,
        // null included, selects radio_btn_1 and hides the rows. This is the reverse of the
        // mapping in commit.
        var refundStyle = data.refundStyle ?: ""
        if (refundStyle == "1") {
            radio_btn_2.isChecked=true
            RlCard.visibility = View.VISIBLE
            RlName.visibility = View.VISIBLE
            RlBank.visibility = View.VISIBLE
            et_card_content.setText(data.cardNumber ?: "")
            et_name_content.setText(data.accountName ?: "")
            et_bank_content.setText(data.bankName ?: "")
        } else {

            radio_btn_1.isChecked=true
            RlCard.visibility = View.GONE
            RlName.visibility = View.GONE
            RlBank.visibility = View.GONE

        }

        // offlineType "1" selects radio_btn_type_2 and anything else selects radio_btn_type_1.
        // commit sends "1" and "0" back for those buttons.
        var offlineType = data.offlineType ?: ""
        if (offlineType == "1") {
            radio_btn_type_2.isChecked=true
        } else {
            radio_btn_type_1.isChecked=true
        }

        // isCardStatus "1" overrides the style choice above: radio_btn_1 is hidden so only the
        // bank option remains, and the bank fields are filled again. No branch here shows
        // radio_btn_1 again.
        var isCardStatus = data.isCardStatus ?: ""
        if (isCardStatus == "1") {
            radio_btn_1.visibility=View.GONE
            radio_btn_2.isChecked=true
            RlCard.visibility = View.VISIBLE
            RlName.visibility = View.VISIBLE
            RlBank.visibility = View.VISIBLE
            et_card_content.setText(data.cardNumber ?: "")
            et_name_content.setText(data.accountName ?: "")
            et_bank_content.setText(data.bankName ?: "")
        }


    }

    /**
     * Shows the style images as a single row in rvPic2.
     */
    fun setStyleData(styleData: List<OrderRefundStyleDetailBean.Data>) {
        val images = ArrayList<QShowUrlData>()

        for (data in styleData) {
            val showUrlBean = QShowUrlData()
            showUrlBean.imageUrl = ""
            showUrlBean.videoUrl =""
            showUrlBean.pathUrl = data.url
            images.add(showUrlBean)
        }

        // The span count equals the item count, so 4 images give 4 columns. The list must not be
        // empty, because GridLayoutManager needs a span count of at least 1.
        rvPic2.setLayoutManager(GridLayoutManager(this, images.size))
        mStyleAdapter = PicCheckSmallAdapter(1, this, data = images)
        rvPic2.setAdapter(mStyleAdapter)
    }


    /**
     * Hides the popup shown by img_note and is posted through handler.
     */
    var runnable: Runnable = Runnable {
        tv_note_pop.visibility = View.GONE
    }

    // 订单退款详情查询
    fun OrderDetaiil(){
        // Loads the refund record for mOrderId. The observer receives this activity to apply the
        // result.
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi::class.java).getOnlineRefundEdit(mOrderId), RefundOrderDetailObserver(this))
    }

    // 订单样式查询
    fun OrderStyleDetaiil(){
        // Loads the style images for mGoodsId.
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi::class.java).getGsmGoodsStyle(mGoodsId), RefundOrderStyleDetailObserver(this))
    }

    /**
     * Cancels the refund identified by mOrderId and mOrderRefundId. The Cancel button calls it
     * only when mOrderRefundId is not empty.
     */
    fun OrderCancel(){
        val addOrderRefundRequest = AddOrderRefundCancelRequest()
        addOrderRefundRequest.orderId = mOrderId
        addOrderRefundRequest.orderRefundId = mOrderRefundId
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi::class.java).doCanceRefund(addOrderRefundRequest), RefundOrderCancelObserver(this))
    }

    /**
     * Turns mImagePaths into attachment beans and calls commit once every item is accounted for.
     * Items whose pathUrl contains "refunds/" are already stored and are counted at once. Every
     * other item is uploaded under a name from getFileName, and the counter, result list, loading
     * dialog and flag are handed to RefundCommitMaterialUploadView.
     */
    private fun commitMaterial(refundFlag: String) {
        val file = DialogLoadingFile(this)
        val mShowUrl = ArrayList<AddOrderRefundRequest.OrderRefundAttachBean>()

        // 已处理的图片数，与上传回调共享
        val mLoadCoverCount = Ref.IntRef()
        if (mImagePaths.size > 0) {
            file.setTip("正在上传文件中...")
            file.show()

            for ((index, item) in mImagePaths.withIndex()) {
                LogHelper.d("链接--" + item.pathUrl)
                // The substring test matches the key prefix built by getFileName, so an image
                // stored earlier is not sent again.
                if (item.pathUrl.contains("refunds/")) {
                    mLoadCoverCount.element++

                    if (mImagePaths.size == mLoadCoverCount.element) {
                        // The count reaches the size inside this loop only when every item was
                        // already stored. With 2 stored items out of 2, the second pass dismisses
                        // the dialog and commits.
                        file.dismiss()
                    }
                    val showUrlBean = AddOrderRefundRequest.OrderRefundAttachBean()
                    showUrlBean.attachUrl = item.pathUrl
                    mShowUrl.add(showUrlBean)
                    if (mImagePaths.size == mLoadCoverCount.element) {
                        commit(mShowUrl, refundFlag)
                    }

                } else {
                    // Uploads start one after another without waiting. They all share one counter,
                    // one result list and one dialog.
                    val aliyun = AliyunUploadFile(RefundCommitMaterialUploadView(mLoadCoverCount,this,file, mShowUrl, refundFlag))
                    aliyun.UploadFile(
                        "dfwl-static-object",
                        getFileName(item.pathUrl, index),
                        item.pathUrl,
                        1
                    )
                }
            }

        } else {
            // With no images the request is sent at once with an empty attachment list. Only the
            // header action can reach this, because the submit button requires an image.
            commit(mShowUrl, refundFlag)
        }
    }


    /**
     * Builds the refund request from the current form state and sends it. It is public, and the
     * network call is wrapped in runOnUiThread so it starts on the main thread whichever thread
     * calls commit.
     */
    fun commit(mShowUrl: ArrayList<AddOrderRefundRequest.OrderRefundAttachBean>, refundFlag: String) {
        LogHelper.d("提交数据--前")
        val addOrderRefundRequest = AddOrderRefundRequest()
        addOrderRefundRequest.lmmOrderRefundAttachVoList = mShowUrl
        addOrderRefundRequest.accountId = SPUtil.getAgentAccount()
        addOrderRefundRequest.orderId = mOrderId
        addOrderRefundRequest.orderRefundId = mOrderRefundId
        addOrderRefundRequest.refundFlag = refundFlag
        addOrderRefundRequest.refundReason = etTitle.text.toString()
        // refundSource is always "1" from this screen.
        addOrderRefundRequest.refundSource = "1"

        // radio_btn_1 sends refundStyle "0" and blanks the three bank fields, so typed values are
        // not sent. Otherwise it sends "1" with the bank inputs as typed.
        if (radio_btn_1.isChecked) {
            addOrderRefundRequest.refundStyle = "0"
            addOrderRefundRequest.accountName = ""
            addOrderRefundRequest.bankName = ""
            addOrderRefundRequest.cardNumber = ""
        } else {
            addOrderRefundRequest.refundStyle = "1"
            addOrderRefundRequest.accountName = et_name_content.text.toString()
            addOrderRefundRequest.bankName = et_bank_content.text.toString()
            addOrderRefundRequest.cardNumber = et_card_content.text.toString()
        }

        if (radio_btn_type_1.isChecked) {
            addOrderRefundRequest.offlineType="0"
        } else {
            addOrderRefundRequest.offlineType="1"
        }

        LogHelper.d("提交数据--后")
        runOnUiThread() {
            HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi::class.java).onlineRefund(addOrderRefundRequest), RefundCommitObserver(this))
        }

    }



    /**
     * Requests write storage, read storage and camera permissions before opening the picker. If
     * all are already granted, the picker opens directly. The interceptor supplies the title and
     * explanation shown during the request.
     */
    fun addImg() {
        val permissions: MutableList<IPermission> = ArrayList()
        permissions.add(PermissionLists.getWriteExternalStoragePermission())
        permissions.add(PermissionLists.getReadExternalStoragePermission())
        permissions.add(PermissionLists.getCameraPermission())

        if (!XXPermissions.isGrantedPermissions(this, permissions)) {
            val interceptor = CustomPermissionInterceptor()
            interceptor.setTitle("申请获取存储、相机权限说明")
            interceptor.setContent(
                """
                为方便您保存照片和视频到设备，请允许我们写入照片和视频到设备。
                为方便您拍摄照片或视频以发送给朋友，以及进行视频通话，请允许我们访问摄像头。
                """.trimIndent()
            )

            XXPermissions.with(this).permissions(permissions).interceptor(interceptor)
                .request(object : OnPermissionCallback {
                    override fun onResult(grantedList: List<IPermission>, deniedList: List<IPermission>) {
                        // Every requested permission must be granted. If any is denied, a confirm
                        // dialog offers a jump to the app settings and the picker stays closed.
                        if (deniedList.isEmpty()) {
                            // 授权成功
                            OpenFile(mImagePaths)
                        } else {
                            // 授权失败
                            DialogFactory.createConfirmDialog(
                                this@RefundNewActivity,
                                "申请获取存储、相机权限被拒绝，请到应用设置的权限管理中恢复",
                                "确定",
                                "取消",
                                false,
                                { dialog, which ->
                                    PLVFastPermission.getInstance().jump2Settings(
                                        this@RefundNewActivity
                                    )
                                }
                            )
                        }
                    }
                })
        } else {
            OpenFile(mImagePaths)
        }
    }

    /**
     * Replaces any visible tip dialog with a new one whose two buttons only dismiss it.
     */
    private fun showConfirmDialog(title: String?, content: String?) {
        if (mTipDialog != null && mTipDialog!!.isShowing()) {
            mTipDialog!!.dismiss()
        }
        mTipDialog = CustomizeTipDialog(this)
            .setTitle(title)
            .setContent(content)
            .setConfirmListener("确定") { dialog -> dialog.dismiss() }
            .setCancelListener("取消") { dialog -> dialog.dismiss() }
            .showDialog()
    }

    /**
     * Caps the gallery so the total stays at nine: with 6 images already chosen up to 3 more can
     * be picked, and with 8 only one. More than eight shows a toast instead of opening the
     * gallery. The result comes back under request code 188.
     */
    fun OpenFile(data: List<QShowUrlData>) {

        if (data.size > 8) {
            ToastHelper.show("您最多只能选择10个图片")
        } else {
            PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(9 - data.size) // 最大图片选择数量 int
                .maxVideoSelectNum(9- data.size) // 视频最大选择数量，
                .imageSpanCount(4) // 每行显示个数 int
                .isWithVideoImage(true)// 图片和视频是否可以同选
                .isCompress(true) //是否开启压缩
                .filterMaxFileSize(20480.toLong())
                .minimumCompressSize(200)
                .forResult(188)
        }
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 188 with RESULT_OK is handled. Any other code, or a cancelled
            // pick, does nothing beyond the super call.
            188 -> if (resultCode == RESULT_OK) {
                // 图片选择结果回调，优先取压缩路径
                val localMedia: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                if (localMedia != null && localMedia.size > 0) {
                    mImagePathsLast.clear()
                }
                localMedia?.let {
                    for (media in it) {
                        LogHelper.d("链接--" + media.path + "--" + media.realPath + "--" + media.compressPath)
                        val showUrlBean = QShowUrlData()
                        showUrlBean.imageUrl = ""
                        showUrlBean.videoUrl = ""
                        // Prefers the compressed file, then the real path, then the raw path.
                        showUrlBean.pathUrl =  media?.compressPath ?: media?.realPath ?: media.path
                        mImagePathsLast.add(showUrlBean)
                    }
                }
                // New picks are appended after the existing images, so earlier order and drag
                // arrangement are kept.
                mImagePaths.addAll(mImagePathsLast)
                setUrl(mImagePaths)
            }
        }
    }

    /**
     * Pushes a list to the adapter and refreshes the add slots on the main thread. An empty list
     * is ignored, so this cannot clear the grid.
     */
    fun setUrl(mPathsUrl: ArrayList<QShowUrlData>) {
        LogHelper.d("链接mPathsUrl--" + mPathsUrl.size)
        runOnUiThread() {
            if (mPathsUrl.size > 0) {
                mAdapter?.setList(mPathsUrl)
                setAddImg(mPathsUrl)
            }
        }
    }

    /**
     * Builds the storage key by joining "refunds/", DateUtil.getYMD(), the user assist code,
     * CommonUtil.getMyUUIDImg() and the file type of the file name, with no separators. The
     * leading "refunds/" is the marker commitMaterial uses to recognise stored images.
     */
    fun getFileName(url: String, position: Int): String {
        val f = File(url)
        return ("refunds/" + DateUtil.getYMD() + SPUtil.getUserAssistCode()
                + CommonUtil.getMyUUIDImg() + FileUtils.getFileType(f.name))
    }

    companion object {
        @JvmStatic
        fun start(context: Context, orderId: String,goodsId: String) {
            // context must be an Activity, since the cast below fails otherwise. The caller
            // receives the result under request code 12.
            val starter = Intent(context, RefundNewActivity::class.java)
            starter.putExtra("orderId", orderId)
            starter.putExtra("goodsId", goodsId)
            (context as Activity).startActivityForResult(starter, 12)
        }
    }

    /**
     * Rows llAdd1 to llAdd3 each hold three add slots. With n images (0 to 8) it shows the rows up
     * to slot n+1 and makes only that slot visible and clickable. For example, 4 images show rows
     * 1 and 2 with imgAdd5 active.
     */
    fun setAddImg(mPaths: ArrayList<QShowUrlData>) {

        // For 0 to 2 images only the first row is shown, so slots 4 to 9 need no update in these
        // branches.
        if (mPaths.size== 0) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.VISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE

            imgAdd1?.isClickable=true
            imgAdd2?.isClickable=false
            imgAdd3?.isClickable=false

        } else  if (mPaths.size == 1) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.VISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd1?.isClickable=false
            imgAdd2?.isClickable=true
            imgAdd3?.isClickable=false
        } else if (mPaths.size == 2) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.VISIBLE
            imgAdd1?.isClickable=false
            imgAdd2?.isClickable=false
            imgAdd3?.isClickable=true
        } else if (mPaths.size == 3) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.VISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.INVISIBLE

            imgAdd1?.isClickable=false
            imgAdd2?.isClickable=false
            imgAdd3?.isClickable=false
            imgAdd4?.isClickable=true
            imgAdd5?.isClickable=false
            imgAdd6?.isClickable=false
        } else if (mPaths.size == 4) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.VISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd1?.isClickable=false
            imgAdd2?.isClickable=false
            imgAdd3?.isClickable=false
            imgAdd4?.isClickable=false
            imgAdd5?.isClickable=true
            imgAdd6?.isClickable=false
        } else if (mPaths.size == 5) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.GONE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.VISIBLE
            imgAdd1?.isClickable=false
            imgAdd2?.isClickable=false
            imgAdd3?.isClickable=false
            imgAdd4?.isClickable=false
            imgAdd5?.isClickable=false
            imgAdd6?.isClickable=true
        } else if (mPaths.size == 6) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.VISIBLE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd7.visibility = View.VISIBLE
            imgAdd8.visibility = View.INVISIBLE
            imgAdd9.visibility = View.INVISIBLE

            imgAdd1?.isClickable=false
            imgAdd2?.isClickable=false
            imgAdd3?.isClickable=false
            imgAdd4?.isClickable=false
            imgAdd5?.isClickable=false
            imgAdd6?.isClickable=false
            imgAdd7?.isClickable=true
            imgAdd8?.isClickable=false
            imgAdd9?.isClickable=false
        } else if (mPaths.size == 7) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.VISIBLE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd7.visibility = View.INVISIBLE
            imgAdd8.visibility = View.VISIBLE
            imgAdd9.visibility = View.INVISIBLE

            imgAdd1?.isClickable=false
            imgAdd2?.isClickable=false
            imgAdd3?.isClickable=false
            imgAdd4?.isClickable=false
            imgAdd5?.isClickable=false
            imgAdd6?.isClickable=false
            imgAdd7?.isClickable=false
            imgAdd8?.isClickable=true
            imgAdd9?.isClickable=false
        } else if (mPaths.size == 8) {
            llAdd1.visibility = View.VISIBLE
            llAdd2.visibility = View.VISIBLE
            llAdd3.visibility = View.VISIBLE
            imgAdd1.visibility = View.INVISIBLE
            imgAdd2.visibility = View.INVISIBLE
            imgAdd3.visibility = View.INVISIBLE
            imgAdd4.visibility = View.INVISIBLE
            imgAdd5.visibility = View.INVISIBLE
            imgAdd6.visibility = View.INVISIBLE
            imgAdd7.visibility = View.INVISIBLE
            imgAdd8.visibility = View.INVISIBLE
            imgAdd9.visibility = View.VISIBLE

            imgAdd1?.isClickable=false
            imgAdd2?.isClickable=false
            imgAdd3?.isClickable=false
            imgAdd4?.isClickable=false
            imgAdd5?.isClickable=false
            imgAdd6?.isClickable=false
            imgAdd7?.isClickable=false
            imgAdd8?.isClickable=false
            imgAdd9?.isClickable=true
        } else {
            // Reached at nine or more images. Hiding all rows removes every add slot, while the
            // slot states themselves stay as they were.
            llAdd1.visibility = View.GONE
            llAdd2.visibility = View.GONE
            llAdd3.visibility = View.GONE
        }
    }
}
