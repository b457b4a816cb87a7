/*
 * onCreate reads the path and title extras that start puts in, sets the header and passes the file
 * to pagesHtml. pagesHtml draws each page into a screen-wide bitmap, encodes it as PNG and inlines
 * it as base64 in one HTML string, so the web view needs no file access or base URL. Any failure
 * from opening the file to rendering a page is logged and becomes null, which onCreate shows as a
 * toast instead of a page.
 */
package com.app.dfjy.std.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Base64
import androidx.databinding.DataBindingUtil
import com.app.dfjy.std.R
import com.app.dfjy.std.databinding.ActivityShowPdfBinding
import com.app.dfjy.std.utils.ImmersionBarUtils
import com.app.dfjy.std.utils.LogHelper
import com.app.dfjy.std.utils.ToastHelper
import com.app.dfjy.std.utils.getFileName
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Shows a PDF file that lies on the device (a downloaded paper, handout or report): its pages,
 * rendered one under another in the web view, which scrolls and zooms them. The title is the one
 * given, or the file's name without its extension.
 */
class ShowPdfActivity : BaseNetWorkActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, path: String, title: String) {
            context.startActivity(
                Intent(context, ShowPdfActivity::class.java)
                    .putExtra("path", path).putExtra("title", title)
            )
        }
    }

    private lateinit var binding: ActivityShowPdfBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_show_pdf)
        ImmersionBarUtils.setBarWhite(this)
        // A missing path becomes File(""), which fails to open in pagesHtml and so ends in the
        // toast.
        val file = File(intent.getStringExtra("path") ?: "")
        val title = intent.getStringExtra("title")
        binding.head.setTitle(if (title.isNullOrEmpty()) getFileName(file.name) else title)
        binding.webView.settings.builtInZoomControls = true
        binding.webView.settings.displayZoomControls = false
        val html = pagesHtml(file)
        if (html == null) {
            ToastHelper.show(getString(R.string.file_bank_note))
        } else {
            binding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        }
    }

    /**
     * Each page as a PNG as wide as the screen, in one HTML page; null when the file is missing or
     * is no PDF.
     */
    private fun pagesHtml(file: File): String? {
        return try {
            val descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            // If the bytes are no PDF, the constructor throws before the renderer owns the
            // descriptor, so the descriptor is closed here and the error rethrown to the outer
            // catch.
            val renderer = try {
                PdfRenderer(descriptor)
            } catch (e: Exception) {
                descriptor.close()
                throw e
            }
            try {
                val width = resources.displayMetrics.widthPixels
                val html = StringBuilder("<html><body style=\"margin:0;background:#EEEEEE\">")
                for (index in 0 until renderer.pageCount) {
                    val page = renderer.openPage(index)
                    // The height keeps the page's aspect ratio in whole pixels, at least 1: a 612
                    // by 792 page on a 1080-pixel-wide screen gives 1080 * 792 / 612 = 1397.
                    val bitmap = Bitmap.createBitmap(width, maxOf(1, width * page.height / page.width), Bitmap.Config.ARGB_8888)
                    // render draws onto the bitmap as it is, so without this fill, transparent
                    // page areas would stay empty pixels rather than white paper.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    // PdfRenderer keeps one page open at a time, so the page is closed before the
                    // next openPage.
                    page.close()
                    val png = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
                    // Frees the page's pixels once its PNG bytes exist.
                    bitmap.recycle()
                    html.append("<img style=\"display:block;width:100%;margin-bottom:4px\" src=\"data:image/png;base64,")
                        .append(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP))
                        .append("\"/>")
                }
                html.append("</body></html>").toString()
            } finally {
                // Runs on success and on a render failure; closing the renderer also releases the
                // descriptor it took over.
                renderer.close()
            }
        } catch (e: Exception) {
            LogHelper.e("ShowPdfActivity", "cannot show ${file.path}: $e")
            null
        }
    }
}
