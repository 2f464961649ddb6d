/*
 * Holds the options that a PDF viewing, annotating and signing session reads: annotation pen and
 * password, signature passwords, highlight colors, key stores and trusted certificates, stamps and
 * fonts, sign server and upload flags, and layout and view mode. Values enter through the setters,
 * which clamp or default some inputs, through the Parcel constructor, or through merge, which
 * copies another instance's values onto this one. writeToParcel and the Parcel constructor walk
 * the fields in the same fixed order, so the two sides must be changed together. A few getters
 * derive their value instead of returning the stored one: isSecureAnnotations, isSecureSignatures,
 * getViewMode and getPageLayout.
 */
package com.evtania.app.pdf.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtania.app.R;
import com.evtania.app.pdf.params.mod.PDFUISpecification;
import com.evtania.app.pdf.viewer.component.PenColorViewAdapter;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.FontFile;
import com.evtania.app.support.appcompat.ImageStamp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读PDF时相关动作的配置参数
 *
 * @see PDFViewMode
 * @see PDFCommentType
 */
public class PDFSettings implements Parcelable {
    /**
     * 高质量绘制
     */
    public static final int DRAW_QUALITY_HIGH = 0;
    /**
     * 基础质量绘制
     */
    public static final int DRAW_QUALITY_BASIC = 1;

    /**
     * Mutable static shared by every instance; it is not written to the parcel and not copied by
     * merge, so each process keeps its own value.
     */
    public static int READ_FILE_INTO_MEMORY_SIZE_LIMIT = 10;

    /**
     * @see #setAnnotationColorRes(int), {@link #setAnnotationLineWidth(int)}
     */
    private int annotationColor = R.color.mosdk_pdf_squiggly;
    /**
     * Default of 15 lies inside the 12..50 range that setAnnotationLineWidth clamps to; both
     * constructors overwrite it with their argument.
     */
    private int annotationLineWidth = 15;
    /**
     * An empty string means no annotation password; isSecureAnnotations derives its result from
     * this value.
     */
    private String annotationPassword = "";
    /**
     * @see #setAutoFitPageOnSign(boolean)
     */
    private boolean autoFitPageOnSign = true;
    /**
     * @see #setCallbackOnStampAdded(boolean)
     */
    private boolean callbackOnStampAdded = true;
    /**
     * @see #setCommentType(PDFCommentType)
     */
    private PDFCommentType commentType = PDFCommentType.USE_FINGER;
    /**
     * @see #setCustomAnnotationData(CustomFields)
     */
    private CustomFields customAnnotationData = new CustomFields();
    /**
     * @see #setCustomMenus(Map)
     */
    private Map<String, CustomMenu[]> customMenus = new HashMap<>();
    /**
     * 禁用文本模式
     */
    private boolean disableTextMode = true;
    /**
     * 禁用文本注释功能
     */
    private boolean disableTextNote = true;
    /**
     * 文字注释使用的自定义字体
     */
    private List<FontFile> textNoteFonts = new ArrayList<>();
    /**
     * @see #setDrawQuality(int)
     */
    private int drawQuality = DRAW_QUALITY_HIGH;
    /**
     * @see #setDrawType(PDFDrawType)
     */
    private PDFDrawType drawType = PDFDrawType.DEFAULT;
    /**
     * @see #setEnableEbenStylusPad(boolean)
     */
    @Deprecated
    private boolean enableEbenStylusPad = false;
    /**
     * @see #setEnableSlideOut(boolean)
     */
    @Deprecated
    private boolean enableSlideOut = false;
    /**
     * @see #setEnableSlideToViewAttachment(boolean)
     */
    @Deprecated
    private boolean enableSlideToViewAttachment = false;
    /**
     * @see #setHideActionButton(boolean)
     */
    @Deprecated
    private boolean hideActionButton = true;
    private boolean highlightSignatures = true;
    /**
     * 是否保留历史签名图章
     */
    private boolean historicalStampsPreserved = true;
    /**
     * digitalSignMode is also switched on by addKeyStores, whatever store is passed.
     */
    private boolean interactiveSign = true;
    private boolean digitalSignMode = false;
    /**
     * Filled through addKeyStores, which appends only non-null stores that report isValid.
     */
    private List<UserKeyStore> keyStores = new ArrayList<>();

    /**
     * Replaced wholesale by setImageStamps and by merge, which shares the other instance's list
     * instead of copying it.
     */
    private List<ImageStamp> imageStamps = new ArrayList<>();

    /**
     * @see #setMenuOptions(PDFMenuOptions)
     */
    private PDFMenuOptions menuOptions = new PDFMenuOptions();
    /**
     * @see #setOrientation(PDFPageOrientation)
     */
    private PDFPageOrientation orientation = PDFPageOrientation.VERTICAL;
    /**
     * @see #setPageFit(PDFPageFit)
     */
    private PDFPageFit pageFit = PDFPageFit.AUTO;
    /**
     * The booleans below keep their initializer only for objects built with new; the Parcel
     * constructor and merge overwrite each of them.
     */
    private boolean preloadPageToMemory = true;
    private boolean promptUserToSaveSignature = true;
    private boolean saveAnnotationOnViewTouch = false;
    private PDFDigitalSignatureAppearance signatureAppearance = new PDFDigitalSignatureAppearance();
    /**
     * Translucent grey: alpha 0x32 out of 0xFF over equal red, green and blue parts; the title
     * color below uses the same grey, fully opaque.
     */
    private int signatureBackgroundHighlightColor = Color.argb(0x32, 0x32, 0x32, 0x32);
    /**
     * Empty means unsecured: isSecureSignatures tests this field, and setSignaturePassword turns
     * null into empty.
     */
    private String signaturePassword = "";
    private int signatureTitleHighlightColor = Color.rgb(0x32, 0x32, 0x32);
    private boolean slideOutWithAlert = true;
    /**
     * @see #setTrackingUserLocation(boolean)
     */
    private boolean trackingUserLocation = false;
    /**
     * Appended only through addTrustCertificate, which skips null and invalid entries; readers get
     * the unmodifiable view from getTrustCertificateEntries.
     */
    private List<TrustCertificateEntry> trustCertificateEntries = new ArrayList<>();
    /**
     * @see #setUiSpecification(PDFUISpecification)
     */
    private PDFUISpecification uiSpecification = new PDFUISpecification();
    private boolean verifyDigitalSignatureCert = true;
    /**
     * 在验证电子签章时忽略数字摘要错误，仅验证签名证书有效性；默认关闭。
     */
    private boolean omitSignatureDigestError = false;
    /**
     * Default false; together with the flag below, it is written to and read from the parcel just
     * before viewMode.
     */
    private boolean hideSignatureOnBleedingArea = false;

    private boolean hidePenConfigOnCustomMenuEnabled = false;

    /**
     * @see #setViewMode(PDFViewMode)
     */
    private PDFViewMode viewMode = PDFViewMode.READ;
    /**
     * @see #setViewPage(int)
     */
    private int viewPage = 0;

    /**
     * Can become null only through the Parcel constructor; setPageLayout and getPageLayout both
     * turn null into MULTI_PAGES.
     */
    private PDFPageLayout pageLayout = PDFPageLayout.MULTI_PAGES;

    /**
     * Rebuilds an instance from a parcel made by writeToParcel. Field initializers run first and
     * are then overwritten, so each read here must match the type and position of the matching
     * write, or every later field is misread. Fields declared further down the class, such as
     * deleteLocalFile, readOnly and watermark, are read in the same sequence.
     */
    protected PDFSettings(Parcel in) {
        annotationColor = in.readInt();
        annotationLineWidth = in.readInt();
        annotationPassword = in.readString();
        autoFitPageOnSign = in.readByte() != 0;
        callbackOnStampAdded = in.readByte() != 0;
        // -1 marks a null enum; any other value is an ordinal. Reordering or inserting constants
        // in PDFCommentType changes which constant a stored number maps to.
        int tmpCommentType = in.readInt();
        commentType = tmpCommentType == -1 ? null
                : PDFCommentType.values()[tmpCommentType];
        // The class loader is passed so that the nested Parcelable can be found when the parcel is
        // read.
        customAnnotationData = in
                .readParcelable(CustomFields.class.getClassLoader());
        // The map arrives as a count followed by that many name and array pairs. With a count of
        // 0, the loop is skipped and the result is an empty map.
        int customMenusSize = in.readInt();
        customMenus = new HashMap<>(customMenusSize);
        for (int i = 0; i < customMenusSize; i++) {
            String menuName = in.readString();
            CustomMenu[] menus = in.createTypedArray(CustomMenu.CREATOR);
            customMenus.put(menuName, menus);
        }
        // deleteLocalFile is declared below the constructors but is read at this point because
        // writeToParcel writes it right after the custom menus.
        deleteLocalFile = in.readByte() != 0;
        disableTextMode = in.readByte() != 0;
        disableTextNote = in.readByte() != 0;
        // Typed lists are rebuilt through each element type's CREATOR, so every element must have
        // been written with writeTypedList.
        textNoteFonts = in.createTypedArrayList(FontFile.CREATOR);
        drawQuality = in.readInt();
        int tmpDrawType = in.readInt();
        // Same -1-or-ordinal scheme as the comment type; the same applies below to orientation,
        // pageFit, viewMode and pageLayout.
        drawType = tmpDrawType == -1 ? null
                : PDFDrawType.values()[tmpDrawType];
        enableEbenStylusPad = in.readByte() != 0;
        shrinkAnnotationBoundsOnErase = in.readByte() != 0;
        enableSlideOut = in.readByte() != 0;
        enableSlideToViewAttachment = in.readByte() != 0;
        forceUploading = in.readByte() != 0;
        hideActionButton = in.readByte() != 0;
        highlightSignatures = in.readByte() != 0;
        historicalStampsPreserved = in.readByte() != 0;
        interactiveSign = in.readByte() != 0;
        digitalSignMode = in.readByte() != 0;
        keyStores = in.createTypedArrayList(UserKeyStore.CREATOR);
        imageStamps = in.createTypedArrayList(ImageStamp.CREATOR);
        lazyLoadAnnotations = in.readByte() != 0;
        menuOptions = in
                .readParcelable(PDFMenuOptions.class.getClassLoader());
        int tmpOrientation = in.readInt();
        orientation = tmpOrientation == -1 ? null
                : PDFPageOrientation.values()[tmpOrientation];
        int tmpPageFit = in.readInt();
        pageFit = tmpPageFit == -1 ? null
                : PDFPageFit.values()[tmpPageFit];
        preloadPageToMemory = in.readByte() != 0;
        promptUserToSaveSignature = in.readByte() != 0;
        readOnly = in.readByte() != 0;
        saveAnnotationOnViewTouch = in.readByte() != 0;
        secureAnnotations = in.readByte() != 0;
        showProgressDialogOnUploading = in.readByte() != 0;
        // resourceServer is read between showProgressDialogOnUploading and signServer, matching
        // its place in writeToParcel rather than its place in the class.
        resourceServer = in.readString();
        signServer = in.readParcelable(SignServer.class.getClassLoader());
        uploadFileToSignServerAndSign = in.readByte() != 0;
        signatureAppearance = in
                .readParcelable(PDFDigitalSignatureAppearance.class.getClassLoader());
        signatureBackgroundHighlightColor = in.readInt();
        signaturePassword = in.readString();
        signatureTitleHighlightColor = in.readInt();
        slideOutWithAlert = in.readByte() != 0;
        trackingUserLocation = in.readByte() != 0;
        trustCertificateEntries = in
                .createTypedArrayList(TrustCertificateEntry.CREATOR);
        uiSpecification = in
                .readParcelable(PDFUISpecification.class.getClassLoader());
        verifyDigitalSignatureCert = in.readByte() != 0;
        omitSignatureDigestError = in.readByte() != 0;
        hideSignatureOnBleedingArea = in.readByte() != 0;
        hidePenConfigOnCustomMenuEnabled = in.readByte() != 0;
        int tmpViewMode = in.readInt();
        viewMode = tmpViewMode == -1 ? null
                : PDFViewMode.values()[tmpViewMode];
        // Written from a field that setViewPage keeps at 0 or above, so no clamping is repeated
        // here.
        viewPage = in.readInt();
        warningOnCancelUploading = in.readString();
        watermark = in.readParcelable(PDFWatermark.class.getClassLoader());
        nightMode = in.readByte() != 0;
        hideNightModeMenu = in.readByte() != 0;
        // pageLayout is the final value in the stream; new fields are added after it on both
        // sides.
        int tmpPageLayout = in.readInt();
        pageLayout = tmpPageLayout == -1 ? null
                : PDFPageLayout.values()[tmpPageLayout];
    }

    /**
     * Flattens every field in the exact order the Parcel constructor reads it. Booleans go out as
     * bytes 1 or 0, enums as ordinals with -1 for null, nested objects through writeParcelable,
     * and lists through writeTypedList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(annotationColor);
        dest.writeInt(annotationLineWidth);
        dest.writeString(annotationPassword);
        dest.writeByte((byte) (autoFitPageOnSign ? 1 : 0));
        dest.writeByte((byte) (callbackOnStampAdded ? 1 : 0));
        // null becomes -1 so the reader can restore it; getViewMode, setPageFit and getPageLayout
        // later replace some nulls with defaults.
        dest.writeInt(commentType == null ? -1 : commentType.ordinal());
        dest.writeParcelable(customAnnotationData, flags);
        // The size is written first so the reader knows how many pairs follow. HashMap iteration
        // order does not matter because each key travels next to its own array.
        dest.writeInt(customMenus.size());
        for (Map.Entry<String, CustomMenu[]> entry : customMenus.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeTypedArray(entry.getValue(), flags);
        }
        dest.writeByte((byte) (deleteLocalFile ? 1 : 0));
        dest.writeByte((byte) (disableTextMode ? 1 : 0));
        dest.writeByte((byte) (disableTextNote ? 1 : 0));
        dest.writeTypedList(textNoteFonts);
        dest.writeInt(drawQuality);
        dest.writeInt(drawType == null ? -1 : drawType.ordinal());
        dest.writeByte((byte) (enableEbenStylusPad ? 1 : 0));
        dest.writeByte((byte) (shrinkAnnotationBoundsOnErase ? 1 : 0));
        dest.writeByte((byte) (enableSlideOut ? 1 : 0));
        dest.writeByte((byte) (enableSlideToViewAttachment ? 1 : 0));
        dest.writeByte((byte) (forceUploading ? 1 : 0));
        dest.writeByte((byte) (hideActionButton ? 1 : 0));
        dest.writeByte((byte) (highlightSignatures ? 1 : 0));
        dest.writeByte((byte) (historicalStampsPreserved ? 1 : 0));
        dest.writeByte((byte) (interactiveSign ? 1 : 0));
        dest.writeByte((byte) (digitalSignMode ? 1 : 0));
        dest.writeTypedList(keyStores);
        dest.writeTypedList(imageStamps);
        dest.writeByte((byte) (lazyLoadAnnotations ? 1 : 0));
        dest.writeParcelable(menuOptions, flags);
        dest.writeInt(orientation == null ? -1 : orientation.ordinal());
        dest.writeInt(pageFit == null ? -1 : pageFit.ordinal());
        dest.writeByte((byte) (preloadPageToMemory ? 1 : 0));
        dest.writeByte((byte) (promptUserToSaveSignature ? 1 : 0));
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeByte((byte) (saveAnnotationOnViewTouch ? 1 : 0));
        dest.writeByte((byte) (secureAnnotations ? 1 : 0));
        dest.writeByte((byte) (showProgressDialogOnUploading ? 1 : 0));
        dest.writeString(resourceServer);
        dest.writeParcelable(signServer, flags);
        dest.writeByte((byte) (uploadFileToSignServerAndSign ? 1 : 0));
        dest.writeParcelable(signatureAppearance, flags);
        dest.writeInt(signatureBackgroundHighlightColor);
        dest.writeString(signaturePassword);
        dest.writeInt(signatureTitleHighlightColor);
        dest.writeByte((byte) (slideOutWithAlert ? 1 : 0));
        dest.writeByte((byte) (trackingUserLocation ? 1 : 0));
        dest.writeTypedList(trustCertificateEntries);
        dest.writeParcelable(uiSpecification, flags);
        dest.writeByte((byte) (verifyDigitalSignatureCert ? 1 : 0));
        dest.writeByte((byte) (omitSignatureDigestError ? 1 : 0));
        dest.writeByte((byte) (hideSignatureOnBleedingArea ? 1 : 0));
        dest.writeByte((byte) (hidePenConfigOnCustomMenuEnabled ? 1 : 0));
        dest.writeInt(viewMode == null ? -1 : viewMode.ordinal());
        dest.writeInt(viewPage);
        dest.writeString(warningOnCancelUploading);
        dest.writeParcelable(watermark, flags);
        dest.writeByte((byte) (nightMode ? 1 : 0));
        dest.writeByte((byte) (hideNightModeMenu ? 1 : 0));
        // Last value in the stream; a field added to the class has to be appended both here and at
        // the end of the Parcel constructor.
        dest.writeInt(pageLayout == null ? -1 : pageLayout.ordinal());
    }

    /**
     * 0 declares that the flattened data carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected Parcel
     * constructor, and newArray only allocates an array of null slots.
     */
    public static final Creator<PDFSettings> CREATOR = new Creator<PDFSettings>() {
        @Override
        public PDFSettings createFromParcel(Parcel in) {
            return new PDFSettings(in);
        }

        @Override
        public PDFSettings[] newArray(int size) {
            return new PDFSettings[size];
        }
    };

    /**
     * The color is handed to PenColorViewAdapter's static list and not stored in this object, so
     * it is neither parcelled nor copied by merge.
     */
    public void addCustomAnnotationColor(int color) {
        PenColorViewAdapter.addColors(new int[]{color});
    }

    /**
     * Passes the whole array to the same static call as the single-color overload.
     */
    public void addCustomAnnotationColor(int[] color) {
        PenColorViewAdapter.addColors(color);
    }

    /**
     * digitalSignMode is set before the check, so a null or invalid store turns the mode on but
     * adds nothing to the list.
     */
    public void addKeyStores(UserKeyStore keyStore) {
        digitalSignMode = true;
        if (keyStore != null && keyStore.isValid()) {
            this.keyStores.add(keyStore);
        }
    }

    /**
     * Null and entries whose isValid is false are dropped without notice; duplicates are not
     * filtered and are appended again.
     */
    public void addTrustCertificate(TrustCertificateEntry entry) {
        if (null == entry || !entry.isValid())
            return;
        this.trustCertificateEntries.add(entry);
    }

    /**
     * Returns whatever was stored: a color resource ID from setAnnotationColorRes, or the raw
     * value passed to the two-argument constructor, which is Integer.MIN_VALUE for new
     * PDFSettings().
     */
    public int getAnnotationColorRes() {
        return annotationColor;
    }

    /**
     * 使用颜色资源ID设置注解的颜色。
     *
     * @see #setAnnotationColor(int)
     */
    public void setAnnotationColorRes(int annotationColor) {
        this.annotationColor = annotationColor;
    }

    @Deprecated
    public void setAnnotationColor(int annotationColor) {
        setAnnotationColorRes(R.color.mosdk_black);
    }

    public int getAnnotationLineWidth() {
        return annotationLineWidth;
    }

    /**
     * Clamps into 12..50: 8 becomes 12, 30 stays 30, and 80 becomes 50.
     */
    public void setAnnotationLineWidth(int annotationLineWidth) {
        this.annotationLineWidth = Math.min(
                Math.max(12, annotationLineWidth), 50);
    }

    /**
     * Rounds to the nearest int before clamping: 12.5f becomes 13, and 11.4f becomes 11 and is
     * then raised to 12.
     */
    public void setAnnotationLineWidth(float annotationLineWidth) {
        setAnnotationLineWidth(Math.round(annotationLineWidth));
    }

    public String getAnnotationPassword() {
        return annotationPassword;
    }

    /**
     * Null, empty and all-whitespace passwords all leave an empty string; anything else is stored
     * trimmed and turns secureAnnotations on. For example, "  abc " is stored as "abc", while "
     * " is stored as "".
     */
    public void setAnnotationPassword(String annotationPassword) {
        if (!TextUtils.isEmpty(annotationPassword)) {
            String pass = annotationPassword.trim();
            if (pass.length() > 0) {
                secureAnnotations = true;
                this.annotationPassword = pass;
                return;
            }
        }
        this.annotationPassword = "";
    }

    @Deprecated
    public int getAnnotationThickness() {
        return annotationLineWidth;
    }

    @Deprecated
    public void setAnnotationThickness(int annotationThickness) {
        this.annotationLineWidth = annotationThickness;
    }

    @Deprecated
    public PDFCommentType getCommentType() {
        return commentType;
    }

    /**
     * 选择使用手指还是手写笔进行批注，默认为手指，同时设置对应的绘图方式。
     *
     * @param commentType <b>commentType</b>值为{@link PDFCommentType}
     */
    @Deprecated
    public void setCommentType(PDFCommentType commentType) {
        // USE_PEN selects PDFDrawType.STYLUS and any other type selects DEFAULT. A null type is
        // stored but leaves drawType as it was, and a later setDrawType overrides the choice made
        // here.
        this.commentType = commentType;
        if (commentType != null) {
            setDrawType(PDFCommentType.USE_PEN == commentType ? PDFDrawType.STYLUS
                    : PDFDrawType.DEFAULT);
        }
    }

    /**
     * 获取注解的自定义字段，详见 {@link CustomFields}
     *
     * @return 自定义字段
     */
    public CustomFields getCustomAnnotationData() {
        // Returns the held instance itself, so a caller's changes to it go straight into these
        // settings.
        return customAnnotationData;
    }

    /**
     * 设置注解的自定义字段。
     *
     * @param customAnnotationData 自定义字段
     */
    public void setCustomAnnotationData(CustomFields customAnnotationData) {
        this.customAnnotationData = customAnnotationData;
    }

    /**
     * 获取自定义菜单列表，键：功能，值：自定义菜单
     *
     * @return 菜单项
     */
    public Map<String, CustomMenu[]> getCustomMenus() {
        // Returns the live map, not a copy. Entries a caller adds here are parcelled by
        // writeToParcel and shared with any instance that merges from this one.
        return customMenus;
    }

    /**
     * 设置自定义菜单，键：工具功能，值：自定义菜单
     *
     * @param customMenus 工具功能和菜单键值对
     */
    public void setCustomMenus(Map<String, CustomMenu[]> customMenus) {
        this.customMenus = customMenus;
    }

    /**
     * 获取注解、手写签名笔迹质量
     *
     * @return {@link #DRAW_QUALITY_HIGH}, {@link #DRAW_QUALITY_BASIC}
     */
    public int getDrawQuality() {
        return drawQuality;
    }

    /**
     * 设置注解、手写签名笔迹质量
     *
     * @param drawQuality {@link #DRAW_QUALITY_HIGH}, {@link #DRAW_QUALITY_BASIC}
     */
    public void setDrawQuality(int drawQuality) {
        // Stored as given; callers are expected to pass DRAW_QUALITY_HIGH or DRAW_QUALITY_BASIC.
        this.drawQuality = drawQuality;
    }

    /**
     * 获取绘图方式
     *
     * @return 值为{@link PDFDrawType}
     */
    public PDFDrawType getDrawType() {
        return drawType;
    }

    /**
     * 设置绘图方式，默认为{@link PDFDrawType#DEFAULT}。
     *
     * @param drawType 值为{@link PDFDrawType}
     */
    public void setDrawType(PDFDrawType drawType) {
        this.drawType = drawType;
    }

    public List<UserKeyStore> getKeyStores() {
        // Live list; entries added to it directly bypass the validity check in addKeyStores.
        return keyStores;
    }

    public List<ImageStamp> getImageStamps() {
        return imageStamps;
    }

    public void setImageStamps(List<ImageStamp> imageStamps) {
        this.imageStamps = imageStamps;
    }

    /**
     * 获取菜单配置
     *
     * @return 菜单项
     */
    public PDFMenuOptions getMenuOptions() {
        return menuOptions;
    }

    public void setMenuOptions(PDFMenuOptions menuOptions) {
        this.menuOptions = menuOptions;
    }

    public PDFPageOrientation getOrientation() {
        return orientation;
    }

    public void setOrientation(PDFPageOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * 获取页面适应方式
     *
     * @return 适应方式
     */
    public PDFPageFit getPageFit() {
        return pageFit;
    }

    /**
     * 设置页面适应方式，为null时使用{@link PDFPageFit#AUTO}
     */
    public void setPageFit(PDFPageFit pageFit) {
        // null falls back to AUTO, so after this setter getPageFit returns a non-null value unless
        // a parcel restored null.
        this.pageFit = pageFit == null ? PDFPageFit.AUTO : pageFit;
    }

    public SignServer getSignServer() {
        return signServer;
    }

    public void setSignServer(SignServer signServer) {
        this.signServer = signServer;
    }

    public boolean isUploadFileToSignServerAndSign() {
        return uploadFileToSignServerAndSign;
    }

    public void setUploadFileToSignServerAndSign(
            boolean uploadFileToSignServerAndSign) {
        this.uploadFileToSignServerAndSign = uploadFileToSignServerAndSign;
    }

    public PDFDigitalSignatureAppearance getSignatureAppearance() {
        return signatureAppearance;
    }

    public void setSignatureAppearance(
            PDFDigitalSignatureAppearance signatureAppearance) {
        this.signatureAppearance = signatureAppearance;
    }

    public int getSignatureBackgroundHighlightColor() {
        return signatureBackgroundHighlightColor;
    }

    public void setSignatureBackgroundHighlightColor(
            int signatureBackgroundHighlightColor) {
        this.signatureBackgroundHighlightColor = signatureBackgroundHighlightColor;
    }

    public String getSignaturePassword() {
        return signaturePassword;
    }

    public void setSignaturePassword(String signaturePassword) {
        // null is stored as "", so getSignaturePassword returns a non-null value after this call.
        // The value is not trimmed, unlike the annotation password: " " counts as a password.
        this.signaturePassword = signaturePassword == null ? "" : signaturePassword;
    }

    public int getSignatureTitleHighlightColor() {
        return signatureTitleHighlightColor;
    }

    public void setSignatureTitleHighlightColor(int signatureTitleHighlightColor) {
        this.signatureTitleHighlightColor = signatureTitleHighlightColor;
    }

    public List<TrustCertificateEntry> getTrustCertificateEntries() {
        // A read-only view over the live list: entries added later through addTrustCertificate
        // still show up in it, but calling add on it throws.
        return Collections.unmodifiableList(this.trustCertificateEntries);
    }

    public PDFUISpecification getUiSpecification() {
        return uiSpecification;
    }

    public void setUiSpecification(PDFUISpecification uiSpecification) {
        this.uiSpecification = uiSpecification;
    }

    /**
     * <p>
     * 获取文档默认的打开模式，未设置时为{@link PDFViewMode#READ}。
     * </p>
     *
     * @return 打开模式
     */
    public PDFViewMode getViewMode() {
        // Hides a null stored value, such as one passed to setViewMode or restored from a parcel,
        // behind READ without changing the field.
        return viewMode == null ? PDFViewMode.READ : viewMode;
    }

    /**
     * <p>
     * 设置文档打开模式，默认为阅读模式{@link PDFViewMode#READ} ，详见
     * {@link PDFViewMode}
     *
     * @param viewMode 打开模式
     */
    public void setViewMode(PDFViewMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 获取文档默认打开页。
     *
     * @return 打开页
     */
    public int getViewPage() {
        return viewPage;
    }

    /**
     * 默认打开PDF文档的页码，负数按0处理。
     *
     * @param viewPage 打开页
     */
    public void setViewPage(int viewPage) {
        // Negative pages become 0: -3 gives 0, and 5 stays 5. No upper bound is checked against
        // the page count here.
        this.viewPage = Math.max(0, viewPage);
    }

    public String getWarningOnCancelUploading() {
        return warningOnCancelUploading;
    }

    public void setWarningOnCancelUploading(String warningOnCancelUploading) {
        this.warningOnCancelUploading = warningOnCancelUploading;
    }

    public boolean isAutoFitPageOnSign() {
        return autoFitPageOnSign;
    }

    /**
     * 当进行盖章、手写签名时，自动放大页面适应。
     *
     * @param autoFitPageOnSign true, false
     */
    public void setAutoFitPageOnSign(boolean autoFitPageOnSign) {
        this.autoFitPageOnSign = autoFitPageOnSign;
    }

    public boolean isCallbackOnStampAdded() {
        return callbackOnStampAdded;
    }

    /**
     * 添加印章后是否回调通知宿主。
     *
     * @param callbackOnStampAdded true, false
     */
    public void setCallbackOnStampAdded(boolean callbackOnStampAdded) {
        this.callbackOnStampAdded = callbackOnStampAdded;
    }

    /**
     * Declared without an initializer, so it is null until set, parcelled or merged; Parcel string
     * writes accept null.
     */
    private String warningOnCancelUploading;

    /**
     * 获取是否删除本地文件。
     *
     * @return true, false
     */
    public boolean isDeleteLocalFile() {
        return deleteLocalFile;
    }

    /**
     * 设置是否删除本地文件。
     *
     * @param deleteLocalFile true, false
     */
    public void setDeleteLocalFile(boolean deleteLocalFile) {
        this.deleteLocalFile = deleteLocalFile;
    }

    /**
     * Defaults to false for objects built with new; the same holds for the other initializer-free
     * booleans declared below.
     */
    private boolean deleteLocalFile;

    public boolean isDisableTextMode() {
        return disableTextMode;
    }

    /**
     * 设置是否禁用文本模式
     *
     * @param disableTextMode 禁用文本模式
     */
    public void setDisableTextMode(boolean disableTextMode) {
        this.disableTextMode = disableTextMode;
    }

    public boolean isDisableTextNote() {
        return disableTextNote;
    }

    /**
     * 设置是否禁用文字注释
     *
     * @param disableTextNote 禁用文字注释
     * @see #setTextNoteFonts(List)
     */
    public void setDisableTextNote(boolean disableTextNote) {
        this.disableTextNote = disableTextNote;
    }

    public List<FontFile> getTextNoteFonts() {
        return textNoteFonts;
    }

    public void setTextNoteFonts(List<FontFile> textNoteFonts) {
        this.textNoteFonts = textNoteFonts;
    }

    /**
     * Appends to whatever list is current; after merge, that list is shared with the source
     * settings, which then see the added font too.
     */
    public void addTextNoteFonts(FontFile fontFile) {
        this.textNoteFonts.add(fontFile);
    }

    /**
     * Wraps the name and file in a new FontFile before appending; neither argument is checked
     * here.
     */
    public void addTextNoteFonts(String fontName, File fontFile) {
        this.textNoteFonts.add(new FontFile(fontName, fontFile));
    }

    @Deprecated
    public boolean isEnableEbenStylusPad() {
        return enableEbenStylusPad;
    }

    /**
     * 启用Eben手写板
     *
     * @param enableEbenStylusPad true
     * @deprecated
     * @see #setDrawType(PDFDrawType)
     */
    @Deprecated
    public void setEnableEbenStylusPad(boolean enableEbenStylusPad) {
        this.enableEbenStylusPad = enableEbenStylusPad;
    }

    /**
     * Written to the parcel right after enableEbenStylusPad and read back in the same position.
     */
    private boolean shrinkAnnotationBoundsOnErase;

    public boolean isShrinkAnnotationBoundsOnErase() {
        return shrinkAnnotationBoundsOnErase;
    }

    /**
     * 擦除时是否收缩注解边界。
     *
     * @param shrinkAnnotationBoundsOnErase true, false
     */
    public void setShrinkAnnotationBoundsOnErase(
            boolean shrinkAnnotationBoundsOnErase) {
        this.shrinkAnnotationBoundsOnErase = shrinkAnnotationBoundsOnErase;
    }

    public boolean isEnableSlideOut() {
        return enableSlideOut;
    }

    /**
     * 是否允许滑出，提示方式见{@link #setSlideOutWithAlert(boolean)}
     *
     * @param enableSlideOut true, false
     * @deprecated
     */
    @Deprecated
    public void setEnableSlideOut(boolean enableSlideOut) {
        this.enableSlideOut = enableSlideOut;
    }

    @Deprecated
    public boolean isEnableSlideToViewAttachment() {
        return enableSlideToViewAttachment;
    }

    /**
     * 是否允许侧滑查看附件
     *
     * @param enableSlideToViewAttachment true, false
     * @deprecated
     */
    @Deprecated
    public void setEnableSlideToViewAttachment(boolean enableSlideToViewAttachment) {
        this.enableSlideToViewAttachment = enableSlideToViewAttachment;
    }

    @Deprecated
    public boolean isForceUploading() {
        return forceUploading;
    }

    /**
     * 是否强制上传文档。
     *
     * @param forceUploading true, false
     * @deprecated
     */
    @Deprecated
    public void setForceUploading(boolean forceUploading) {
        this.forceUploading = forceUploading;
    }

    /**
     * Deprecated but still parcelled and copied by merge, so removing it means changing both
     * parcel methods in step.
     */
    private boolean forceUploading;

    @Deprecated
    public boolean isHideActionButton() {
        return hideActionButton;
    }

    /**
     * 设置阅读PDF时是否隐藏操作按钮。
     *
     * @param hideActionButton true, false
     * @deprecated
     */
    @Deprecated
    public void setHideActionButton(boolean hideActionButton) {
        this.hideActionButton = hideActionButton;
    }

    public boolean isHighlightSignatures() {
        return highlightSignatures;
    }

    public void setHighlightSignatures(boolean highlightSignatures) {
        this.highlightSignatures = highlightSignatures;
    }

    public boolean isHistoricalStampsPreserved() {
        return historicalStampsPreserved;
    }

    public void setHistoricalStampsPreserved(boolean historicalStampsPreserved) {
        this.historicalStampsPreserved = historicalStampsPreserved;
    }

    public boolean isInteractiveSign() {
        return interactiveSign;
    }

    public void setInteractiveSign(boolean interactiveSign) {
        this.interactiveSign = interactiveSign;
    }

    public boolean isDigitalSignMode() {
        return digitalSignMode;
    }

    /**
     * 是否延迟加载注解。
     */
    public boolean isLazyLoadAnnotations() {
        return lazyLoadAnnotations;
    }

    /**
     * 设置是否延迟加载注解。
     */
    public void setLazyLoadAnnotations(boolean lazyLoadAnnotations) {
        this.lazyLoadAnnotations = lazyLoadAnnotations;
    }

    /**
     * Defaults to false; copied by merge and parcelled between imageStamps and menuOptions.
     */
    private boolean lazyLoadAnnotations;

    public boolean isPreloadPageToMemory() {
        return preloadPageToMemory;
    }

    public void setPreloadPageToMemory(boolean preloadPageToMemory) {
        this.preloadPageToMemory = preloadPageToMemory;
    }

    public boolean isPromptUserToSaveSignature() {
        return promptUserToSaveSignature;
    }

    public void setPromptUserToSaveSignature(boolean promptUserToSaveSignature) {
        this.promptUserToSaveSignature = promptUserToSaveSignature;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * 设置只读模式
     *
     * @param readOnly true, false
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Defaults to false; merge copies it from the other settings, and the parcel carries it
     * between promptUserToSaveSignature and saveAnnotationOnViewTouch.
     */
    private boolean readOnly;

    @Deprecated
    public boolean isSaveAnnotationOnViewTouch() {
        return saveAnnotationOnViewTouch;
    }

    /**
     * 触摸视图时是否保存注解
     *
     * @param saveAnnotationOnViewTouch true, false
     * @deprecated
     */
    @Deprecated
    public void setSaveAnnotationOnViewTouch(boolean saveAnnotationOnViewTouch) {
        this.saveAnnotationOnViewTouch = saveAnnotationOnViewTouch;
    }

    /**
     * 是否加密注解，由是否设置了注解密码决定。
     */
    public boolean isSecureAnnotations() {
        // Recomputes the flag from annotationPassword on every call and stores it back, so a value
        // passed to setSecureAnnotations lasts only until the next call here. For example, true
        // with an empty password reads back as false.
        secureAnnotations = !TextUtils.isEmpty(annotationPassword);
        return secureAnnotations;
    }

    /**
     * 设置是否对注解进行加密。
     *
     * @param secureAnnotations true, false
     */
    public void setSecureAnnotations(boolean secureAnnotations) {
        // The stored value is parcelled and merged as set, but isSecureAnnotations overwrites it
        // with a value derived from the password.
        this.secureAnnotations = secureAnnotations;
    }

    private boolean secureAnnotations;

    public boolean isSecureSignatures() {
        // Derived from the password alone; no flag is stored, so there is no setter for it.
        return !TextUtils.isEmpty(signaturePassword);
    }

    public boolean isShowProgressDialogOnUploading() {
        return showProgressDialogOnUploading;
    }

    public void setShowProgressDialogOnUploading(
            boolean showProgressDialogOnUploading) {
        this.showProgressDialogOnUploading = showProgressDialogOnUploading;
    }

    private boolean showProgressDialogOnUploading;

    public boolean isSlideOutWithAlert() {
        return slideOutWithAlert;
    }

    public void setSlideOutWithAlert(boolean slideOutWithAlert) {
        this.slideOutWithAlert = slideOutWithAlert;
    }

    public boolean isTrackingUserLocation() {
        return trackingUserLocation;
    }

    public void setTrackingUserLocation(boolean trackingUserLocation) {
        this.trackingUserLocation = trackingUserLocation;
    }

    public boolean isVerifyDigitalSignatureCert() {
        return verifyDigitalSignatureCert;
    }

    /**
     * 验证电子签章时，是否验证数字签名证书。
     *
     * @param verifyDigitalSignatureCert true, false
     */
    public void setVerifyDigitalSignatureCert(boolean verifyDigitalSignatureCert) {
        this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
    }

    public boolean isOmitSignatureDigestError() {
        return omitSignatureDigestError;
    }

    /**
     * <pre>{@code
     * 当验证电子签章时：
     *     - 设置为true，忽略数字摘要错误，仅验证签名证书；
     *     - 设置为false 则同时验证数字摘要；
     * }
     * </pre>
     *
     * @param omitSignatureDigestError true, false
     */
    public void setOmitSignatureDigestError(boolean omitSignatureDigestError) {
        this.omitSignatureDigestError = omitSignatureDigestError;
    }

    public boolean isHideSignatureOnBleedingArea() {
        return hideSignatureOnBleedingArea;
    }

    /**
     * 隐藏出血区域的签署结果
     *
     * @param hideSignatureOnBleedingArea true, false
     */
    public void setHideSignatureOnBleedingArea(boolean hideSignatureOnBleedingArea) {
        this.hideSignatureOnBleedingArea = hideSignatureOnBleedingArea;
    }

    public boolean isHidePenConfigOnCustomMenuEnabled() {
        return hidePenConfigOnCustomMenuEnabled;
    }

    public void setHidePenConfigOnCustomMenuEnabled(boolean hidePenConfigOnCustomMenuEnabled) {
        this.hidePenConfigOnCustomMenuEnabled = hidePenConfigOnCustomMenuEnabled;
    }

    /**
     * null means no watermark; writeParcelable and readParcelable carry the null through the
     * parcel.
     */
    private PDFWatermark watermark;

    public PDFWatermark getWatermark() {
        return watermark;
    }

    /**
     * 水印
     *
     * @param watermark 水印对象
     */
    public void setWatermark(PDFWatermark watermark) {
        this.watermark = watermark;
    }

    /**
     * Stays null until set; it is parcelled as a plain string and copied by merge.
     */
    private String resourceServer;

    public String getResourceServer() {
        return resourceServer;
    }

    public void setResourceServer(String resourceServer) {
        this.resourceServer = resourceServer;
    }


    private boolean nightMode;

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * 设置是否开启夜间模式，默认为 false 。
     *
     * @param nightMode true，开启；false，关闭。
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    private boolean hideNightModeMenu;

    public boolean isHideNightModeMenu() {
        return hideNightModeMenu;
    }

    /**
     * 设置是否隐藏夜间模式菜单项，默认为 false 。
     *
     * @param hideNightModeMenu true, 隐藏; false，显示。
     */
    public void setHideNightModeMenu(boolean hideNightModeMenu) {
        this.hideNightModeMenu = hideNightModeMenu;
    }

    public PDFPageLayout getPageLayout() {
        // Lazily replaces a null layout, for example one restored from a parcel, with MULTI_PAGES
        // and keeps it, so later reads and writeToParcel see the default.
        if (pageLayout == null) {
            pageLayout = PDFPageLayout.MULTI_PAGES;
        }
        return pageLayout;
    }

    public void setPageLayout(PDFPageLayout pageLayout) {
        // null falls back to MULTI_PAGES, so this setter never stores null.
        this.pageLayout = pageLayout == null ? PDFPageLayout.MULTI_PAGES : pageLayout;
    }

    /**
     * 合并PDFSettings
     *
     * @param thatSetting thatSetting instance
     */
    public void merge(PDFSettings thatSetting) {
        // Overwrites this object's values with those of thatSetting, field by field through its
        // getters; a null argument changes nothing. autoFitPageOnSign, drawQuality, pageFit and
        // trackingUserLocation are not copied and keep this object's values. Lists, maps and
        // nested objects other than the trust certificates are shared by reference, so later
        // changes through either instance show in both.
        if (thatSetting != null) {
            this.readOnly = thatSetting.isReadOnly();
            this.deleteLocalFile = thatSetting.isDeleteLocalFile();
            // isSecureAnnotations also rewrites thatSetting's own secureAnnotations from its
            // password before the value is copied.
            this.secureAnnotations = thatSetting.isSecureAnnotations();
            this.annotationPassword = thatSetting.getAnnotationPassword();
            this.signaturePassword = thatSetting.getSignaturePassword();
            this.forceUploading = thatSetting.isForceUploading();
            this.showProgressDialogOnUploading = thatSetting
                    .isShowProgressDialogOnUploading();
            this.warningOnCancelUploading = thatSetting
                    .getWarningOnCancelUploading();
            this.viewPage = thatSetting.getViewPage();
            // Copies commentType and drawType as raw values, bypassing setCommentType, so drawType
            // ends up exactly as thatSetting holds it.
            this.commentType = thatSetting.getCommentType();
            this.drawType = thatSetting.getDrawType();
            this.annotationColor = thatSetting.getAnnotationColorRes();
            this.annotationLineWidth = thatSetting.getAnnotationLineWidth();
            this.saveAnnotationOnViewTouch = thatSetting
                    .isSaveAnnotationOnViewTouch();
            this.lazyLoadAnnotations = thatSetting.isLazyLoadAnnotations();
            this.promptUserToSaveSignature = thatSetting
                    .isPromptUserToSaveSignature();
            this.callbackOnStampAdded = thatSetting.isCallbackOnStampAdded();
            this.hideActionButton = thatSetting.isHideActionButton();
            this.disableTextMode = thatSetting.isDisableTextMode();
            this.disableTextNote = thatSetting.isDisableTextNote();
            // Shares the other settings' font list; addTextNoteFonts on either instance afterwards
            // changes both.
            this.textNoteFonts = thatSetting.getTextNoteFonts();
            this.enableSlideOut = thatSetting.isEnableSlideOut();
            this.enableSlideToViewAttachment = thatSetting
                    .isEnableSlideToViewAttachment();
            this.slideOutWithAlert = thatSetting.isSlideOutWithAlert();
            this.enableEbenStylusPad = thatSetting.isEnableEbenStylusPad();
            this.shrinkAnnotationBoundsOnErase = thatSetting
                    .isShrinkAnnotationBoundsOnErase();
            this.historicalStampsPreserved = thatSetting
                    .isHistoricalStampsPreserved();
            this.verifyDigitalSignatureCert = thatSetting
                    .isVerifyDigitalSignatureCert();
            this.omitSignatureDigestError = thatSetting.isOmitSignatureDigestError();
            this.hideSignatureOnBleedingArea = thatSetting.isHideSignatureOnBleedingArea();
            this.hidePenConfigOnCustomMenuEnabled = thatSetting.isHidePenConfigOnCustomMenuEnabled();
            this.interactiveSign = thatSetting.isInteractiveSign();
            this.digitalSignMode = thatSetting.isDigitalSignMode();
            this.highlightSignatures = thatSetting.isHighlightSignatures();
            this.signatureBackgroundHighlightColor = thatSetting.getSignatureBackgroundHighlightColor();
            this.signatureTitleHighlightColor = thatSetting.getSignatureTitleHighlightColor();
            // copied so that addTrustCertificate keeps working on the merged settings
            this.trustCertificateEntries = new ArrayList<>(thatSetting.getTrustCertificateEntries());
            this.preloadPageToMemory = thatSetting.isPreloadPageToMemory();
            this.menuOptions = thatSetting.getMenuOptions();
            this.signatureAppearance = thatSetting.getSignatureAppearance();
            // getViewMode never returns null, so a null viewMode in thatSetting arrives here as
            // READ.
            this.viewMode = thatSetting.getViewMode();
            this.orientation = thatSetting.getOrientation();
            this.customAnnotationData = thatSetting.getCustomAnnotationData();
            this.customMenus = thatSetting.getCustomMenus();
            this.uiSpecification = thatSetting.getUiSpecification();
            this.watermark = thatSetting.getWatermark();
            this.signServer = thatSetting.getSignServer();
            // Shared list reference, so stores added to either instance later through addKeyStores
            // appear in both; digitalSignMode is copied on its own above.
            this.keyStores = thatSetting.getKeyStores();
            this.imageStamps = thatSetting.getImageStamps();
            this.resourceServer = thatSetting.getResourceServer();
            this.uploadFileToSignServerAndSign = thatSetting.isUploadFileToSignServerAndSign();
            this.nightMode = thatSetting.isNightMode();
            this.hideNightModeMenu = thatSetting.isHideNightModeMenu();
            // Goes through getPageLayout, which both guarantees a non-null value here and replaces
            // a null in thatSetting with MULTI_PAGES.
            this.pageLayout = thatSetting.getPageLayout();
        }
    }

    /**
     * null until set or merged; carried through the parcel with writeParcelable and
     * readParcelable.
     */
    private SignServer signServer;

    /**
     * 上传文件到签名服务器并进行签名。
     */
    private boolean uploadFileToSignServerAndSign;

    /**
     * Delegates with Integer.MIN_VALUE as the color, which replaces the color resource set by the
     * field initializer, and a line width of 15.
     */
    public PDFSettings() {
        this(Integer.MIN_VALUE, 15);
    }

    /**
     * The color and width are stored without the clamp that setAnnotationLineWidth applies. Field
     * initializers have already run before this body, so every other field keeps its declared
     * default and viewMode is set to READ again.
     */
    public PDFSettings(int annotationColor, int annotationLineWidth) {
        super();
        this.annotationColor = annotationColor;
        this.annotationLineWidth = annotationLineWidth;
        this.viewMode = PDFViewMode.READ;
    }
}
