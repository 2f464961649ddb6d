/*
 * Declares what the reader's parts can ask of the screen that hosts them. This covers night mode,
 * switching between the content, progress and controller views, and reaching the activity, its
 * fragment managers and views. It also covers toasts, UI-thread work, the reader view, the bottom
 * status bar, the custom navigation tab creator and the page layout.
 */
package com.evtania.app.pdf.viewer;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.evtania.app.pdf.params.PDFPageLayout;
import com.evtania.app.pdf.params.navigation.CustomNavigationTabCreator;
import com.evtania.app.pdf.viewer.page.PDFReader;

public interface RhPDFUIContextApi {

	boolean isNightModeEnabled();

	void toggleNightMode();

	void showContentView();

	void showContentProgressView();

	/**
	 * Same as the no-argument form, but carries a message to show with the progress indicator.
	 */
	void showContentProgressView(String message);

	void hideContentProgressView();

	void hideContentView();

	void showControllersView();

	void hideControllersView();

	View getRootView();

	Activity getActivity();

	FragmentManager getFragmentManager();

	/**
	 * Support-library manager, separate from the framework manager returned by getFragmentManager;
	 * support fragments must go through this one.
	 */
	android.support.v4.app.FragmentManager getSupportFragmentManager();

	<T extends View> T findViewById(@IdRes int id);

	void toast(@StringRes int stringId);

	void toast(String message);

	void runOnUiThread(Runnable runnable);

	PDFReader getReaderView();

	void popupBottomStatusMessage(String message);

	void notifyCustomTabCreatorChanged(CustomNavigationTabCreator customTabCreator);

	CustomNavigationTabCreator getCustomTabCreator();

	void popupBottomStatusBar(String size);

	void hideBottomStatusBar();

	void startActivity(Intent intent);

	void setPageLayout(@Nullable PDFPageLayout pageLayout);
}
