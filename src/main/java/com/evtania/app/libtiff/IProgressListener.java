/*
 * Callback that receives progress as current step out of total count.
 */
package com.evtania.app.libtiff;

public interface IProgressListener {
    void reportProgress(long currentStep, long count);
}
