/*
 * Turns a JSON request or a prepared OfficeArgsExtractor into one office action on an Android
 * activity. The factories or setup fill the extractor, and setup also broadcasts any user-defined
 * properties at once. run then posts launchInternal to the UI thread. launchInternal reads the
 * arguments, applies the upload field name and data providers, and picks an action by the invoke
 * string: create or open a Word, Excel, presentation or PDF document through the agent, store
 * license values and revoke provisioning, or report whether a WPS app edition is installed. The
 * activity is held weakly, and every method that reads it skips its work once it is cleared.
 */
package com.evtania.app.web.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evtania.app.base.activation.Provision;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsCompatAgent;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.callback.WPSExcelParametersCallback;
import com.evtania.app.support.callback.WPSPresentationParametersCallback;
import com.evtania.app.support.callback.WPSWordParametersCallback;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;
import com.evtania.app.web.args.OfficeArgsExtractor;
import com.evtania.app.wps.WPSAppEdition;
import com.evtania.app.wps.WPSAppHelper;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordParameters;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeWebLauncherImpl implements OfficeWebLauncher {
  public static final String TAG = "示例 移动编辑";
  /**
   * Weak so the launcher does not keep the activity reachable; each method reads it again and does
   * nothing when it is null.
   */
  private WeakReference<Activity> activityReference;
  /**
   * Starts as an empty extractor so setup(JSONObject) can fill it in place; withArgsExtractor and
   * setup(OfficeArgsExtractor) replace it with the caller's instance.
   */
  private OfficeArgsExtractor argsExtractor = new OfficeArgsExtractor();

  /**
   * Private, so instances come only from the two static factories.
   */
  private OfficeWebLauncherImpl(Activity activity) {
    activityReference = new WeakReference<>(activity);
  }

  /**
   * Extracts the JSON into the default extractor before returning, which also broadcasts any
   * custom properties; a JSONException from extraction propagates and no instance is returned.
   */
  public static OfficeWebLauncher withJSON(Activity activity, JSONObject jsonObject)
      throws JSONException {
    OfficeWebLauncherImpl instance = new OfficeWebLauncherImpl(activity);
    instance.setup(jsonObject);
    return instance;
  }

  /**
   * Assigns the extractor directly rather than through setup(OfficeArgsExtractor), so no
   * custom-property broadcast is sent here.
   */
  public static OfficeWebLauncher withArgsExtractor(
      Activity activity, OfficeArgsExtractor argsExtractor) throws JSONException {
    OfficeWebLauncherImpl instance = new OfficeWebLauncherImpl(activity);
    instance.argsExtractor = argsExtractor;
    return instance;
  }

  @Override
  public OfficeWebLauncher run(final RhDocumentApi sdk) {
    // Resolved when run is called; if the activity is gone, nothing is posted and the launcher is
    // returned as is.
    Activity activity = activityReference.get();
    if (activity != null) {
      activity.runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              // The cast requires sdk to be a DocumentsCompatAgent; another RhDocumentApi type
              // fails with ClassCastException when the runnable runs on the UI thread, while a
              // null sdk passes the cast and reaches launchInternal as null.
              launchInternal((DocumentsCompatAgent) sdk);
            }
          });
    }
    return this;
  }

  @Override
  public OfficeWebLauncher setup(JSONObject jsonObject) throws JSONException {
    argsExtractor.extract(jsonObject);
    parseCustomFields();
    return this;
  }

  @Override
  public OfficeWebLauncher setup(OfficeArgsExtractor argsExtractor) {
    this.argsExtractor = argsExtractor;
    parseCustomFields();
    return this;
  }

  /**
   * Sends the user-defined properties as one broadcast with action RH.SetCustomProperties: Size
   * holds the count and pairs are numbered from 1. For example, entries a=x and b=y give Size=2,
   * Key1=a, Value1=x, Key2=b, Value2=y, in the map's iteration order. Nothing is sent for a null
   * or empty map.
   */
  private void parseCustomFields() {
    Activity activity = activityReference.get();
    if (activity != null && argsExtractor != null) {
      Map<String, String> userDefinedData = argsExtractor.getUserDefinedProperties();
      if (userDefinedData != null && !userDefinedData.isEmpty()) {
        Set<String> keys = userDefinedData.keySet();
        int size = keys.size();
        Intent intent = new Intent("RH.SetCustomProperties");
        intent.putExtra("Size", size);
        int index = 0;
        for (String key : keys) {
          // Incremented before use so numbering starts at 1 and the last index equals Size.
          index += 1;
          intent.putExtra("Key" + index, key);
          intent.putExtra("Value" + index, userDefinedData.get(key));
        }
        activity.sendBroadcast(intent);
      }
    }
  }

  /**
   * Runs on the UI thread. All arguments are read up front into final locals, which the anonymous
   * parameter callbacks below capture and return whenever prepare is called.
   */
  private void launchInternal(final DocumentsCompatAgent agent) {
    final Activity activity = activityReference.get();
    if (activity != null) {
      final String invoke = argsExtractor.getInvoke();
      final String fileName = argsExtractor.getFileName();
      final String filePath = argsExtractor.getLocalFilePath();
      final String fileUrl = argsExtractor.getDownloadURL();
      final String uploadUrl = argsExtractor.getUploadURL();
      final String userName = argsExtractor.getUsername();
      final CustomFields headerFields = argsExtractor.getHttpHeaders();
      final CustomFields formFields = argsExtractor.getFormFields();
      final Params.OfficeVersion officeVersion = argsExtractor.getOfficeVersion();
      final WPSWordParameters wordParameters = argsExtractor.getWordParameters();
      final WPSExcelParameters excelParameters = argsExtractor.getExcelParameters();
      final WPSPresentationParameters presentationParameters =
          argsExtractor.getPresentationParameters();
      final PDFSettings pdfSettings = argsExtractor.getPdfSettings();
      String fieldName = argsExtractor.getFileUploadFieldName();
      // Overrides the static upload field key for every later upload, not only this launch; a name
      // that fails StringUtils.valid keeps the current key.
      if (StringUtils.valid(fieldName)) {
        Params.UPLOAD_FILE_KEY = fieldName;
      }
      List<String> dataProviderClass = argsExtractor.getDataProviderClass();
      if (dataProviderClass != null && !dataProviderClass.isEmpty()) {
        for (String className : dataProviderClass) {
          // Each class name is registered on its own; registerDataProvider drops names that cannot
          // be loaded or do not implement DocumentDataProvider.
          registerDataProvider(activity, className);
        }
      }
      if (agent != null) {
        agent.withHttpHeaders(headerFields);
        // Each branch sets the headers, supplies its document type's parameters through a callback
        // and calls the matching agent method; create methods take no file path, download URL or
        // office version. Word, Excel and presentation actions match invoke exactly, while PDF
        // actions are matched by substring.
        if ("createNewWordInternal".equals(invoke)) {
          agent
              .withParameters(
                  new WPSWordParametersCallback() {
                    @Override
                    public WPSWordParameters prepare() {
                      return wordParameters;
                    }
                  })
              .createNewWordDocument(fileName, uploadUrl, formFields);
        } else if ("openWordFromDiskInternal".equals(invoke)) {
          agent
              .withHttpHeaders(headerFields)
              .withParameters(
                  new WPSWordParametersCallback() {
                    @Override
                    public WPSWordParameters prepare() {
                      return wordParameters;
                    }
                  })
              .openLocalWordDocument(fileName, filePath, uploadUrl, formFields, officeVersion);
        } else if ("openWordFromURLInternal".equals(invoke)) {
          agent
              .withHttpHeaders(headerFields)
              .withParameters(
                  new WPSWordParametersCallback() {
                    @Override
                    public WPSWordParameters prepare() {
                      return wordParameters;
                    }
                  })
              .openServerWordDocument(fileName, fileUrl, uploadUrl, formFields, officeVersion);
        } else if ("createNewExcelInternal".equals(invoke)) {
          agent
              .withHttpHeaders(headerFields)
              .withParameters(
                  new WPSExcelParametersCallback() {
                    @Override
                    public WPSExcelParameters prepare() {
                      return excelParameters;
                    }
                  })
              .createNewExcelDocument(fileName, uploadUrl, formFields);
        } else if ("openExcelFromURLInternal".equals(invoke)) {
          agent
              .withHttpHeaders(headerFields)
              .withParameters(
                  new WPSExcelParametersCallback() {
                    @Override
                    public WPSExcelParameters prepare() {
                      return excelParameters;
                    }
                  })
              .openServerExcelDocument(fileName, fileUrl, uploadUrl, formFields, officeVersion);
        } else if ("openExcelFromDiskInternal".equals(invoke)) {
          agent
              .withHttpHeaders(headerFields)
              .withParameters(
                  new WPSExcelParametersCallback() {
                    @Override
                    public WPSExcelParameters prepare() {
                      return excelParameters;
                    }
                  })
              .openLocalExcelDocument(fileName, filePath, uploadUrl, formFields, officeVersion);
        } else if ("createNewPowerPointInternal".equals(invoke)) {
          agent
              .withHttpHeaders(headerFields)
              .withParameters(
                  new WPSPresentationParametersCallback() {
                    @Override
                    public WPSPresentationParameters prepare() {
                      return presentationParameters;
                    }
                  })
              .createNewPresentationDocument(fileName, uploadUrl, formFields);
        } else if ("openPowerPointFromURLInternal".equals(invoke)) {
          agent
              .withHttpHeaders(headerFields)
              .withParameters(
                  new WPSPresentationParametersCallback() {
                    @Override
                    public WPSPresentationParameters prepare() {
                      return presentationParameters;
                    }
                  })
              .openServerPresentationDocument(fileName, fileUrl, uploadUrl, formFields, officeVersion);
        } else if ("openPowerPointFromDiskInternal".equals(invoke)) {
          agent
              .withHttpHeaders(headerFields)
              .withParameters(
                  new WPSPresentationParametersCallback() {
                    @Override
                    public WPSPresentationParameters prepare() {
                      return presentationParameters;
                    }
                  })
              .openLocalPresentationDocument(fileName, filePath, uploadUrl, formFields, officeVersion);
        } else if (invoke.contains("openPDF")) {
          // Any invoke containing openPDF lands here; the source is chosen by whether it also
          // contains FromURL or FromDisk, and one containing neither builds the params but opens
          // nothing.
          Params params = new Params();
          params.setRawFileType(Params.RawFileType.PDF);
          params.setDocumentUploadAddress(uploadUrl);
          params.setDocumentTitle(fileName);
          params.setDocumentTitle(fileName);
          params.setSessionUser(userName);
          params.setViewMode("Normal");
          if (invoke.contains("FromURL")) {
            params.setSourceType(Params.SourceType.REMOTE);
            params.setDocumentRemoteAddress(fileUrl);
            agent.withHttpHeaders(headerFields).openServerPDFDocument(params, pdfSettings, formFields);
          } else if (invoke.contains("FromDisk")) {
            params.setSourceType(Params.SourceType.LOCAL);
            params.setDocumentLocalAddress(filePath);
            agent.withHttpHeaders(headerFields).openLocalPDFDocument(params, pdfSettings, formFields);
          }
        }
      }
      // license and environment actions are handled whether or not an agent is given
      if ("setLicenseInternal".equals(invoke)) {
        // Stores both license values with a fixed server address in the same preferences file,
        // then revokes the current provision; apply updates the in-memory preferences at once and
        // writes to disk in the background.
        activity
            .getSharedPreferences("app_licenses_cordova", Context.MODE_PRIVATE)
            .edit()
            .putString("license1", argsExtractor.getLicense1())
            .putString("license2", argsExtractor.getLicense2())
            .putString("licenseServer", "http://license.example")
            .apply();
        revokeProvision();
      } else if ("setOfflineLicenseInternal".equals(invoke)) {
        // Clears the whole file first, so any keys beyond the three written next are dropped; here
        // the server comes from the request rather than the fixed address.
        activity
            .getSharedPreferences("app_licenses_cordova", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .apply();
        activity
            .getSharedPreferences("app_licenses_cordova", Context.MODE_PRIVATE)
            .edit()
            .putString("license1", argsExtractor.getLicense1())
            .putString("license2", argsExtractor.getLicense2())
            .putString("licenseServer", argsExtractor.getLicenseServer())
            .apply();
        revokeProvision();
      } else if ("isWPSAppInstalledInternal".equals(invoke)) {
        // Looks the app up through the activity's PackageManager; the result is only shown as a
        // toast, not returned to the caller.
        WPSAppEdition edition = translateWPSEdition(argsExtractor.getWpsAppCheckVersion());
        boolean result = WPSAppHelper.isWPSAppInstalled(activity.getPackageManager(), edition);
        String message = null;
        // translateWPSEdition returns only these two values, so message is always set before the
        // toast.
        switch (edition) {
          case PROFESSIONAL:
            message = "WPS 企业版应用" + (result ? "已安装" : "尚未安装");
            break;
          case PERSONAL:
            message = "WPS 个人版应用" + (result ? "已安装" : "尚未安装");
            break;
        }
        UIHelper.toast(activity, message, true);
      }
    }
  }

  /**
   * Loads the class by name and keeps it only when it is DocumentDataProvider or a subtype of it.
   * Any exception while loading, such as ClassNotFoundException, leaves it null, and the name is
   * skipped silently. The finally block assigns the final local exactly once on every path.
   */
  private void registerDataProvider(Context context, String className) {
    final Class clazz;
    Class<?> potential = null;
    try {
      Class<?> parent = DocumentDataProvider.class;
      Class<?> child = Class.forName(className);
      if (parent.isAssignableFrom(child)) {
        potential = child;
      }
    } catch (Exception ignored) {

    } finally {
      clazz = potential;
    }
    if (clazz != null) {
      DocumentsLibrary.getInstance().registerDocumentDataProvider(context, clazz);
    }
  }

  /**
   * Only Cn, in any letter case, selects the personal edition; every other value, null included,
   * selects the professional one.
   */
  private WPSAppEdition translateWPSEdition(String edition) {
    if ("Cn".equalsIgnoreCase(edition)) {
      return WPSAppEdition.PERSONAL;
    } else {
      return WPSAppEdition.PROFESSIONAL;
    }
  }

  /**
   * Creates a fresh Provision for each call and revokes it; both license branches call this after
   * their preference edits are applied.
   */
  private void revokeProvision() {
    Provision provision = new Provision();
    provision.revoke();
  }
}
