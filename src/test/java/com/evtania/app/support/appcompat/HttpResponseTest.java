/*
 * Checks that a DownloadResponse keeps its own class and values after being written to and read
 * back from an Android Parcel under Robolectric. roundTrip writes the response, rewinds, reads it
 * back and recycles the parcel; the test then asserts on the class, type, body and file path of
 * the copy.
 */
package com.evtania.app.support.appcompat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/**
 * A download response written to a Parcel (as in an Intent or Bundle) is read back as its own class.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpResponseTest {

    private static HttpResponse roundTrip(HttpResponse response) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(response, 0);
            // Rewinds to the start so the read begins at the written bytes, not at the end of the
            // data.
            parcel.setDataPosition(0);
            return parcel.readParcelable(HttpResponse.class.getClassLoader());
        } finally {
            // Recycling in finally returns the parcel even when the read throws.
            parcel.recycle();
        }
    }

    @Test
    public void aDownloadResponseIsReadBackAsItself() {
        HttpResponse download = roundTrip(new DownloadResponse("/sdcard/a.docx", new HashMap<>(),
                ResponseType.TEXT, "body", null));
        // assertSame on the class fails if the read yields the base HttpResponse instead of the
        // subclass.
        assertSame(DownloadResponse.class, download.getClass());
        assertEquals(ResponseType.BINARY, download.type());
        assertNull(download.string());
        assertEquals("/sdcard/a.docx", download.getFilePath());
    }
}
