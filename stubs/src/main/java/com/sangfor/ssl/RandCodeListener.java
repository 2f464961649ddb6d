// Stand-in for the Sangfor VPN captcha callback (Sangfor VPN client, not served by any
// registry). Never called by the stand-in manager.
package com.sangfor.ssl;

import android.graphics.drawable.Drawable;

public interface RandCodeListener {

    void onShowRandCode(Drawable drawable);
}
