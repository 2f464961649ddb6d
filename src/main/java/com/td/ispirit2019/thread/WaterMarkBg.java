/*
 * Renders a watermark text into a small square bitmap and wraps it in a BitmapDrawable that
 * repeats in both directions, so the text tiles across any background using it. Builder collects
 * text, colour, angle, size and alpha and fills defaults in build(). The private constructor
 * copies those values and converts the size from sp to pixels before getDrawable() draws.
 */
package com.td.ispirit2019.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.td.ispirit2019.util.ScreenUtil;

public class WaterMarkBg {
    private String logo;
    private int rotate;
    private String colorStr;
    private int drawableWidth;
    private int drawableHeight;
    private int textWidth;
    private int textHeight;
    private TextPaint paint = new TextPaint();
    private float textSize;
    private int paintAlpha;

    private WaterMarkBg(Builder builder, Context context) {
        this.logo = builder.logo;
        this.rotate = builder.rotate;
        this.colorStr = builder.colorStr;
        this.textSize = ScreenUtil.INSTANCE.sp2px(context, builder.textSize);
        // Builder already clamps alpha to 0..1, so this gives 0..255; e.g. 0.3 becomes 76.
        paintAlpha = (int) (builder.alpha * 255);
        getDrawable(context);
    }

    public BitmapDrawable getDrawable(Context context) {
        Bitmap bitmap = getBitmap();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
        bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bitmapDrawable.setDither(true);

        return bitmapDrawable;
    }

    private Bitmap getBitmap() {
        // Color.parseColor throws on a string it cannot read; in CreateDrawableService that
        // exception is caught and no drawable is set.
        paint.setColor(Color.parseColor(colorStr));
        paint.setAlpha(paintAlpha);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(this.textSize);
        StaticLayout layout = this.getLayout(logo, paint);
        int w = layout.getWidth();
        int h = layout.getHeight();
        // The square's side is the layout's diagonal, so the text fits at any angle around its
        // centre; a 400×60 layout gives a side of 404 and offsets of 3 and 173.
        int maxLen = (int) Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
        int offX = (maxLen - layout.getWidth()) / 2 + 1;
        int offY = (maxLen - layout.getHeight()) / 2 + 1;
        // ARGB_4444 keeps the transparent area around the text with 4 bits per channel.
        Bitmap bitmapCompatible = Bitmap.createBitmap(maxLen, maxLen, Bitmap.Config.ARGB_4444);
        Canvas canvasCompatible = new Canvas(bitmapCompatible);
        canvasCompatible.drawColor(Color.TRANSPARENT);
        canvasCompatible.translate(offX, offY);
        // The angle is negated, so a positive rotate turns the text counterclockwise, pivoting on
        // the layout's centre after the translation.
        canvasCompatible.rotate(-rotate, layout.getWidth() / 2, layout.getHeight() / 2);
        layout.draw(canvasCompatible);
        return bitmapCompatible;
    }


    private StaticLayout getLayout(String text, TextPaint paint) {
        // The text wraps at 400 px, and the layout is always 400 wide even for shorter text, so
        // the tile size changes only with the line count.
        int wantWidth = 400;
        return new StaticLayout(text, paint, wantWidth, Layout.Alignment.ALIGN_NORMAL,
                1.0F, 0.0F, true);
    }

    public static class Builder {
        private String logo;
        private int rotate;
        private String colorStr;
        private float textSize;
        private float alpha;

        public Builder logo(String logo) {
            this.logo = logo;
            return this;
        }

        public Builder rotate(int rotate) {
            this.rotate = rotate;
            return this;
        }

        public Builder colorstr(String colorStr) {
            this.colorStr = colorStr;
            return this;
        }

        public Builder textsize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder alpha(float alpha) {
            // Clamps into 0..1, so out-of-range input never reaches the 255 scaling.
            if (alpha <= 0) alpha = 0f;
            if (alpha > 1) alpha = 1f;
            this.alpha = alpha;
            return this;
        }


        public BitmapDrawable build(Context context) {
            // Defaults are empty text, grey #AEAEAE and 16 sp; CreateDrawableService never calls
            // textsize, so its watermark always uses 16 sp.
            if (TextUtils.isEmpty(this.logo)) {
                this.logo = "";
            }
            if (TextUtils.isEmpty(this.colorStr)) {
                this.colorStr = "#AEAEAE";
            }
            if (textSize <= 0) {
                this.textSize = 16;
            }
            return new WaterMarkBg(this, context).getDrawable(context);
        }
    }

}
