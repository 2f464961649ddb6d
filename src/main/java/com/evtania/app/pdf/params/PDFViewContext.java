/*
 * Declares what a PDF viewer host exposes: content-mode constants, actions on the open document
 * such as save, upload, pen settings, page direction and panel display, and setters that register
 * listener and callback objects. The nested interfaces define those callbacks. Retrieval results
 * arrive as maps from Integer keys to SparseArray lists, and ErrorAdaptor gives empty defaults for
 * error handling. Generic getters such as getSettings and getParams let the call site choose the
 * returned subtype. Several constants share a value, so a mode int alone can't tell a deprecated
 * name from its replacement.
 */
package com.evtania.app.pdf.params;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import java.util.Map;

public interface PDFViewContext {

    /**
     * PDF 阅览内容
     */
    int CONTENT_READ = 0x00;
    /**
     * PDF 签章内容
     */
    int CONTENT_STAMP = 0x03;
    /**
     * PDF 批注内容
     */
    int CONTENT_ANNOTATION = 0x01;
    /**
     * PDF 选择内容
     *
     * @deprecated 请使用文字模式
     */
    @Deprecated
    int CONTENT_SELECT = 0x02;
    /**
     * PDF 文字选择
     */
    int CONTENT_TEXT = 0x02;
    /**
     * PDF 备注内容
     */
    int CONTENT_TEXT_NOTE = 0x04;

    /**
     * 切换底部面板分类
     *
     * @param title 分类标题
     */
    void selectNavigationTabByTitle(String title);

    boolean hasHandWrittenData();

    /**
     * @deprecated
     */
    @Deprecated
    int CONTENT_WRITE = 0x01;
    /**
     * PDF 签名内容
     */
    int CONTENT_SIGN = 0x01;

    /**
     * The attachment is identified by a String index rather than an int.
     */
    void openAttachment(String index);

    <D extends PDFSettings> D getSettings();

    /**
     * 清空用户签名
     */
    void clearUserSignatures();

    /**
     * 获取自定义字段
     *
     * @return 自定义字段
     */
    <F extends CustomFields> F getCustomFields();

    /**
     * 获得当前文档阅览页面的参数
     *
     * @return 用户参数
     */
    <P extends Params> P getParams();

    /**
     * 获取当前所使用的Activity
     *
     * @return 所属的Activity
     */
    Activity getContext();

    /**
     * 展示图片批注视图
     */
    void openImageAnnotationView();

    /**
     * 展示文字批注视图
     *
     * @param text 预加载的批注文字
     */
    void openTextAnnotationView(String text);

    /**
     * 保存当前 PDF 批注内容
     */
    void save();

    /**
     * 另存当前 PDF 文档
     *
     * @param fileSavePath 另存文件本地路径
     */
    void saveAs(final String fileSavePath, final String html5NotPersistentFileName);

    /**
     * 上传本地文档
     *
     * @param localFilePath 本地文件路径
     */
    void upload(final String localFilePath);

    /**
     * Overload that also names the uploaded file.
     */
    void upload(final String localFilePath, final String uploadFileName);

    void setPenColor(final int colorValue);

    /**
     * 检索当前页面数字签名
     */
    void retrieveDigitalSignatures();

    /**
     * 展示线条宽度设置视图
     */
    void showPenWidthSettingsView();

    /**
     * 展示画笔颜色设置视图
     */
    void showPenColorSettingsView();

    /**
     * 显示查找文本视图
     */
    void showSearchView();

    void setViewMode(final PDFViewMode viewMode);

    void setPenWidth(final int penWidth);

    /**
     * 使用指定笔画类型
     *
     * @param penType 笔画类型
     */
    void setPenType(PenType penType);

    /**
     * 获取当前PDF所使用的笔画类型
     *
     * @return 笔画类型
     */
    PenType getPenType();


    /**
     * 设置PDF主要内容浏览方向
     *
     * @param pageOrientation 文档浏览方向
     * @deprecated 使用 setPageViewDirection(RhPDFViewDirection)
     */
    @Deprecated
    void setPageViewDirection(final PDFPageOrientation pageOrientation);

    /**
     * Replacement for the deprecated PDFPageOrientation overload; getPageViewDirection reports the
     * direction in the same RhPDFViewDirection type.
     */
    void setPageViewDirection(final RhPDFViewDirection pageDirection);

    RhPDFViewDirection getPageViewDirection();

    @Deprecated
    void showPresetSignaturesView();

    /**
     * 展示页面缩略图视图
     */
    void showThumbnailsView();

    void onBackPressed();

    void onConfigurationChanged(final Configuration newConfig);

    String getFileName();

    String getFilePath();

    String getFilePathOrUrl();

    void close();

    boolean isNightModeEnabled();

    void retrieveStamps();

    InternalMessagePoster createMessagePoster();

    void postContextEvent(final String eventType, final Bundle extras);

    <Y extends PDFContentModeEventListener> void setContentModeEventListener(final Y contentModeEventListener);

    <Y extends StampsInfoRetrieveCallback> void setStampsInfoRetrieveCallback(final Y stampsInfoRetrieveCallback);

    <Y extends PDFPageEventListener> void setPageEventListener(final Y pageEventListener);

    <Y extends DigitalSignatureRetrieveCallback> void setDigitalSignatureRetrieveCallback(final Y digitalSignatureRetrieveCallback);

    <Y extends ErrorCallback> void setErrorCallback(final Y errorCallback);

    /**
     * 笔画类型
     */
    enum PenType {
        /**
         * 硬笔
         *
         */
        HARD_TRIMMED,

        /**
         * 软笔
         *
         */
        SOFT,

        /**
         * 橡皮擦
         *
         */
        ERASER
    }

    /**
     * Both methods take the same map shape, one generic over the item subtype and one fixed to
     * PDFStampItem; an implementer must supply both.
     */
    interface StampsInfoRetrieveCallback {
        <I extends PDFStampItem> void onStampListRetrieved(Map<Integer, SparseArray<I>> pdfStampItems);

        void onStampsRetrieved(Map<Integer, SparseArray<PDFStampItem>> pdfStampItems);
    }

    interface PDFContentModeEventListener {
        /**
         * toContentMode is matched by value. 0x01 is CONTENT_ANNOTATION, CONTENT_SIGN and
         * CONTENT_WRITE alike, and 0x02 is both CONTENT_TEXT and CONTENT_SELECT.
         */
        void onContentModeChanged(int toContentMode);
    }

    /**
     * No adaptor exists for this interface, so every implementer supplies all four methods.
     */
    interface PDFPageEventListener {
        void onPenTypeChanged(final PenType from, final PenType to);

        void onViewDirectionChanged(final RhPDFViewDirection oldViewDirection, final RhPDFViewDirection viewDirection);

        /**
         * 页面切换/滚动都会回调，用于提供给开发者阅览进度
         *
         * @param currentPage    当前PDF阅览进度
         * @param totalPageCount PDF文档总页数
         */
        void onPageChanged(final int currentPage, final int totalPageCount);

        /**
         * 手写数据应用回调
         *
         * @param animated 手写数据应用是否带动画效果
         */
        void onHandWrittenDataApplied(final boolean animated);
    }

    /**
     * Like the stamp callback, it pairs a fixed-type method with a generic one, and both must be
     * implemented.
     */
    interface DigitalSignatureRetrieveCallback {
        /**
         * 数字签名检索完成回调
         *
         * @param pdfDigitalSignatureMap key为页面序号，value为该页的数字签名列表
         */
        void onDigitalSignaturesRetrieved(Map<Integer, SparseArray<PDFDigitalSignature>> pdfDigitalSignatureMap);

        <I extends PDFDigitalSignature> void onDigitalSignatureListRetrieved(Map<Integer, SparseArray<I>> pdfDigitalSignatureMap);
    }

    interface ErrorCallback {

        <E extends PDFDocumentSaveIgnoredEvent> void onSaveIgnored(final E pdfSaveIgnoredEvent);

        void onOutOfMemory();

        void onErrorRaised(final Throwable e);
    }

    /**
     * Empty bodies for all three methods let a subclass override only the events it needs.
     */
    abstract class ErrorAdaptor implements ErrorCallback {
        @Override
        public  <E extends PDFDocumentSaveIgnoredEvent> void onSaveIgnored(E pdfSaveIgnoredEvent) { }

        /**
         * Deprecated here even though the interface method itself carries no such mark.
         */
        @Deprecated
        @Override
        public void onOutOfMemory() { }

        /**
         * The empty default drops the throwable unless a subclass overrides it.
         */
        @Override
        public void onErrorRaised(Throwable e) { }

    }

}
