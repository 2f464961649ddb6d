/*
 * Hosts a web view engine in an activity. onCreate reads config.xml for the start page and an
 * engine class name, and the engine is created only on the first loadUrl, which also makes it the
 * content view. Back presses walk the engine's history before leaving the activity, and onDestroy
 * destroys the engine. loadConfig must run before the first loadUrl, because makeWebViewEngine
 * reads the class name that loadConfig stores.
 */
package com.evtania.app.h5viewer.cordova;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import com.evtania.app.h5viewer.webview.IonicWebViewEngine;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;

/**
 * The part of Apache Cordova's CordovaActivity this SDK uses: reads res/xml/config.xml
 * (&lt;content src&gt; gives {@link #launchUrl} under file:///android_asset/www/, the "webview"
 * preference names the engine class), creates the engine with {@link #makeWebViewEngine()} on the
 * first {@link #loadUrl(String)} and shows its view.
 */
public class CordovaActivity extends Activity {

    protected static final String ASSET_WWW = "file:///android_asset/www/";

    /**
     * Set by loadConfig. Nothing here loads it; the page opens only when this value is passed to
     * loadUrl.
     */
    protected String launchUrl;

    protected CordovaWebViewEngine appView;

    /**
     * The value of the "webview" preference, or null when config.xml has none.
     */
    private String engineClassName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadConfig();
    }

    protected void loadConfig() {
        String src = "index.html";
        // An id of 0 means the app has no res/xml/config.xml, and the defaults stand.
        int id = getResources().getIdentifier("config", "xml", getPackageName());
        if (id != 0) {
            XmlResourceParser parser = getResources().getXml(id);
            try {
                int event = parser.getEventType();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG) {
                        // If several content tags carry a src, the last one wins.
                        if ("content".equals(parser.getName()) && parser.getAttributeValue(null, "src") != null) {
                            src = parser.getAttributeValue(null, "src");
                        } else if ("preference".equals(parser.getName())
                                && "webview".equalsIgnoreCase(parser.getAttributeValue(null, "name"))) {
                            engineClassName = parser.getAttributeValue(null, "value");
                        }
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                // A read error stops parsing, but src and engineClassName keep whatever was read
                // before the error.
                android.util.Log.e("CordovaActivity", "config.xml unreadable", e);
            } finally {
                parser.close();
            }
        }
        launchUrl = src.contains("://") ? src : ASSET_WWW + src;
    }

    /**
     * The engine named by config.xml's "webview" preference (a class with a Context
     * constructor), or an {@link IonicWebViewEngine}.
     */
    protected CordovaWebViewEngine makeWebViewEngine() {
        if (engineClassName != null) {
            try {
                // The class needs a public constructor taking one Context. A missing class, a
                // wrong constructor, or a class that is not a CordovaWebViewEngine each throw; the
                // exception is logged and the code falls back to IonicWebViewEngine.
                Constructor<?> ctor = Class.forName(engineClassName).getConstructor(android.content.Context.class);
                return (CordovaWebViewEngine) ctor.newInstance(this);
            } catch (Exception e) {
                android.util.Log.w("CordovaActivity", "engine " + engineClassName + " unavailable", e);
            }
        }
        return new IonicWebViewEngine(this);
    }

    protected void init() {
        appView = makeWebViewEngine();
        setContentView(appView.getView());
    }

    public void loadUrl(String url) {
        // The first call builds the engine and later calls reuse it. Passing true asks the engine
        // to clear the back history once the page has loaded.
        if (appView == null) {
            init();
        }
        appView.loadUrl(url, true);
    }

    @Override
    public void onBackPressed() {
        // appView is still null if loadUrl was never called, and in that case the default back
        // action runs.
        if (appView != null && appView.canGoBack()) {
            appView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (appView != null) {
            appView.destroy();
        }
        super.onDestroy();
    }
}
