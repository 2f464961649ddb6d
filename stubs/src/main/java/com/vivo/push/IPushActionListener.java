// Stand-in for the vivo push action callback (vivo push service, not served by any registry).
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
