// Stand-in for the native FileDownloadTask.downloadFile of the SDK's networking library (not in the
// tree): a Robolectric shadow of com.evtania.app.base.view.loading.FileDownloadTask (register it in
// robolectric.properties `shadows=`). It GETs the url with the custom headers and query fields over
// HttpURLConnection into the local file (see NetTools) and reports progress, then success with the
// raw response headers, or fail with the HTTP status (0 for a network error or cancel).
package stubs.sdk;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(className = "com.evtania.app.base.view.loading.FileDownloadTask", isInAndroidSdk = false)
public class ShadowFileDownloadTask {

    @Implementation
    protected void downloadFile(String url,
                                String localFileName,
                                Map<String, String> customRequestHeader,
                                Map<String, String> customRequestQueries,
                                @ClassName("com.evtania.app.base.view.loading.HttpCallback") Object callback) {
        NetTools.download(url, localFileName, customRequestHeader, customRequestQueries,
                new NetTools.Callback(callback));
    }
}
