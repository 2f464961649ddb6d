/*
 * Declares typed reads and writes of stored key-value preferences, each read taking a default for
 * absent keys. It also covers reading launch extras by name, again with defaults, and replacing a
 * Parcelable extra.
 */
package com.evtania.app.pdf.viewer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;

public interface RhPreferenceApi {

	/**
	 * defValue is what the read yields when the key has no stored value.
	 */
	boolean getBooleanPreference(String key, boolean defValue);

	int getIntPreference(String key, int defValue);

	long getLongPreference(String key, long defValue);

	float getFloatPreference(String key, float defValue);

	String getStringPreference(String key, String defValue);

	void saveBooleanPreference(String key, boolean value);

	void saveIntPreference(String key, int value);

	void saveLongPreference(String key, long value);

	void saveFloatPreference(String key, float value);

	void saveStringPreference(String key, String value);

	Bundle getExtras();

	String getStringExtra(String name, String defValue);

	boolean getBooleanExtra(String name, boolean defValue);

	int getIntExtra(String name, int defValue);

	/**
	 * Exposes the underlying SharedPreferences for callers needing more than the typed accessors.
	 */
	SharedPreferences getUiSharedPreferences();

	<T extends Parcelable> T getParcelableExtra(String name, T defValue);

	<T extends Parcelable> T getParcelableExtra(String name);

	/**
	 * Stores a Parcelable under key among the extras, so later getParcelableExtra calls can read
	 * it.
	 */
	void updateExtra(String key, Parcelable value);
}
