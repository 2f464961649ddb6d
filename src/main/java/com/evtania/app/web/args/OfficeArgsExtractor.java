/*
 * Turns an office-document launch request, given as a JSON object, into typed settings and
 * rebuilds the same settings from an Android Parcel. extract() reads the top-level keys and then
 * the "body" object and its nested "config" object. It applies defaults and limits, and from those
 * fields it builds the Word, spreadsheet, presentation and PDF parameter objects. The Parcel
 * constructor and writeToParcel must read and write the fields in the same fixed order, and the
 * getters expose the stored results.
 */
package com.evtania.app.web.args;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFDrawType;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFWatermark;
import com.evtania.app.pdf.params.mod.PDFUISpecification;
import com.evtania.app.pdf.viewer.fragments.v8stamps.V8StampPropertiesUtilities;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.wps.params.WPSAppLicenseVersion;
import com.evtania.app.wps.params.WPSDisallowedActionList;
import com.evtania.app.wps.params.WPSExcelParameters;
import com.evtania.app.wps.params.WPSMenuBarViewDisabledList;
import com.evtania.app.wps.params.WPSPresentationParameters;
import com.evtania.app.wps.params.WPSWordParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeArgsExtractor implements ArgsExtractor {

    /**
     * Raw "type" string from the top level of the request; it is an empty string when the key is
     * absent.
     */
    private String type;

    /**
     * The request's "body" object, kept for getBody(). It is not written to the Parcel, so an
     * instance rebuilt from a Parcel holds null here.
     */
    private JSONObject body;

    private String invoke;

    private String fileName;

    private boolean keepOriginalName;

    /**
     * Resolved from the body's "fileType" suffix. It is parcelled as its enum ordinal, with -1
     * standing for null.
     */
    private Params.RawFileType fileType;

    private String localFilePath;

    private String downloadURL;

    private String uploadURL;

    private String fileUploadFieldName;

    /**
     * Raw "version" string from the body. getOfficeVersion() converts it to an enum on each call
     * instead of storing the enum.
     */
    private String officeVersion;

    /**
     * Class names from config "dataProviders", in array order, with blank entries dropped. It is
     * parcelled as a string list.
     */
    private List<String> dataProviderClass = new ArrayList<>();

    /**
     * Starts as FILE, so an instance that never ran extract() still has a data type. extract()
     * overwrites it from config "dataType".
     */
    private Params.DataType dataType = Params.DataType.FILE;

    // 外部用户可自定义参数
    private Map<String, String> userDefinedProperties = new HashMap<>();

    private String wpsAppDownloadURL;

    /**
     * Must be non-null whenever writeToParcel runs, because that method calls name() on it. Both
     * the no-argument constructor and extract() set it.
     */
    private WPSAppLicenseVersion wpsAppLicense;

    private String wpsAppCheckVersion;

    private String licenseServer;

    private String license1;

    private String license2;

    private String username;

    private boolean readOnly;

    private boolean enableRevision;

    private boolean revisionPanelVisible;

    private CustomFields formFields;

    private CustomFields httpHeaders;

    private String openInView; // 打开模式，包含编辑/阅读/圈阅

    /**
     * After extract() this is never blank: it is trimmed, and an empty value becomes "black".
     */
    private String inkColor;

    /**
     * Stroke width shared by the WPS parameter objects and the PDF annotation thickness. It
     * defaults to 9.
     */
    private int inkSize;

    private boolean usePenMode = false;

    private boolean deleteLocalFile;

    private boolean secureAnnotations;

    /**
     * Passed to PDFSettings together with secureAnnotations. It is an empty string when the config
     * omits it.
     */
    private String annotationPassword;

    private boolean hideActionButton;

    private boolean enableSlideOut;

    /**
     * Built from the same "disabledMenuItems" array as disallowedActionList. The five action names
     * listed in escapeWPSAppMenuItems go only to the other list.
     */
    private WPSMenuBarViewDisabledList disableMenuItems;

    private WPSDisallowedActionList disallowedActionList;

    private CustomFields bookmarkReplacements;

    /**
     * Stays an empty map unless config "customAnnotationProperties" holds non-blank text.
     */
    private Map<String, String> customAnnotationProperties = new HashMap<>();

    /**
     * Stays an empty map unless config "customAnnotationQueries" holds non-blank text.
     */
    private Map<String, String> customAnnotationQueries = new HashMap<>();

    /**
     * Built by extract() from the shared fields, and it is the only one of the three WPS parameter
     * objects that is written to the Parcel.
     */
    private WPSWordParameters wordParameters;

    private PDFSettings pdfSettings;

    private boolean acceptAllRevisions;

    private String watermarkText;
    private String watermarkTextColor;
    /**
     * extract() always clamps this to the range 24 to 56. The initializer value of 18 remains only
     * in instances that never ran extract(), which includes those rebuilt from a Parcel, because
     * this field is not parcelled.
     */
    private long watermarkTextSize = 18;

    /**
     * Built only by extract() and not written to the Parcel.
     */
    private WPSExcelParameters excelParameters;

    /**
     * Built only by extract() and not written to the Parcel.
     */
    private WPSPresentationParameters presentationParameters;

    /**
     * Sets a default license so that writeToParcel can call name() on it even before extract() has
     * run.
     */
    public OfficeArgsExtractor() {
        this.wpsAppLicense = WPSAppLicenseVersion.AFTER_2019_MID;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any new field must be
     * added at the same position in both methods. Enums arrive as ordinals, with -1 meaning null,
     * so reordering enum constants changes what a stored ordinal decodes to.
     */
    protected OfficeArgsExtractor(Parcel in) {
        this.type = in.readString();
        this.invoke = in.readString();
        this.fileName = in.readString();
        this.keepOriginalName = in.readByte() != 0;
        int tmpFileType = in.readInt();
        this.fileType = tmpFileType == -1 ? null : Params.RawFileType.values()[tmpFileType];
        this.localFilePath = in.readString();
        this.downloadURL = in.readString();
        this.uploadURL = in.readString();
        this.fileUploadFieldName = in.readString();
        this.officeVersion = in.readString();
        int tmpType = in.readInt();
        this.dataType = tmpType != -1 ? Params.DataType.values()[tmpType] : null;
        this.dataProviderClass = in.createStringArrayList();
        this.wpsAppDownloadURL = in.readString();
        // Reverses the name() written by writeToParcel. Reading a null string here would make
        // valueOf throw.
        this.wpsAppLicense = WPSAppLicenseVersion.valueOf(in.readString());
        this.wpsAppCheckVersion = in.readString();
        this.licenseServer = in.readString();
        this.license1 = in.readString();
        this.license2 = in.readString();
        this.username = in.readString();
        this.readOnly = in.readByte() != 0;
        this.enableRevision = in.readByte() != 0;
        this.revisionPanelVisible = in.readByte() != 0;
        this.formFields = in.readParcelable(CustomFields.class.getClassLoader());
        this.httpHeaders = in.readParcelable(CustomFields.class.getClassLoader());
        this.openInView = in.readString();
        this.inkColor = in.readString();
        this.inkSize = in.readInt();
        this.usePenMode = in.readByte() != 0;
        this.deleteLocalFile = in.readByte() != 0;
        this.secureAnnotations = in.readByte() != 0;
        this.annotationPassword = in.readString();
        this.hideActionButton = in.readByte() != 0;
        this.enableSlideOut = in.readByte() != 0;
        this.disableMenuItems = in.readParcelable(WPSMenuBarViewDisabledList.class.getClassLoader());
        this.disallowedActionList = in.readParcelable(WPSDisallowedActionList.class.getClassLoader());

        // READ USER DEFINED PARAMS
        int svSize = in.readInt();
        // Each of the three maps is read as a count followed by that many key and value pairs.
        userDefinedProperties = new HashMap<>(svSize);
        for (int i = 0; i < svSize; i++) {
            String key = in.readString();
            String value = in.readString();
            // A pair with a null key or value is dropped, so the map can end up smaller than
            // svSize. All pairs are still read, which keeps the Parcel position correct for the
            // fields that follow.
            if (key != null && value != null) {
                userDefinedProperties.put(key, value);
            }
        }

        // READ CUSTOM ANNOTATION PROPERTIES
        int cpSize = in.readInt();
        customAnnotationProperties = new HashMap<>(cpSize);
        for (int i = 0; i < cpSize; i++) {
            String key = in.readString();
            String value = in.readString();
            if (key != null && value != null) {
                customAnnotationProperties.put(key, value);
            }
        }


        // READ CUSTOM ANNOTATION QUERIES
        int cqSize = in.readInt();
        customAnnotationQueries = new HashMap<>(cqSize);
        for (int i = 0; i < cqSize; i++) {
            String key = in.readString();
            String value = in.readString();
            if (key != null && value != null) {
                customAnnotationQueries.put(key, value);
            }
        }

        // The fields after the three maps follow the same order as the tail of writeToParcel.
        this.bookmarkReplacements = in.readParcelable(CustomFields.class.getClassLoader());
        this.wordParameters = in.readParcelable(WPSWordParameters.class.getClassLoader());
        this.pdfSettings = in.readParcelable(PDFSettings.class.getClassLoader());
        this.acceptAllRevisions = in.readByte() != 0;

        // body, watermarkTextSize, excelParameters and presentationParameters are not read here,
        // so they keep their initializer values.
        this.watermarkText = in.readString();
        this.watermarkTextColor = in.readString();
    }

    /**
     * Fills every field from the request and then derives the parameter objects from those fields.
     * The derivation must come after the normalization steps, because it reads the cleaned
     * inkColor, the clamped watermarkTextSize and the parsed menu lists. Any JSONException or
     * runtime exception leaves the object partly filled.
     */
    @Override
    public void extract(JSONObject args) throws JSONException {
        this.type = args.optString("type");
        this.body = args.optJSONObject("body");
        this.invoke = args.optString("invoke");

        // optJSONObject returns null for a missing "body", which makes this call throw a
        // NullPointerException. A missing "config" throws a JSONException.
        JSONObject config = body.getJSONObject("config");

        // 文件
        this.fileName = StringUtils.decodeURI(body.optString("fileName"));
        // optString gives an empty string for an absent key, so fromSuffix receives "" rather than
        // null.
        this.fileType = Params.RawFileType.fromSuffix(body.optString("fileType"));
        this.localFilePath = body.optString("localFilePath");
        this.downloadURL = body.optString("downloadURL");
        this.uploadURL = body.optString("uploadURL");
        this.officeVersion = body.optString("version");
        this.keepOriginalName = config.optBoolean("keepOriginalName", false);
        this.fileUploadFieldName = config.optString("fileUploadFieldName", "fileUpload");

        // One array feeds both lists. parseDisableMenuItems skips the five action names, and
        // parseDisallowedActionList picks out only those five.
        JSONArray disabledMenuItems = config.optJSONArray("disabledMenuItems");
        this.disableMenuItems = parseDisableMenuItems(disabledMenuItems);
        this.disallowedActionList = parseDisallowedActionList(disabledMenuItems);
        this.bookmarkReplacements = parseCustomFields(config.optJSONArray("bookmarkReplacement"));

        // Decoded like fileName. It falls back to a fixed default name when the key is absent.
        this.username = StringUtils.decodeURI(config.optString("username", "用户"));
        this.readOnly = config.optBoolean("readOnly");
        this.enableRevision = config.optBoolean("enableRevision");
        this.revisionPanelVisible = config.optBoolean("revisionPanelVisible");
        this.formFields = parseCustomFields(config.optJSONArray("formFields"));
        this.httpHeaders = parseCustomFields(config.optJSONArray("httpHeaders"));
        this.wpsAppDownloadURL = config.optString("wpsAppDownloadURL", null);
        String wpsLicense = config.optString("wpsAppLicense", "AFTER_2019_MID");
        // valueOf throws IllegalArgumentException for a name that is not a constant of the enum,
        // which aborts extract().
        this.wpsAppLicense = WPSAppLicenseVersion.valueOf(wpsLicense);
        this.wpsAppCheckVersion = config.optString("wpsAppCheckVersion", "Pro");
        this.openInView = config.optString("openInView");
        this.inkColor = config.optString("inkColor", "black");
        this.inkSize = config.optInt("inkSize", 9);
        this.usePenMode = config.optBoolean("usePenMode");
        this.deleteLocalFile = config.optBoolean("deleteLocalFile");
        this.secureAnnotations = config.optBoolean("secureAnnotations");
        this.annotationPassword = config.optString("annotationPassword");
        // An explicit null fallback, so an absent key gives null rather than an empty string.
        this.license1 = config.optString("license1", null);
        this.license2 = config.optString("license2", null);
        this.acceptAllRevisions = config.optBoolean("acceptAllRevisions", false);

        this.watermarkText = config.optString("watermarkText", null);
        this.watermarkTextColor = config.optString("watermarkTextColor", null);
        // 默认 24，限制在 24 到 56 之间
        this.watermarkTextSize = config.optLong("watermarkTextSize", 24);
        // Worked example of the clamp: 80 becomes 56, 10 becomes 24, and 30 stays 30.
        this.watermarkTextSize = Math.min(watermarkTextSize, 56);
        this.watermarkTextSize = Math.max(watermarkTextSize, 24);

        // license参数
        this.licenseServer = config.optString("licenseServer", "http://license-server.example");

        this.dataType = Params.DataType.nameOf(config.optString("dataType", "FILE"));
        // Blank or unreadable array entries are skipped, so the result can be shorter than the
        // array.
        this.dataProviderClass = optDataProviders(config);

        this.hideActionButton = config.optBoolean("hideActionButton");
        this.enableSlideOut = config.optBoolean("enableSlideOut");

        String strUserDefinedProperties = config.optString("userDefinedProperties", null);
        // Unlike the annotation maps below, this replaces the map even when the option is missing,
        // in which case it passes null to processParams.
        userDefinedProperties = V8StampPropertiesUtilities.processParams(strUserDefinedProperties);


        // 墨迹颜色为空时使用黑色
        String defaultInkColor = "black";
        // Trimming matters because Color.parseColor is used on this value below and throws
        // IllegalArgumentException for text it cannot parse. For example, " red " becomes "red".
        inkColor = inkColor == null || inkColor.trim().length() == 0 ? defaultInkColor : inkColor.trim();

        wordParameters = new WPSWordParameters();
        wordParameters.setUsername(username);
        wordParameters.setKeepOriginalName(keepOriginalName);
        wordParameters.setInkColor(Color.parseColor(inkColor));
        wordParameters.setInkWidth(inkSize);
        wordParameters.setUsePenMode(usePenMode);
        // readOnly overrides openInView. With readOnly true and openInView
        // "OPEN_IN_HAND_SIGNATURE", the result is "ReadOnly" rather than "EditMode2".
        wordParameters.setOpenInView(transformOpenInViewType((readOnly ? "OPEN_IN_READONLY" : openInView)));
        // Revision mode needs editing to be allowed. For example, readOnly false and
        // enableRevision true give true, while readOnly true always gives false.
        boolean revisionMode = !readOnly && enableRevision;
        wordParameters.setRevisionMode(revisionMode);
        // The review panel is shown only while revision mode is on, whatever revisionPanelVisible
        // says.
        wordParameters.setShowReviewPanel(revisionMode && revisionPanelVisible);
        wordParameters.setWpsAppDownloadURL(wpsAppDownloadURL);
        wordParameters.setWPSAppLicenseVersion(wpsAppLicense);
        wordParameters.setMenuBarViewDisabledList(disableMenuItems);
        wordParameters.setDisallowedActionList(disallowedActionList);

        wordParameters.setDataType(dataType);
        wordParameters.setWatermark(watermarkText);
        // A null watermark color goes through parseColor and yields the black resource entry.
        wordParameters.setWatermarkColor(parseColor(watermarkTextColor));


        // Receives the same settings as the Word parameters, computed with the same expressions.
        excelParameters = new WPSExcelParameters();
        excelParameters.setUsername(username);
        excelParameters.setKeepOriginalName(keepOriginalName);
        excelParameters.setInkColor(Color.parseColor(inkColor));
        excelParameters.setInkWidth(inkSize);
        excelParameters.setUsePenMode(usePenMode);
        excelParameters.setOpenInView(transformOpenInViewType((readOnly ? "OPEN_IN_READONLY" : openInView)));
        excelParameters.setRevisionMode(revisionMode);
        excelParameters.setShowReviewPanel(revisionMode && revisionPanelVisible);
        excelParameters.setWpsAppDownloadURL(wpsAppDownloadURL);
        excelParameters.setWPSAppLicenseVersion(wpsAppLicense);
        excelParameters.setMenuBarViewDisabledList(disableMenuItems);
        excelParameters.setDisallowedActionList(disallowedActionList);
        excelParameters.setDataType(dataType);
        excelParameters.setWatermark(watermarkText);
        excelParameters.setWatermarkColor(parseColor(watermarkTextColor));

        // Receives the same settings again, for presentations.
        presentationParameters = new WPSPresentationParameters();
        presentationParameters.setUsername(username);
        presentationParameters.setKeepOriginalName(keepOriginalName);
        presentationParameters.setInkColor(Color.parseColor(inkColor));
        presentationParameters.setInkWidth(inkSize);
        presentationParameters.setUsePenMode(usePenMode);
        presentationParameters.setOpenInView(transformOpenInViewType((readOnly ? "OPEN_IN_READONLY" : openInView)));
        presentationParameters.setRevisionMode(revisionMode);
        presentationParameters.setShowReviewPanel(revisionMode && revisionPanelVisible);
        presentationParameters.setWpsAppDownloadURL(wpsAppDownloadURL);
        presentationParameters.setWPSAppLicenseVersion(wpsAppLicense);
        presentationParameters.setMenuBarViewDisabledList(disableMenuItems);
        presentationParameters.setDisallowedActionList(disallowedActionList);
        presentationParameters.setDataType(dataType);
        presentationParameters.setWatermark(watermarkText);
        presentationParameters.setWatermarkColor(parseColor(watermarkTextColor));


        pdfSettings = new PDFSettings();
        // Here the ink color goes through the local parseColor, so the six named colors map to
        // resource entries. Any other value goes to Color.parseColor.
        pdfSettings.setAnnotationColor(parseColor(inkColor));
        pdfSettings.setAnnotationThickness(inkSize);
        pdfSettings.setSecureAnnotations(secureAnnotations);
        pdfSettings.setAnnotationPassword(annotationPassword);
        // Pen mode selects the stylus draw type, and otherwise the default draw type is used.
        pdfSettings.setDrawType(usePenMode ? PDFDrawType.STYLUS : PDFDrawType.DEFAULT);
        pdfSettings.setDeleteLocalFile(deleteLocalFile);
        pdfSettings.setReadOnly(readOnly);
        pdfSettings.setHideActionButton(hideActionButton);
        pdfSettings.setEnableSlideOut(enableSlideOut);
        // Uses the clamped watermarkTextSize, so the PDF watermark size is always between 24 and
        // 56.
        pdfSettings.setWatermark(PDFWatermark.createFromText(watermarkText, parseColor(watermarkTextColor), watermarkTextSize));

        String annotationPropertiesText = config.optString("customAnnotationProperties");
        // optString returns an empty string for an absent key, so this check keeps the initial
        // empty map instead of calling processParams.
        if (annotationPropertiesText.trim().length() > 0) {
            customAnnotationProperties = V8StampPropertiesUtilities.processParams(annotationPropertiesText);
        }

        String annotationQueriesText = config.optString("customAnnotationQueries");
        if (annotationQueriesText.trim().length() > 0) {
            customAnnotationQueries = V8StampPropertiesUtilities.processParams(annotationQueriesText);
        }

        // 主题格式为 "a.b"
        String theme = config.optString("theme", null);

        if (theme != null && theme.trim().length() > 0 && theme.contains(".")) {
            // The dot is escaped because split takes a regular expression. "dark.blue" yields
            // ["dark", "blue"], while "a.b.c" yields three parts and is ignored by the length
            // check.
            String[] themeParts = theme.split("\\.");
            if (themeParts.length == 2) {
                if (StringUtils.valid(themeParts[0], themeParts[1])) {
                    PDFUISpecification specification = new PDFUISpecification();
                    specification.setCustomizeThemeEnabled(true);
                    specification.setCustomizedTheme(themeParts[0], themeParts[1]);
                    // The theme is applied only to the PDF settings and not to the WPS parameter
                    // objects.
                    pdfSettings.setUiSpecification(specification);
                }
            }
        }
    }

    public String getAnnotationPassword() {
        return annotationPassword;
    }

    public JSONObject getBody() {
        return body;
    }

    public CustomFields getBookmarkReplacements() {
        return bookmarkReplacements;
    }

    public Map<String, String> getCustomAnnotationProperties() {
        return customAnnotationProperties;
    }

    public Map<String, String> getCustomAnnotationQueries() {
        return customAnnotationQueries;
    }

    public List<String> getDataProviderClass() {
        return dataProviderClass;
    }

    public void setDataProviderClass(List<String> dataProviderClass) {
        this.dataProviderClass = dataProviderClass;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getFileName() {
        return fileName;
    }

    public Params.RawFileType getFileType() {
        return fileType;
    }

    public void setFileType(Params.RawFileType fileType) {
        this.fileType = fileType;
    }

    public CustomFields getFormFields() {
        return formFields;
    }

    public CustomFields getHttpHeaders() {
        return httpHeaders;
    }

    public String getInkColor() {
        return inkColor;
    }

    public int getInkSize() {
        return inkSize;
    }

    public String getInvoke() {
        return invoke;
    }

    public String getLicenseServer() {
        return licenseServer;
    }

    public void setLicenseServer(String licenseServer) {
        this.licenseServer = licenseServer;
    }

    public String getLicense1() {
        return license1;
    }

    public void setLicense1(String license1) {
        this.license1 = license1;
    }

    public String getLicense2() {
        return license2;
    }

    public void setLicense2(String license2) {
        this.license2 = license2;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public Params.OfficeVersion getOfficeVersion() {
        // The conversion runs on every call, starting from the raw string.
        return Params.OfficeVersion.fromName(officeVersion);
    }

    public String getOpenInView() {
        return openInView;
    }

    public PDFSettings getPdfSettings() {
        return pdfSettings;
    }

    public String getType() {
        return type;
    }

    public String getUploadURL() {
        return uploadURL;
    }

    public String getFileUploadFieldName() {
        return fileUploadFieldName;
    }

    /**
     * A non-empty map is returned as a read-only view. An empty map is returned as the field
     * itself.
     */
    public Map<String, String> getUserDefinedProperties() {
        if (!userDefinedProperties.isEmpty()) {
            return Collections.unmodifiableMap(userDefinedProperties);
        } else {
            return userDefinedProperties;
        }
    }

    public String getUsername() {
        return username;
    }

    public WPSWordParameters getWordParameters() {
        return wordParameters;
    }

    public WPSExcelParameters getExcelParameters() {
        return excelParameters;
    }

    public WPSPresentationParameters getPresentationParameters() {
        return presentationParameters;
    }

    public String getWpsAppCheckVersion() {
        return wpsAppCheckVersion;
    }

    public void setWpsAppCheckVersion(String wpsAppCheckVersion) {
        this.wpsAppCheckVersion = wpsAppCheckVersion;
    }

    public boolean isDeleteLocalFile() {
        return deleteLocalFile;
    }

    public boolean isEnableRevision() {
        return enableRevision;
    }

    public boolean isKeepOriginalName() {
        return keepOriginalName;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isRevisionPanelVisible() {
        return revisionPanelVisible;
    }

    public boolean isSecureAnnotations() {
        return secureAnnotations;
    }

    public boolean isUsePenMode() {
        return usePenMode;
    }

    public Params.DataType getDataType() {
        return dataType;
    }

    public boolean isEnableSlideOut() {
        return enableSlideOut;
    }

    public boolean isHideActionButton() {
        return hideActionButton;
    }

    public String getWpsAppDownloadURL() {
        return wpsAppDownloadURL;
    }

    public WPSAppLicenseVersion getWpsAppLicense() {
        return wpsAppLicense;
    }

    public boolean isAcceptAllRevisions() {
        return acceptAllRevisions;
    }

    public String getWatermarkText() {
        return watermarkText;
    }

    public String getWatermarkTextColor() {
        return watermarkTextColor;
    }

    // 这些项属于禁止操作列表，不作为菜单项处理
    private boolean escapeWPSAppMenuItems(String item) {
        // These five names are exactly the ones parseDisallowedActionList recognizes. Keep both
        // lists in step when adding an action.
        return "AT_MULTIDOCCHANGE".equals(item) || "AT_QUICK_CLOSE_REVISEMODE".equals(item) || "AT_EDIT_REVISION".equals(item) || "AT_CHANGE_COMMENT_USER".equals(item) || "AT_EXPORT_AS_PDF".equals(item);
    }

    /**
     * Returns an empty list when "dataProviders" is absent. Entries that are blank, or for which
     * getString throws, are skipped without stopping the loop.
     */
    private List<String> optDataProviders(JSONObject config) {
        List<String> dataProviderClasses = new ArrayList<>();
        JSONArray jsonArray = config.optJSONArray("dataProviders");
        if (null != jsonArray) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String clazz = jsonArray.getString(i);
                    if (clazz == null || clazz.trim().equals("")) {
                        continue;
                    }
                    dataProviderClasses.add(clazz);
                } catch (JSONException ignored) {
                }
            }
        }

        return dataProviderClasses;
    }

    /**
     * Matches the six color names case-insensitively and returns a resource entry for each. Any
     * other string goes to Color.parseColor, which returns an ARGB value or throws for unparsable
     * text. For example, "Red" becomes "red" and gives mosdk_dark_red, "#FF0000" goes to
     * Color.parseColor, and null gives the black resource entry.
     */
    private int parseColor(String color) {
        if (color != null) {
            color = color.toLowerCase();
            if ("black".equals(color)) {
                return R.color.mosdk_black;
            } else if ("red".equals(color)) {
                return R.color.mosdk_dark_red;
            } else if ("yellow".equals(color)) {
                return R.color.mosdk_warning;
            } else if ("blue".equals(color)) {
                return R.color.mosdk_blue;
            } else if ("green".equals(color)) {
                return R.color.mosdk_excel_primary_shim;
            } else if ("white".equals(color)) {
                return R.color.mosdk_white;
            } else {
                return Color.parseColor(color);
            }
        }

        return R.color.mosdk_black;
    }

    private CustomFields parseCustomFields(JSONArray array) {
        // Returns null, not an empty set, for a null or empty array. Callers must handle null.
        if (array != null && array.length() > 0) {
            CustomFields fields = new CustomFields();
            JSONObject obj;
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                if (obj != null) {
                    // optString gives an empty string for a missing key. So {"value":"x"} is added
                    // as the pair "" and "x", and array items that are not objects are skipped.
                    String key = obj.optString("name");
                    String value = obj.optString("value");
                    if (key != null && value != null) {
                        fields.add(new CustomFieldKeyPair(key, value));
                    }
                }
            }

            return fields;
        }

        return null;
    }

    private WPSMenuBarViewDisabledList parseDisableMenuItems(JSONArray array) {
        // The result is never null, even for an absent or empty array.
        WPSMenuBarViewDisabledList result = new WPSMenuBarViewDisabledList();
        if (array != null && array.length() > 0) {
            String menuItem;
            for (int i = 0; i < array.length(); i++) {
                menuItem = array.optString(i);
                if (menuItem != null && !escapeWPSAppMenuItems(menuItem)) {
                    // valueOf throws IllegalArgumentException for any name that is not a constant
                    // of NamedMenuItem, which aborts extract().
                    result.update(WPSMenuBarViewDisabledList.NamedMenuItem.valueOf(menuItem), true);
                }
            }
        }

        return result;
    }

    private WPSDisallowedActionList parseDisallowedActionList(JSONArray array) {
        // The result is never null. Names other than the five checked below are ignored.
        WPSDisallowedActionList result = new WPSDisallowedActionList();
        if (array != null && array.length() > 0) {
            String menuItem;
            for (int i = 0; i < array.length(); i++) {
                menuItem = array.optString(i);
                if (menuItem != null) {
                    if ("AT_MULTIDOCCHANGE".equals(menuItem)) {
                        result.update(WPSDisallowedActionList.NamedMenuItem.AT_MULTIDOCCHANGE, true);
                    }
                    if ("AT_QUICK_CLOSE_REVISEMODE".equals(menuItem)) {
                        result.update(WPSDisallowedActionList.NamedMenuItem.AT_QUICK_CLOSE_REVISEMODE, true);
                    }
                    if ("AT_EDIT_REVISION".equals(menuItem)) {
                        result.update(WPSDisallowedActionList.NamedMenuItem.AT_EDIT_REVISION, true);
                    }
                    if ("AT_CHANGE_COMMENT_USER".equals(menuItem)) {
                        result.update(WPSDisallowedActionList.NamedMenuItem.AT_CHANGE_COMMENT_USER, true);
                    }
                    if ("AT_EXPORT_AS_PDF".equals(menuItem)) {
                        result.update(WPSDisallowedActionList.NamedMenuItem.AT_EXPORT_AS_PDF, true);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Both read-only modes map to "ReadOnly", and hand signature maps to "EditMode2". Everything
     * else, including the empty string and null, maps to "EditMode".
     */
    private String transformOpenInViewType(String openInViewType) {
        if ("OPEN_IN_READONLY".equals(openInViewType)) {
            return "ReadOnly";
        } else if ("OPEN_IN_READ".equals(openInViewType)) {
            return "ReadOnly";
        } else if ("OPEN_IN_HAND_SIGNATURE".equals(openInViewType)) {
            return "EditMode2";
        } else {
            return "EditMode";
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly, one value per field.
        dest.writeString(this.type);
        dest.writeString(this.invoke);
        dest.writeString(this.fileName);
        dest.writeByte((byte) (this.keepOriginalName ? 1 : 0));
        // Enums are written as ordinals, with -1 standing for null, so the reader can restore
        // null.
        dest.writeInt(this.fileType == null ? -1 : this.fileType.ordinal());
        dest.writeString(this.localFilePath);
        dest.writeString(this.downloadURL);
        dest.writeString(this.uploadURL);
        dest.writeString(this.fileUploadFieldName);
        dest.writeString(this.officeVersion);
        dest.writeInt(this.dataType != null ? this.dataType.ordinal() : -1);
        dest.writeStringList(this.dataProviderClass);

        dest.writeString(this.wpsAppDownloadURL);
        // Throws a NullPointerException if wpsAppLicense is null.
        dest.writeString(this.wpsAppLicense.name());
        dest.writeString(this.wpsAppCheckVersion);
        dest.writeString(this.licenseServer);
        dest.writeString(this.license1);
        dest.writeString(this.license2);
        dest.writeString(this.username);
        dest.writeByte((byte) (this.readOnly ? 1 : 0));
        dest.writeByte((byte) (this.enableRevision ? 1 : 0));
        dest.writeByte((byte) (this.revisionPanelVisible ? 1 : 0));
        dest.writeParcelable(this.formFields, flags);
        dest.writeParcelable(this.httpHeaders, flags);
        dest.writeString(this.openInView);
        dest.writeString(this.inkColor);
        dest.writeInt(this.inkSize);
        dest.writeByte((byte) (this.usePenMode ? 1 : 0));
        dest.writeByte((byte) (this.deleteLocalFile ? 1 : 0));
        dest.writeByte((byte) (this.secureAnnotations ? 1 : 0));
        dest.writeString(this.annotationPassword);
        dest.writeByte((byte) (this.hideActionButton ? 1 : 0));
        dest.writeByte((byte) (this.enableSlideOut ? 1 : 0));
        dest.writeParcelable(this.disableMenuItems, flags);
        dest.writeParcelable(this.disallowedActionList, flags);

        // Each map is written as its size followed by alternating key and value strings, matching
        // the counted loops in the constructor.
        dest.writeInt(this.userDefinedProperties.size());
        for (Map.Entry<String, String> item : this.userDefinedProperties.entrySet()) {
            dest.writeString(item.getKey());
            dest.writeString(item.getValue());
        }

        dest.writeInt(this.customAnnotationProperties.size());
        for (Map.Entry<String, String> item : this.customAnnotationProperties.entrySet()) {
            dest.writeString(item.getKey());
            dest.writeString(item.getValue());
        }

        dest.writeInt(this.customAnnotationQueries.size());
        for (Map.Entry<String, String> item : this.customAnnotationQueries.entrySet()) {
            dest.writeString(item.getKey());
            dest.writeString(item.getValue());
        }

        dest.writeParcelable(this.bookmarkReplacements, flags);
        dest.writeParcelable(this.wordParameters, flags);
        dest.writeParcelable(this.pdfSettings, flags);
        dest.writeByte((byte) (this.acceptAllRevisions ? 1 : 0));
        dest.writeString(this.watermarkText);
        dest.writeString(this.watermarkTextColor);
    }

    /**
     * The platform uses this creator to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<OfficeArgsExtractor> CREATOR = new Parcelable.Creator<OfficeArgsExtractor>() {
        @Override
        public OfficeArgsExtractor createFromParcel(Parcel source) {
            return new OfficeArgsExtractor(source);
        }

        @Override
        public OfficeArgsExtractor[] newArray(int size) {
            return new OfficeArgsExtractor[size];
        }
    };
}
