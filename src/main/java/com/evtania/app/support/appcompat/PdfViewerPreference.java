/*
 * Holds PDF viewer settings such as page fit, scroll direction, scale mode, immersive trigger and
 * signature options. Both constructors pass their enumerated inputs through the private safeGet
 * helpers, so an unknown value becomes a default instead of being stored. Of the setters, only
 * setPageScrollDirection applies the same normalization. The others store whatever they are given.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.pdf.params.PDFPageFit;

public class PdfViewerPreference {
  /**
   * Boxed, so it stays null when the constructor without an id is used.
   */
  private Long id;
  private String pageFitType;
  private int pageScaleType = PAGE_SCALE_MANUAL_OFF;
  private String pageScrollDirection;
  private boolean immersiveViewOnclick;
  private int immersiveActionType = PAGE_IMMERSIVE_ON_LONG_PRESS;
  private boolean verifyDigitalSignatureCert;
  private boolean highlightSignature;
  private boolean gpsRequestAllowed;
  private boolean grayscaleSignatureWhenValidationFailed;
  private boolean developerDebugOutput;

  /**
   * These two strings are the only scroll directions this class keeps. safeGetScrollDir turns any
   * other input into VERTICAL.
   */
  public static final String PAGE_SCROLL_VERTICAL = "VERTICAL";
  public static final String PAGE_SCROLL_HORIZONTAL = "HORIZONTAL";

  public static final int PAGE_IMMERSIVE_ON_TOUCH = 1;
  public static final int PAGE_IMMERSIVE_ON_LONG_PRESS = 2;

  /**
   * The manual and auto scale constants share values: MANUAL_OFF and AUTO_ON are both 1, and
   * MANUAL_ON and AUTO_OFF are both 2. A stored 1 therefore matches both MANUAL_OFF and AUTO_ON.
   */
  public static final int PAGE_SCALE_MANUAL_OFF = 1;
  public static final int PAGE_SCALE_MANUAL_ON = 2;
  public static final int PAGE_SCALE_AUTO_ON = 1;
  public static final int PAGE_SCALE_AUTO_OFF = 2;

  /**
   * The long id is boxed into the id field. All other arguments are normalized exactly as in the
   * constructor without an id.
   */
  public PdfViewerPreference(long id,
                             String pageScrollDirection,
                             String pageFitType,
                             int pageScaleType,
                             boolean immersiveViewOnclick,
                             int immersiveActionType,
                             boolean highlightSignature,
                             boolean verifyDigitalSignatureCert,
                             boolean grayscaleSignatureWhenValidationFailed,
                             boolean gpsRequestAllowed,
                             boolean developerDebugOutput) {
    this.id = id;
    this.pageScrollDirection = safeGetScrollDir(pageScrollDirection);
    this.pageFitType = safeGetPageFit(pageFitType);
    this.pageScaleType = safeGetPageScaleType(pageScaleType);
    this.immersiveViewOnclick = immersiveViewOnclick;
    this.immersiveActionType = safeGetImmersiveAction(immersiveActionType);
    this.highlightSignature = highlightSignature;
    this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
    this.grayscaleSignatureWhenValidationFailed = grayscaleSignatureWhenValidationFailed;
    this.gpsRequestAllowed = gpsRequestAllowed;
    this.developerDebugOutput = developerDebugOutput;
  }

  /**
   * Leaves id null, so getId returns null for preferences built here.
   */
  public PdfViewerPreference(String pageScrollDirection,
                             String pageFitType,
                             int pageScaleType,
                             boolean immersiveViewOnclick,
                             int immersiveActionType,
                             boolean highlightSignature,
                             boolean verifyDigitalSignatureCert,
                             boolean grayscaleSignatureWhenValidationFailed,
                             boolean gpsRequestAllowed,
                             boolean developerDebugOutput) {
    this.pageScrollDirection = safeGetScrollDir(pageScrollDirection);
    this.pageFitType = safeGetPageFit(pageFitType);
    this.pageScaleType = safeGetPageScaleType(pageScaleType);
    this.immersiveViewOnclick = immersiveViewOnclick;
    this.immersiveActionType = safeGetImmersiveAction(immersiveActionType);
    this.highlightSignature = highlightSignature;
    this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
    this.grayscaleSignatureWhenValidationFailed = grayscaleSignatureWhenValidationFailed;
    this.gpsRequestAllowed = gpsRequestAllowed;
    this.developerDebugOutput = developerDebugOutput;
  }

  public Long getId() {
    return id;
  }

  public String getPageFitType() {
    return pageFitType;
  }

  /**
   * Stores the value as given, without the safeGetPageFit check the constructors apply.
   */
  public void setPageFitType(String pageFitType) {
    this.pageFitType = pageFitType;
  }

  public int getPageScaleType() {
    return pageScaleType;
  }

  /**
   * Stores the value as given. A 7 set here stays 7, where a constructor would turn it into
   * PAGE_SCALE_MANUAL_ON.
   */
  public void setPageScaleType(int pageScaleType) {
    this.pageScaleType = pageScaleType;
  }

  public String getPageScrollDirection() {
    return pageScrollDirection;
  }

  /**
   * Normalized through safeGetScrollDir, like the constructors.
   */
  public void setPageScrollDirection(String pageScrollDirection) {
    this.pageScrollDirection = safeGetScrollDir(pageScrollDirection);
  }

  public boolean isDeveloperDebugOutput() {
    return developerDebugOutput;
  }

  public void setDeveloperDebugOutput(boolean developerDebugOutput) {
    this.developerDebugOutput = developerDebugOutput;
  }

  public boolean isGpsRequestAllowed() {
    return gpsRequestAllowed;
  }

  public void setGpsRequestAllowed(boolean gpsRequestAllowed) {
    this.gpsRequestAllowed = gpsRequestAllowed;
  }

  public boolean isGrayscaleSignatureWhenValidationFailed() {
    return grayscaleSignatureWhenValidationFailed;
  }

  public void setGrayscaleSignatureWhenValidationFailed(boolean grayscaleSignatureWhenValidationFailed) {
    this.grayscaleSignatureWhenValidationFailed = grayscaleSignatureWhenValidationFailed;
  }

  public boolean isHighlightSignature() {
    return highlightSignature;
  }

  public void setHighlightSignature(boolean highlightSignature) {
    this.highlightSignature = highlightSignature;
  }

  public boolean isImmersiveViewOnclick() {
    return immersiveViewOnclick;
  }

  public void setImmersiveViewOnclick(boolean immersiveViewOnclick) {
    this.immersiveViewOnclick = immersiveViewOnclick;
  }

  public int getImmersiveActionType() {
    return immersiveActionType;
  }

  /**
   * Stores the value as given, without safeGetImmersiveAction.
   */
  public void setImmersiveActionType(int immersiveActionType) {
    this.immersiveActionType = immersiveActionType;
  }

  public boolean isVerifyDigitalSignatureCert() {
    return verifyDigitalSignatureCert;
  }

  public void setVerifyDigitalSignatureCert(boolean verifyDigitalSignatureCert) {
    this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
  }

  /**
   * Accepts only the exact, case-sensitive names AUTO, SCREEN_WIDTH and SCREEN_HEIGHT. Null,
   * "auto" or any other string becomes "AUTO", because equals on a null argument is false.
   */
  private String safeGetPageFit(String pageFit) {
    if (PDFPageFit.AUTO.name().equals(pageFit) || PDFPageFit.SCREEN_WIDTH.name().equals(pageFit) || PDFPageFit.SCREEN_HEIGHT.name().equals(pageFit)) {
      return pageFit;
    } else {
      return PDFPageFit.AUTO.name();
    }
  }

  /**
   * Null or blank input gives VERTICAL. Only the exact string "HORIZONTAL" is kept, so
   * "horizontal" in lower case also becomes VERTICAL.
   */
  private String safeGetScrollDir(String pageScrollDirection) {
    if (pageScrollDirection == null || pageScrollDirection.trim().length() == 0) {
      return PAGE_SCROLL_VERTICAL;
    } else if (PAGE_SCROLL_HORIZONTAL.equals(pageScrollDirection)) {
      return PAGE_SCROLL_HORIZONTAL;
    } else {
      return PAGE_SCROLL_VERTICAL;
    }
  }

  /**
   * Only 1 selects on-touch. Any other value, such as 0 or 5, becomes
   * PAGE_IMMERSIVE_ON_LONG_PRESS.
   */
  private int safeGetImmersiveAction(int immersiveActionType) {
    if (immersiveActionType == PAGE_IMMERSIVE_ON_TOUCH) {
      return PAGE_IMMERSIVE_ON_TOUCH;
    }
    return PAGE_IMMERSIVE_ON_LONG_PRESS;
  }

  /**
   * Only 1 is kept. Any other value, such as 0 or 7, becomes 2 (PAGE_SCALE_MANUAL_ON).
   */
  private int safeGetPageScaleType(int pageScaleType) {
    if (pageScaleType == PAGE_SCALE_MANUAL_OFF) {
      return PAGE_SCALE_MANUAL_OFF;
    } else {
      return PAGE_SCALE_MANUAL_ON;
    }
  }
}
