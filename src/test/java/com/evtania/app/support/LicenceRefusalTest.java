/*
 * Runs DocumentsLibrary's licence paths against a licence core that refuses every serial. The
 * first test resets the singleton's private mInitialized flag through reflection, registers an
 * initialisation callback and calls initialize. It then polls the main looper until the callback's
 * status and error arrive. retrieve turns retrieveLicense's three callbacks into one string that
 * it reads right after the call. The other tests map a blank serial, an unknown serial and a
 * failing offline certificate to those strings.
 */
package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evtania.app.exceptions.LicenseNotFoundException;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.utils.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The licence core answers as a server that refuses every serial; DocumentsLibrary reports that
 * through its own status codes and licence callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceRefusalTest {

    @Test
    public void initializeReportsARefusedSerialAsNotFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtils.initApplicationContext(app);
        DocumentsLibrary library = DocumentsLibrary.getInstance();
        // Robolectric keeps the SDK's singleton from one test class to the next (the app's edit
        // path initialises it too); a process starts with it not yet initialised.
        Field initialized = DocumentsLibrary.class.getDeclaredField("mInitialized");
        initialized.setAccessible(true);
        // Without this reset, a library already initialised by an earlier test class might never
        // run initialize or report through the callback.
        initialized.setBoolean(library, false);
        final AtomicReference<Object[]> result = new AtomicReference<>();
        library.addLibraryInitializationCallback(new DocumentsLibrary.LibraryInitializationCallback() {
            @Override
            public void onLibraryInitialized(int status, Throwable throwable) {
                result.set(new Object[]{status, throwable});
            }
        });

        library.initialize(app, Product.OFFICE_ENT, "WPS-SERIAL", "APP-KEY-0001");

        // Polls every 10 ms for up to 5 seconds, idling the main looper, because the result is
        // delivered asynchronously.
        long deadline = System.currentTimeMillis() + 5000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no initialisation result", result.get());
        assertEquals(6, result.get()[0]);
        assertTrue(result.get()[1] instanceof LicenseNotFoundException);
        // A refused serial still leaves the library marked as initialised.
        assertTrue(library.isInitialized());
    }

    private static String retrieve(String serial) {
        final AtomicReference<String> outcome = new AtomicReference<>();
        DocumentsLibrary.getInstance().retrieveLicense(RuntimeEnvironment.getApplication(), serial, new DocumentsLibrary.LicenseCallback() {
            @Override
            public void onLicenseNotFound() {
                outcome.set("not found");
            }

            @Override
            public void onLicenseNotValid(String message) {
                outcome.set(message);
            }

            @Override
            public void onLicenseRetrieved(String org, String product, int floatCount, int singleCount, Date expires) {
                outcome.set("retrieved");
            }
        });
        // The value is read with no waiting, so a callback delivered after retrieveLicense returns
        // leaves null, which the callers' assertions then reject.
        return outcome.get();
    }

    @Test
    public void retrieveLicenseWithoutSerialIsNotValid() {
        ContextUtils.initApplicationContext(RuntimeEnvironment.getApplication());
        // A serial of one space goes to onLicenseNotValid. Its message starts with the exception's
        // simple name, in the same "Name: message" form checked below.
        String outcome = retrieve(" ");
        assertNotNull(outcome);
        assertTrue(outcome, outcome.startsWith("InvalidLicenseException"));
    }

    @Test
    public void retrieveLicenseMapsAnUnknownSerialAndAFailedOfflineActivation() {
        ContextUtils.initApplicationContext(RuntimeEnvironment.getApplication());
        assertEquals("not found", retrieve("WPS-SERIAL"));
        // Enabling offline provision for the same serial turns the answer from not found into a
        // failed activation. The finally switches it off again because the singleton outlives this
        // test.
        DocumentsLibrary.getInstance().enableOfflineProvision("WPS-SERIAL", "CERT");
        try {
            assertEquals("LicenseFailedException: 离线授权证书无效", retrieve("WPS-SERIAL"));
        } finally {
            DocumentsLibrary.getInstance().disableOfflineProvision();
        }
    }
}
