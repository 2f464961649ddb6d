/*
 * Callback that receives a picked color as an int.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnColorSelectedCallback {

    void onColorSelected(int color);
}
