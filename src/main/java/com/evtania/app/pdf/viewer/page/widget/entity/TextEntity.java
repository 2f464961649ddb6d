/*
 * Renders the text layer's text into a bitmap sized to the text, with a font size relative to the
 * canvas width, and redraws it on each updateEntity call. The constructor draws once, so a bitmap
 * exists from construction until release. fontProvider is assigned before that first draw, which
 * reads it.
 */
package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.evtania.app.pdf.viewer.page.model.TextLayer;
import com.evtania.app.pdf.viewer.page.util.FontProvider;

/**
 * A text note: the layer's text drawn into a bitmap with the layer's font.
 */
public class TextEntity extends MotionEntity {
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final FontProvider fontProvider;
    private Bitmap bitmap;

    public TextEntity(TextLayer textLayer, int canvasWidth, int canvasHeight, FontProvider fontProvider) {
        super(textLayer, canvasWidth, canvasHeight);
        this.fontProvider = fontProvider;
        updateEntity();
    }

    @Override
    public TextLayer getLayer() {
        // The constructor only accepts a TextLayer, so the cast holds.
        return (TextLayer) layer;
    }

    /**
     * Draws the text again after a change of text or font.
     */
    public void updateEntity() {
        TextLayer textLayer = getLayer();
        TextLayer.Font font = textLayer.getFont();
        // Font size is a fraction of the canvas width: 0.05 on an 800 px canvas gives 40 px, and
        // never less than 1.
        textPaint.setTextSize(Math.max(1, font.getSize() * canvasWidth));
        textPaint.setColor(font.getColor());
        Typeface typeface = fontProvider == null ? null : fontProvider.getTypeface(font.getTypeface());
        textPaint.setTypeface(typeface);
        String text = textLayer.getText() == null ? "" : textLayer.getText();
        // Takes the measured single-line width plus 1, capped at the canvas width so longer text
        // wraps. For example, 120.3 px gives 122. It is at least 1, as is the height, because
        // createBitmap rejects zero sizes.
        int width = Math.max(1, Math.min(canvasWidth, (int) Math.ceil(textPaint.measureText(text)) + 1));
        StaticLayout layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        Bitmap newBitmap = Bitmap.createBitmap(width, Math.max(1, layout.getHeight()), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(newBitmap));
        Bitmap old = bitmap;
        // The new bitmap is in place before the old one is recycled, so getBitmap never returns a
        // recycled bitmap during the swap.
        bitmap = newBitmap;
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
