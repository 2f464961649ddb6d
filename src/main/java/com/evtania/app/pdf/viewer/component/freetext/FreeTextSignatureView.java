/*
 * Draws a centred demo text, with an optional timestamp line below it and an optional rounded
 * frame, over what AppCompatTextView itself paints, and can render all of that into a bitmap. The
 * setters store text, colour, size and flags and call invalidate, and drawFreeText applies them
 * again to the shared Paint on every draw. getDemoTextBitmap draws the view into an ARGB_8888
 * bitmap on the calling thread, passes it to BitmapUtils.trimColor in an AsyncTask and reports the
 * result through ResultCallback.
 */
package com.evtania.app.pdf.viewer.component.freetext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FreeTextSignatureView extends AppCompatTextView {
    public static float PADDING = 16.0F;
    private Paint mPaint;
    /**
     * Reused for two things in each draw: first the canvas clip bounds, then the measured text
     * bounds.
     */
    private Rect bounds;
    private RectF textRect;
    private boolean mDrawBorder = true;
    private boolean mDrawTimestamp = true;
    private String mDemoText = "同意";
    /**
     * Set only while drawing with timestamps on; it holds the time of the most recent such draw.
     */
    private String mDemoTextTimeStamp = "";
    private int mDemoTextSize = UIHelper.convertDpToPx(32);
    /**
     * A base gap of 4dp, multiplied by mDemoTextSizeGapIndex to pad the frame.
     */
    private int mDemoTextGapFixed = UIHelper.convertDpToPx(4);
    private int mDemoTextColor = Color.DKGRAY;
    private int mDemoTextSizeGapIndex = 1;

    public FreeTextSignatureView(Context context) {
        super(context);
        bounds = new Rect();
        textRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public FreeTextSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bounds = new Rect();
        textRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    public FreeTextSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bounds = new Rect();
        textRect = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
    }

    /**
     * Only seeds the paint; drawFreeText sets colour and size again on every draw.
     */
    private void initPaint() {
        mPaint.setColor(mDemoTextColor);
        mPaint.setTextSize(mDemoTextSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The TextView's own content is drawn first, and the demo text paints over it.
        super.onDraw(canvas);
        drawFreeText(canvas);
    }

    private void drawFreeText(Canvas canvas) {
        bounds = new Rect();
        // For example, a 400x200 clip gives cx 200 and cy 100.
        canvas.getClipBounds(bounds);
        int w = bounds.width();
        int h = bounds.height();

        // 添加文字批注
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(mDemoTextColor);
        mPaint.setTextSize(mDemoTextSize);

        mPaint.setStrokeWidth(1.5f);
        // Overwrites bounds with the text's measured size; w and h were read before this, so they
        // still describe the canvas.
        mPaint.getTextBounds(mDemoText, 0, mDemoText.length(), bounds);

        final float tw = bounds.width();
        final float th = bounds.height();

        final float cx = w / 2f;
        final float cy = h / 2f;

        // With text 120 wide and 40 tall on a 400x200 canvas, left is 140 and top is 80; drawText
        // treats top as the baseline.
        float left = cx - tw / 2f;
        float top = cy - th / 2f;

        // With gap 4px and index 1, this gives left 136, top 88, right 268, bottom 36, so top,
        // below the baseline, holds the larger y.
        textRect = new RectF(left - mDemoTextGapFixed * mDemoTextSizeGapIndex, top + 2 * mDemoTextGapFixed * mDemoTextSizeGapIndex,
                left + tw + 2 * mDemoTextGapFixed * mDemoTextSizeGapIndex, top - th - mDemoTextGapFixed * mDemoTextSizeGapIndex);
        canvas.drawText(mDemoText, left, top, mPaint);

        if (isDrawTimestamp()) {
            {
                // The timestamp is drawn at 60% of the main text size.
                mPaint.setTextSize(mDemoTextSize * 0.6f);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                mDemoTextTimeStamp = sdf.format(new Date());
                mPaint.getTextBounds(mDemoTextTimeStamp, 0, mDemoTextTimeStamp.length(), bounds);
                final float tw2 = bounds.width();
                final float th2 = bounds.height();
                left = cx - tw2 / 2f;
                // The timestamp baseline sits twice its own text height below the main baseline.
                top = top + 2 * th2;

                canvas.drawText(mDemoTextTimeStamp, left, top, mPaint);

                RectF timestampRect = new RectF(left - mDemoTextGapFixed * mDemoTextSizeGapIndex, top + 2 * mDemoTextGapFixed * mDemoTextSizeGapIndex,
                        left + tw2 + 2 * mDemoTextGapFixed * mDemoTextSizeGapIndex, top - th2 - mDemoTextGapFixed * mDemoTextSizeGapIndex);


                // Merges the two frames: the smaller left and the larger top are each clamped at
                // 0, right is capped at w minus left, and bottom is capped at h minus top.
                textRect.left = Math.max(0, Math.min(textRect.left, timestampRect.left));
                textRect.top = Math.max(0, Math.max(textRect.top, timestampRect.top));
                textRect.right = Math.max(textRect.right, timestampRect.right);
                textRect.right = Math.min(textRect.right, w - textRect.left);

                textRect.bottom = Math.min(textRect.bottom, timestampRect.bottom);
                textRect.bottom = Math.min(textRect.bottom, h - textRect.top);
            }
        }

        if (isDrawBorder()) {
            // The changed style, width, cap and join do not carry over to the next draw, because
            // drawFreeText resets style, stroke width, colour and size at its start.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.BEVEL);
            canvas.drawRoundRect(textRect, 8, 8, mPaint);
        }
    }

    /**
     * The typeface stays on the paint, because drawFreeText never resets it.
     */
    public void setDemoTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    public String getDemoText() {
        return mDemoText;
    }

    public void setDemoText(String demoText) {
        this.mDemoText = demoText;
        invalidate();
    }

    public boolean isDrawBorder() {
        return mDrawBorder;
    }

    public void setDrawBorder(boolean drawBorder) {
        this.mDrawBorder = drawBorder;
        invalidate();
    }

    public boolean isDrawTimestamp() {
        return mDrawTimestamp;
    }

    public void setDrawTimestamp(boolean drawTimestamp) {
        this.mDrawTimestamp = drawTimestamp;
        invalidate();
    }

    public int getDemoTextSize() {
        return mDemoTextSize;
    }

    public void setDemoTextSize(int demoTextSize, int gapIndex) {
        if (demoTextSize >= 12 && demoTextSize <= 200) {
            // A gap index below 1 is raised to 1; sizes outside 12..200 px leave size and gap
            // unchanged.
            mDemoTextSizeGapIndex = Math.max(gapIndex, 1);
            this.mDemoTextSize = demoTextSize;
            invalidate();
        }
    }

    public int getDemoTextColor() {
        return mDemoTextColor;
    }

    public void setDemoTextColor(int demoTextColor) {
        mDemoTextColor = demoTextColor;
        invalidate();
    }

    public String getDemoTextTimeStamp() {
        return mDemoTextTimeStamp;
    }

    public void getDemoTextBitmap(ResultCallback<Bitmap> callback) {
        if (callback == null) {
            return;
        }
        // The view must already be laid out, because Bitmap.createBitmap throws when width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the full view, background and TextView content included, and also refreshes
        // mDemoTextTimeStamp.
        draw(canvas);
        // Detaches the bitmap from the canvas before it goes to the background task.
        canvas.setBitmap(null);

        // 在后台裁剪空白区域
        new AsyncTask<Bitmap, Void, BitmapUtils.BitmapTrim>() {
            @Override
            protected BitmapUtils.BitmapTrim doInBackground(Bitmap... params) {
                // A missing or recycled bitmap yields null, which onPostExecute reports as
                // error(null).
                if (params.length > 0 && params[0] != null && !params[0].isRecycled()) {
                    return BitmapUtils.trimColor("生成文字批注", params[0], 0, false);
                }
                return null;
            }

            @Override
            protected void onPostExecute(BitmapUtils.BitmapTrim result) {
                // onPostExecute runs on the main thread, so the callback may touch views.
                if (result != null) {
                    Bitmap trimmedBitmap = result.bitmap;
                    callback.callback(trimmedBitmap);
                } else {
                    callback.error(null);
                }
            }
        }.execute(bitmap);
    }
}
