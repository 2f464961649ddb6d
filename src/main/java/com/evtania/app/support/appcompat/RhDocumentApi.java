/*
 * Combines the SDK info, HTTP, PDF, OFD, WPS and image interfaces into one SDK entry point. It
 * adds initialization overloads, lifecycle listener registration, fragment manager and context
 * access, and teardown through destroy.
 */
package com.evtania.app.support.appcompat;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.support.callback.LifecycleListener;

import java.util.List;

/**
 * 设计SDK支持的全部方法为同一个接口.
 */
public interface RhDocumentApi extends RhSDKInfo, HttpRequestApi, RhPDFApi, RhOfdApi, RhWPSApi, RhImageApi {

  /**
   * 启动SDK的历史痕迹.
   */
  enum Original {

    CORDOVA,

    WEBAPP,

    DEEP_LINK,

    NATIVE,

    ;

    /**
     * Null or blank input gives NATIVE. Other input is trimmed and upper-cased, so " webapp "
     * gives WEBAPP. Only WEBAPP and CORDOVA are recognized, so DEEP_LINK is never returned here,
     * and unknown text also falls back to NATIVE.
     */
    public static Original typeOf(String original) {
      if (original == null || original.trim().length() == 0) {
        return NATIVE;
      }
      original = original.trim().toUpperCase();
      if (original.equals("WEBAPP")) {
        return WEBAPP;
      }
      if (original.equals("CORDOVA")) {
        return CORDOVA;
      }
      return NATIVE;
    }
  }

  /**
   * 完成部分SDK的初始化工作.
   */
  RhDocumentApi initialize(String serialNumber);

  RhDocumentApi initialize(String serialNumber, String userName);

  /**
   * 完成部分SDK的初始化工作.
   */
  RhDocumentApi initialize(Product product, String serialNumber, String productCode);

  RhDocumentApi initialize(Product product, String serialNumber);

  RhDocumentApi init(String appId, String appSecret);

  boolean isInitialized();

  String getCurrentEventPrefix();

  Activity getContext();

  RhDocumentApi addLifecycleListener(LifecycleListener listener);

  RhDocumentApi removeLifecycleListener(LifecycleListener listener);

  List<LifecycleListener> getLifecycleListeners();

  void setFragmentManager(FragmentManager supportFragmentManager);

  /**
   * 清理资源.
   */
  void destroy();

  InternalMessagePoster createMessagePoster();

  SDKInitParams getInitParams();
}
