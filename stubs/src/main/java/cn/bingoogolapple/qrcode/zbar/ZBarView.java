// Stand-in for BGA QRCode's ZBar scanner view (cn.bingoogolapple.qrcode.zbar.ZBarView).
// Usable from a layout; behaves as QRCodeView does on a device without a camera.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {

    public ZBarView(Context context) {
        super(context);
    }

    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
