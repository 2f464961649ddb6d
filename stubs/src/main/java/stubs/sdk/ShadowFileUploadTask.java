// Stand-in for the native FileUploadTask.uploadFile of the SDK's networking library (not in the
// tree): a Robolectric shadow of com.evtania.app.base.view.loading.FileUploadTask (register it in
// robolectric.properties `shadows=`). It POSTs the file as multipart/form-data over
// HttpURLConnection (see NetTools): the caller's map in the queryParameters slot goes out as the
// request headers (FileUploadTask passes its custom headers there), the body parameters as form
// fields, the file under uploadFormKey with uploadFileName.
package stubs.sdk;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

@Implements(className = "com.evtania.app.base.view.loading.FileUploadTask", isInAndroidSdk = false)
public class ShadowFileUploadTask {

    @Implementation
    protected void uploadFile(String serverUrl,
                              String uploadFormName,
                              String uploadFormKey,
                              String uploadFileName,
                              String uploadFile,
                              Map<String, String> queryParameters,
                              Map<String, String> bodyParameters,
                              @ClassName("com.evtania.app.base.view.loading.HttpCallback") Object callback) {
        NetTools.upload(serverUrl, uploadFormName, uploadFormKey, uploadFileName, uploadFile, queryParameters,
                bodyParameters, new NetTools.Callback(callback));
    }
}
