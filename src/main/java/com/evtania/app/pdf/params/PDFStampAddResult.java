/*
 * Result of adding a stamp: its data, file, page, coordinate, user and a mode, STAMP_MOD or
 * BATCH_MOD.
 */
package com.evtania.app.pdf.params;

import android.graphics.PointF;

import java.io.File;

public interface PDFStampAddResult {
    int STAMP_MOD = 1;
    int BATCH_MOD = 2;

    PDFStampData getData();

    File getStampFile();
    int getPage();
    PointF getCoordinate();
    String getUser();
    int getMod();
}
