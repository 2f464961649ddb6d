/*
 * Stores small strings Base64-encoded in two places: a private SharedPreferences file and a file
 * under a fixed directory, both named by the same decoded constant. getSP and putSP move values
 * through the preferences, while getNO and putNO move one value through the file. getV is the
 * shared decoder for stored text and for the encoded constants. The constructor must run before
 * getSP or putSP so that preferences is set; the file methods do not use it.
 */
package com.caltemex.showpdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import srvSeal.Base64;

class AppCache { 
	private SharedPreferences preferences;

	public static final String SERIAL_NO = "SERIAL_NO";
	/**
	 * Kept Base64-encoded and passed through getV at each use, so it is never used as a literal
	 * path.
	 */
	private static final String SERIAL_NO_FILEPATH = "L3N0b3JhZ2UvZW11bGF0ZWQvMC9BbmRyb2lkL2RhdGEvY29tLmRpYW5qdS5zZXJpYWxubw==";
	private static final String CHARSET = "utf-8";
	private static final String DJCONFIG = "ZGpjb25maWc=";

	public AppCache(Context context) {
		// The preferences file name is the decoded DJCONFIG, the same name getNO and putNO use for
		// the serial file.
		preferences = context.getSharedPreferences(getV(DJCONFIG), Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when the key is missing or holds an empty string; otherwise it decodes the stored
	 * Base64 through getV.
	 */
	public String getSP(String key) {
		String value = preferences.getString(key, "");

		if (TextUtils.isEmpty(value))
			return value;

		return getV(value);
	}

	public void putSP(String key, String value) {
		// An empty or null value returns early, so the existing entry stays and cannot be cleared
		// through this method.
		if (TextUtils.isEmpty(value))
			return;

		try {
			String v = Base64.encodeToString(value.getBytes(CHARSET));
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString(key, v);
			// commit writes synchronously, so a getSP that follows sees the new value.
			edit.commit();
		} catch (IOException e) {
			// donothing
		}
	}

	// Base64-decodes the given text; returns "" for empty input or on failure
	private static String getV(String v) {
		if (TextUtils.isEmpty(v))
			return "";

		String value = "";
		try {			
			value = new String(Base64.decode(v), CHARSET);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return value;
	}
	
	private void testPrint(String v) {
		try {			
			String value = Base64.encodeToString(v.getBytes(CHARSET));
			System.out.println(v + "=" + value);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			System.out.println(v + "=null");
		}
	}

	/**
	 * Reads the whole file in 2048-byte chunks and Base64-decodes it; a missing or zero-length
	 * file, or an IOException, gives "".
	 */
	public String getNO(){
		File file = new File(getV(SERIAL_NO_FILEPATH), getV(DJCONFIG));
		if (!file.exists() || file.length() <= 0)
			return "";

		try {
			InputStream is = new FileInputStream(file);
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			is.close();
			output.close();

			byte[] result = output.toByteArray();

			// Uses the platform default charset, which is safe here because the file holds only
			// Base64 text written by putNO.
			String no = new String(result);
			return getV(no);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Creates the directory and the file when needed, then overwrites the content with the Base64
	 * of serialNo.
	 */
	public void putNO(String serialNo){
		try {
			File file_dir = new File(getV(SERIAL_NO_FILEPATH));
			File file = new File(getV(SERIAL_NO_FILEPATH), getV(DJCONFIG));
			if (!file_dir.exists()) {
				file_dir.mkdirs();
			}
			if(!file.exists()){
				file.createNewFile();
			}

			String no = "";
			// With an empty serialNo the file is truncated to zero bytes, so a later getNO returns
			// "" through its length check.
			if(!TextUtils.isEmpty(serialNo))
				no = Base64.encodeToString(serialNo.getBytes(CHARSET));

			FileOutputStream fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(no.getBytes());
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (IOException e) {
			// donothing
		}

	}

}
