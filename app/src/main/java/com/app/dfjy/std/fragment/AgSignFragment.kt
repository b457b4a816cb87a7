/*
 * Lets the user draw a signature for a goods item, save it as a JPEG in the app's external
 * "agreement" folder, and upload it either as a preview or as the final confirmation. newInstance
 * stores the goods id in the arguments, and mGoodId reads it lazily from there. initView relies on
 * findViews having already assigned the lateinit views, because it wires the buttons to them. Both
 * upload paths copy the pad into mBitmap, write the file, and send it with the stored agent
 * account and the current student id. A preview hands the returned URL to the hosting
 * AgreementActivity; a confirmation finishes the activity and opens ConfirmOrderActivity.
 */
package com.app.dfjy.std.fragment

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.app.dfjy.std.R
import com.app.dfjy.std.apiurl.OrderApi
import com.app.dfjy.std.activity.AgreementActivity
import com.app.dfjy.std.activity.ConfirmOrderActivity
import com.app.dfjy.std.bean.PreviewSignBean
import com.app.dfjy.std.bean.StudentsInfo
import com.app.dfjy.std.dialog.DialogLoading
import com.app.dfjy.std.fragment.base.BaseFragment
import com.app.dfjy.std.net.BaseObserver
import com.app.dfjy.std.net.HttpConnect
import com.app.dfjy.std.net.RetrofitFactory
import com.app.dfjy.std.utils.SPUtil
import com.app.dfjy.std.utils.StatusCodeUtil
import com.app.dfjy.std.utils.ToastHelper
import com.github.gcacace.signaturepad.views.SignaturePad
import com.example.verificationcodedemo.model.BaseBean
import com.example.verificationcodedemo.model.BaseSuccessBean

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.text.Charsets

import retrofit2.Response

class AgSignFragment : BaseFragment() {

    /**
     * Drawing surface for the signature. Both upload paths read it, and the re-sign button clears
     * it.
     */
    private lateinit var mSignPad: SignaturePad
    private lateinit var mTvPreView: TextView
    private lateinit var mTvReSign: TextView
    private lateinit var mTvCancel: TextView
    private lateinit var mTvConfirm: TextView

    /**
     * Read on first access from the arguments built by newInstance. requireArguments throws if the
     * fragment has no arguments, and the value is null when the "goodId" key is absent.
     */
    val mGoodId by lazy {
        requireArguments().getString("goodId")
    }

    /**
     * Last bitmap taken by previewSign or confirmSig. initView puts it back onto the pad, so a
     * rebuilt view of the same fragment instance shows the earlier drawing.
     */
    private var mBitmap: Bitmap? = null

    companion object {
        /**
         * Build the fragment through this factory, since mGoodId depends on the "goodId" argument
         * it sets.
         */
        fun newInstance(goodsId: String): AgSignFragment {
            val bundle = Bundle()
            bundle.putString("goodId", goodsId)
            val fragment = AgSignFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun findViews(rootView: View) {
        super.findViews(rootView)
        mTvPreView = rootView.findViewById(R.id.tvPreView)
        mTvReSign = rootView.findViewById(R.id.tvReSign)
        mTvCancel = rootView.findViewById(R.id.tvCancel)
        mTvConfirm = rootView.findViewById(R.id.tvConfirm)
        mSignPad = rootView.findViewById(R.id.signPad)
    }

    override fun initView() {
        super.initView()

        mTvPreView.setOnClickListener {
            previewSign()
        }

        mTvReSign.setOnClickListener {
            mSignPad.clear()
        }

        mTvCancel.setOnClickListener {
            // Pops the top entry of the activity's back stack, leaving this screen without
            // uploading anything.
            requireActivity().supportFragmentManager.popBackStack()
        }

        mTvConfirm.setOnClickListener {
            confirmSig()
        }

        // Runs after the listeners are set; before any preview or confirm, mBitmap is null and the
        // pad stays blank.
        mBitmap?.let {
            mSignPad.signatureBitmap = it
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.fragment_ag_sign
    }

    /**
     * Puts the host activity back into portrait orientation whenever this fragment is destroyed,
     * whatever orientation was requested while it was shown.
     */
    override fun onDestroy() {
        super.onDestroy()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    private fun previewSign() {
        // Taken before the empty check, so mBitmap is overwritten even when the pad is blank.
        mBitmap = mSignPad.signatureBitmap
        // A blank pad only shows a toast; no file is written and no request is sent.
        if (mSignPad.isEmpty){
            ToastHelper.show(getString(R.string.sign_toast))
        } else {
            // mkdir creates just this last directory level if it is missing.
            val imageFile = requireContext().getExternalFilesDir("agreement")!!
            if (!imageFile.exists()) {
                imageFile.mkdir()
            }
            // The name is "sign" plus the current millisecond count and has no extension, so each
            // tap writes a new file.
            val image = File(imageFile, "sign${System.currentTimeMillis()}")
            try {  //以JPEG格式、质量100写入文件
                val bos = BufferedOutputStream(FileOutputStream(image))
                // compress returns false when it cannot write, and a null mBitmap also gives false
                // through == true. The stream is flushed and closed before the check, and a
                // failure jumps to the catch, which logs it and returns before any request is
                // built.
                val written = mBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos) == true
                bos.flush()
                bos.close()
                if (!written) throw IOException()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            // The agent account value kept by SPUtil is sent as the token.
            val token = SPUtil.getAgentAccount()
            // The image goes up as a multipart part named "file".
            val fileBody = RetrofitFactory.getRequestPart("file", image)

            val loading = DialogLoading(requireContext())

            val observable = RetrofitFactory.getServices(OrderApi::class.java)
                .signPreview(
                    token, mGoodId, StudentsInfo.getInstance().userId, fileBody)

            HttpConnect.networkRequest(
                observable,
                object : BaseObserver<Response<BaseBean<PreviewSignBean>>>(context, loading) {
                    // Goes on only for HTTP 200 with a body whose code passes checkCode; a missing
                    // code is checked as 0 and a missing msg as an empty string.
                    override fun onHandleSuccess(t: Response<BaseBean<PreviewSignBean>>?) {
                        try {
                            if (t?.code() == 200) {
                                t?.body()?.let { body ->
                                    if (StatusCodeUtil.checkCode(
                                            body.code?.toInt() ?: 0, body.msg ?: ""
                                        )
                                    ) {
                                        // If data or agreementSignatureUrl is null, intoPre still
                                        // gets an empty string. The cast requires the host to be
                                        // AgreementActivity; any other host makes it throw.
                                        var url = ""
                                        body.data?.let {
                                            url = it.agreementSignatureUrl ?: ""
                                        }
                                        (activity as AgreementActivity).intoPre(url)
                                    }
                                }
                            } else {
                                // For any non-200 status, the error body is read as UTF-8 text and
                                // shown through errorToast with the status code. An IOException
                                // from reading it lands in the catch below.
                                val str = t?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), str))
                            }
                        } catch (e: IOException) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    // Failures that never produce a Response go to the base handler first, then to
                    // handleErrorException.
                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        e?.let { StatusCodeUtil.handleErrorException(it) }
                    }
                }
            )
        }
    }

    private fun confirmSig() {
        // Same capture, empty check and file write as previewSign, but the upload goes to
        // signConfirm, whose reply carries no data.
        mBitmap = mSignPad.signatureBitmap
        if (mSignPad.isEmpty){
            ToastHelper.show(getString(R.string.sign_toast))
        } else {
            val imageFile = requireContext().getExternalFilesDir("agreement")!!
            if (!imageFile.exists()) {
                imageFile.mkdir()
            }
            val image = File(imageFile, "sign${System.currentTimeMillis()}")
            try {  //以JPEG格式、质量100写入文件
                val bos = BufferedOutputStream(FileOutputStream(image))
                val written = mBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos) == true
                bos.flush()
                bos.close()
                if (!written) throw IOException()
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }

            val token = SPUtil.getAgentAccount()
            val fileBody = RetrofitFactory.getRequestPart("file", image)

            val loading = DialogLoading(requireContext())

            val observable = RetrofitFactory.getServices(OrderApi::class.java)
                .signConfirm(
                    token, mGoodId, StudentsInfo.getInstance().userId, fileBody)

            HttpConnect.networkRequest(
                observable,
                object : BaseObserver<Response<BaseSuccessBean>>(context, loading) {
                    override fun onHandleSuccess(t: Response<BaseSuccessBean>?) {
                        try {
                            if (t?.code() == 200) {
                                t?.body()?.let { body ->
                                    if (StatusCodeUtil.checkCode(
                                            body.code?.toInt() ?: 0, body.msg ?: ""
                                        )
                                    ) {
                                        // Closes the signing activity, then opens order
                                        // confirmation for the same goods id with the fixed
                                        // arguments false and "0".
                                        requireActivity().finish()
                                        ConfirmOrderActivity.start(
                                            context,
                                            mGoodId, false, "0"
                                        )
                                    }
                                }
                            } else {
                                // As in previewSign, a non-200 reply's error body becomes the
                                // toast text.
                                val str = t?.errorBody()!!.bytes().toString(Charsets.UTF_8)
                                ToastHelper.show(StatusCodeUtil.errorToast(t!!.code(), str))
                            }
                        } catch (e: IOException) {
                            StatusCodeUtil.errorException(e)
                        }
                    }

                    override fun onHandleError(e: Throwable?) {
                        super.onHandleError(e)
                        e?.let { StatusCodeUtil.handleErrorException(it) }
                    }
                }
            )
        }
    }

}
