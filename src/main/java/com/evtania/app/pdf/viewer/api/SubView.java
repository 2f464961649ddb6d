/*
 * Defines the common base for the reader's auxiliary views, such as menus, tool panels and
 * dialogs, each identified by a SubViewType. A subclass keeps the reader it was built with and
 * forwards activity lookup, theme colours, visibility toggling and message receiver creation to
 * it. create() is final and only calls createInternal(), so subclasses supply the build step
 * without changing the public entry point. show, hide, isVisible and destroy are left for each
 * subclass to implement. Internal events arrive through handleInternalEvent, which does nothing
 * unless overridden.
 */
package com.evtania.app.pdf.viewer.api;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.evtania.app.base.event.InternalMessageReceiver;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;

/**
 * The constructor calls the no-argument Handler constructor implicitly, which binds to the Looper
 * of the constructing thread, so a sub view must be created on a thread that has one.
 */
public abstract class SubView extends Handler {
    /**
     * Every helper below delegates to this reference, so a null reader makes each of them throw
     * NullPointerException when called.
     */
    protected final RhPDFReaderApi reader;

    protected SubView(RhPDFReaderApi reader) {
        this.reader = reader;
    }

    protected Activity getContext() {
        return reader.getActivity();
    }

    /**
     * 创建子视图
     */
    public final void create() {
        // Nothing here guards against repeated calls; each create() runs createInternal() again.
        createInternal();
    }

    /**
     * 创建内部消息接收器
     */
    public InternalMessageReceiver createMessageReceiver() {
        return reader.createMessageReceiver();
    }

    /**
     * 获取PDF文件阅读器视图
     */
    public RhPDFReaderApi getViewer() {
        return reader;
    }

    /**
     * 子视图类型
     */
    public enum SubViewType {
        // 数字签名信息查看窗
        DIGITAL_SIGNATURE_INFO,
        // 文件附件
        FILE_ATTACHMENT,
        // 选项菜单
        OPTIONS_MENU,
        // 文档大纲
        OUTLINES_LIST,
        // 绘图控制台：画笔、橡皮擦
        DRAW_CONTROLLER,
        // 图片控制台：拉伸缩放
        STAMP_CONTROLLER,
        // 数字签名窗：签名、法人章、时间、二维码、审计
        DIGITAL_SIGN_DIALOG,
        // 数字签名控制台：提交、还原签名、拖动、印章控制
        DIGITAL_SIGN_TOOLS,
        // 文档&应用设置
        PREFERENCES,
        // 缩略图
        THUMBNAILS,
        /**
         * 底部导航栏
         */
        NAVIGATION_MENU,
        /**
         * 助手按钮
         */
        ASSISTIVE_BUTTON,
        /**
         * 文本批注工具框
         */
        TEXT_MARKUP_TOOLS,
        /**
         * 文本注释工具框
         */
        TEXT_ANNOTATION_TOOLS,
        /**
         * 图片批注工具框
         */
        IMAGE_ANNOTATION_TOOLS,
        /**
         * 签字编辑面板
         */
        FREE_TEXT_SIGNATURE_EDITOR,
        /**
         * 页面布局
         */
        PAGE_LAYOUT,
        /**
         * 文本搜索
         */
        SEARCH
    }

    /**
     * 获取子视图类型
     */
    public abstract SubViewType getViewType();

    protected abstract void createInternal();

    /**
     * 子视图显示
     */
    public abstract void show();

    /**
     * 子视图隐藏
     */
    public abstract void hide();

    /**
     * 视图是否显示
     */
    public abstract boolean isVisible();

    /**
     * 子视图销毁
     */
    public abstract void destroy();

    /**
     * The colour getters ask the reader on every call and cache nothing, so a colour changed on
     * the reader shows up on the next call.
     */
    protected int getPrimaryColor() {
        return reader.getPrimaryColor();
    }

    protected int getPrimaryControlColor() {
        return reader.getPrimaryControlColor();
    }

    protected int getPrimaryDarkColor() {
        return reader.getPrimaryDarkColor();
    }

    protected int getAccentColor() {
        return reader.getAccentColor();
    }

    protected int getControllerActivatedColor() {
        return reader.getControllerActivatedColor();
    }

    protected int getNormalTextColor() {
        return reader.getNormalTextColor();
    }

    protected int getDisabledTextColor() {
        return reader.getDisabledTextColor();
    }

    /**
     * Varargs lets a caller hide any number of views at once.
     */
    protected void visibilityGone(View... views) {
        reader.visibilityGone(views);
    }

    protected void visibilityShow(View... views) {
        reader.visibilityShow(views);
    }

    /**
     * 处理内部消息事件
     *
     * @param event  内部消息事件名称
     * @param params 消息参数
     */
    public void handleInternalEvent(String event, Bundle params) {

    }
}
