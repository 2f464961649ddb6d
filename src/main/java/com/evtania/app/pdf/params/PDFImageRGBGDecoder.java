package com.evtania.app.pdf.params;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Turns the raw samples of a PDF image stream (8 bits per component, DeviceRGB, DeviceGray or
 * DeviceCMYK) into PNG bytes.
 */
public final class PDFImageRGBGDecoder {

    private PDFImageRGBGDecoder() {
    }

    public static byte[] decodeRGBGImage(byte[] data, int width, int height, int bitsPerComponent, String colorSpace) throws IOException {
        if (data == null || width <= 0 || height <= 0) {
            throw new IOException("no image data");
        }
        if (bitsPerComponent != 8) {
            throw new IOException("unsupported bits per component: " + bitsPerComponent);
        }
        int components;
        String space = colorSpace == null ? "DeviceRGB" : colorSpace;
        if (space.contains("Gray")) {
            components = 1;
        } else if (space.contains("CMYK")) {
            components = 4;
        } else {
            components = 3;
        }
        if (data.length < width * height * components) {
            throw new IOException("image data too short");
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * components;
            if (components == 1) {
                int g = data[o] & 0xff;
                pixels[i] = Color.rgb(g, g, g);
            } else if (components == 3) {
                pixels[i] = Color.rgb(data[o] & 0xff, data[o + 1] & 0xff, data[o + 2] & 0xff);
            } else {
                int c = data[o] & 0xff, m = data[o + 1] & 0xff, y = data[o + 2] & 0xff, k = data[o + 3] & 0xff;
                pixels[i] = Color.rgb(255 - Math.min(255, c + k), 255 - Math.min(255, m + k), 255 - Math.min(255, y + k));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
