/*
 * Watermark settings for OFD documents that reuse the fields and Parcel form of PDFWatermark; the
 * factories build either a text watermark or an image watermark.
 */
package com.evtania.app.ofd.params;

import android.os.Parcel;

import com.evtania.app.pdf.params.PDFWatermark;

import java.io.File;

public class OFDWatermark extends PDFWatermark {

    /**
     * 用指定尺寸的文字来创建水印
     *
     * @param text        水印文字
     * @param textColor   文字颜色
     * @param textSizeSp  文字尺寸-sp
     */
    public static OFDWatermark createFromText(String text, int textColor, float textSizeSp) {
        // Size is scaled by ten, e.g. 12 sp is passed as 120, and alpha is fixed at 0.1 with no
        // image.
        return new OFDWatermark(text, textColor, textSizeSp * 10f, null, 0.1);
    }

    /**
     * 用图像文件来创建水印
     *
     * @param imgFile 图像文件
     * @param alpha   图像透明度：(0.0~1.0)
     */
    public static OFDWatermark createFromImage(File imgFile, double alpha) {
        // Text is null and color and size are -1, leaving only the image and its alpha.
        return new OFDWatermark(null, -1, -1, imgFile, alpha);
    }

    protected OFDWatermark(Parcel in) {
        super(in);
    }

    public OFDWatermark(String text, int color, float textSize, File imgFile, double alpha) {
        super(text, color, textSize, imgFile, alpha);
    }
}
