// Stand-in for BGA QRCode's scanner base view (cn.bingoogolapple.qrcode.core.QRCodeView).
// There is no camera here: startCamera reports onScanQRCodeOpenCameraError to the delegate
// (posted on the main thread) and the view just draws a dark background, plus a scan frame
// after startSpotAndShowRect.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public abstract class QRCodeView extends View {

    /** Callbacks from the scanner. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Delegate delegate;
    private boolean showRect;

    private final Runnable reportCameraError = new Runnable() {
        @Override
        public void run() {
            Delegate d = delegate;
            if (d != null) {
                d.onScanQRCodeOpenCameraError();
            }
        }
    };

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x20, 0x20, 0x20));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** No camera is available: the delegate is told so on the main thread. */
    public void startCamera() {
        mainHandler.removeCallbacks(reportCameraError);
        mainHandler.post(reportCameraError);
    }

    /** Shows the scan frame; nothing is scanned since no camera opens. */
    public void startSpotAndShowRect() {
        showRect = true;
        invalidate();
    }

    public void stopCamera() {
        mainHandler.removeCallbacks(reportCameraError);
        showRect = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showRect) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        float side = Math.min(w, h) * 0.6f;
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
    }
}
