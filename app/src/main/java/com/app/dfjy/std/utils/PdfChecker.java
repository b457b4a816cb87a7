/*
 * Treats a file as a corrupted PDF when it is missing, is not a regular file, cannot be opened by
 * the platform PdfRenderer, or opens with zero pages. It returns true in each of those cases and
 * false only for a readable PDF with at least one page.
 */
package com.app.dfjy.std.utils;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class PdfChecker {

    public static boolean isPdfCorrupted(File file) {
        if (!file.exists() || !file.isFile()) {
            return true; // 文件不存在或不是普通文件
        }

        try (ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
            PdfRenderer pdfRenderer = new PdfRenderer(fileDescriptor);
            // 能正常创建 PdfRenderer 对象且页数大于 0，说明 PDF 文件是正常的
            boolean isCorrupted = pdfRenderer.getPageCount() <= 0;
            pdfRenderer.close();
            if (fileDescriptor != null){
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return isCorrupted;
        } catch (IOException e) {
            // 在读取 PDF 文件时发生了错误，说明 PDF 文件可能已经损坏
            LogHelper.d("Error reading PDF file " + file.getName() + "---" + e);
            return true;
        }
    }

}
