/*
 * Hooks into a document SDK's transfers so that downloads and uploads pass through custom
 * wrappers. setupDocumentApi installs both interceptors; each one logs the transfer and wraps the
 * SDK's info object. The upload wrapper fills its form with the session and with attachment
 * parameters taken from the shared static download URL. That URL is read when each upload starts.
 */
package com.td.ispirit2019.ntko;

import android.util.Log;

import com.evtania.app.support.appcompat.DownloadInfo;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.SimpleDownloadInfo;
import com.evtania.app.support.appcompat.SimpleDownloadInterceptor;
import com.evtania.app.support.appcompat.SimpleUploadInfo;
import com.evtania.app.support.appcompat.SimpleUploadInterceptor;
import com.evtania.app.support.appcompat.UploadInfo;
import com.td.ispirit2019.util.AppUtil;
import com.td.ispirit2019.util.CRequest;

import java.util.Map;

public class NetworkingUtils {
  /**
   * Shared mutable state read by every upload interceptor call; it stays null until setDownloadUrl
   * is called.
   */
  public static String downloadUrl;

  public static void setupDocumentApi(RhDocumentApi rhDocumentApi) {
    rhDocumentApi.setDownloadInterceptor(new SimpleDownloadInterceptor() {
      @Override
      public DownloadInfo beforeDownload(DownloadInfo info) {
        Log.d("软航移动", "当前下载的文档为: " + info.getDownloadAddress());
        return new MyCustomDownloadInfo(info);
      }
    });

    rhDocumentApi.setUploadInterceptor(new SimpleUploadInterceptor() {
      @Override
      public UploadInfo beforeUpload(UploadInfo info) {
        Log.d("软航移动", "当前上传的文档为: " + info.getFile());
        Log.d("软航移动", "当前的上传地址为: " + info.getUploadAddress());
        // The URL is read here at upload time, so setDownloadUrl may follow setupDocumentApi but
        // must come before the upload starts.
        return new MyCustomUploadInfo(info, getDownloadUrl());
      }
    });
  }

  public static String getDownloadUrl() {
    return downloadUrl;
  }

  public static void setDownloadUrl(String downloadUrl) {
    NetworkingUtils.downloadUrl = downloadUrl;
  }

  private static class MyCustomUploadInfo extends SimpleUploadInfo {
    private String downloadUrl;

    MyCustomUploadInfo(UploadInfo info, String downloadUrl) {
      super(info);
      this.downloadUrl = downloadUrl;
    }

    @Override
    public String getFileUploadFieldName() {
      // Multipart field name under which the file itself is sent.
      return "fileUpload";
    }

    @Override
    public boolean encodeURIComponent() {
      return false;
    }

    @Override
    public Map<String, String> getFormFields() {
      // attachment parameters are taken from the query string of the download URL
      Map<String, String> map = CRequest.URLRequest( downloadUrl );
      // If super.getFormFields throws, null is returned; if a later put throws, the map comes back
      // holding only the fields set so far.
      Map<String, String> customFormFields = null;
      try {
        customFormFields = super.getFormFields();
        customFormFields.put("P", AppUtil.INSTANCE.getSession());
        customFormFields.put("AID", map.get("AID"));
        customFormFields.put("MODULE", map.get("MODULE"));
        customFormFields.put("YM", map.get("YM"));
        // The form's ATTACHMENT_NAME is taken from the URL's ORG_ATTACHMENT_NAME parameter, not
        // from a parameter of the same name.
        customFormFields.put("ATTACHMENT_NAME", map.get("ORG_ATTACHMENT_NAME"));
        customFormFields.put("ATTACHMENT_ID", map.get("ATTACHMENT_ID"));
      } catch ( Exception e ) {
        e.printStackTrace();
      }
      return customFormFields;
    }
  }

  private static class MyCustomDownloadInfo extends SimpleDownloadInfo {
    MyCustomDownloadInfo(DownloadInfo info) {
      super(info);
    }

    /**
     * Answers false to the SDK's encodeURIComponent query, matching the upload wrapper.
     */
    @Override
    public boolean encodeURIComponent() {
      return false;
    }
  }

}
