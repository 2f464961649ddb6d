package com.td.core.ext

import android.os.Parcelable
import com.tencent.mmkv.MMKV

/*
 * Key-value helpers over MMKV.defaultMMKV(). Each comes in the forms the code calls: as an
 * extension on any object (`getMMKVString("k")` inside a class) and with that object as the first
 * argument (`getMMKVString(this, "k")`). The object only names the caller: every form reads and
 * writes the one default store (both forms are kept apart on the JVM by @JvmName). A missing key
 * reads as the default.
 */

fun Any.getMMKVString(key: String, default: String = ""): String = getMMKVString(this, key, default)

@JvmName("getMMKVStringOf")
fun getMMKVString(any: Any, key: String, default: String = ""): String =
    MMKV.defaultMMKV().decodeString(key, default) ?: default

fun Any.getMMKVBool(key: String, default: Boolean = false): Boolean = getMMKVBool(this, key, default)

@JvmName("getMMKVBoolOf")
fun getMMKVBool(any: Any, key: String, default: Boolean = false): Boolean = MMKV.defaultMMKV().decodeBool(key, default)

fun Any.getMMKVInt(key: String, default: Int = 0): Int = getMMKVInt(this, key, default)

@JvmName("getMMKVIntOf")
fun getMMKVInt(any: Any, key: String, default: Int = 0): Int = MMKV.defaultMMKV().decodeInt(key, default)

fun Any.getMMKVLong(key: String, default: Long = 0L): Long = MMKV.defaultMMKV().decodeLong(key, default)

/** Null when the key is missing. */
fun <T : Parcelable> Any.getMMKVParcelable(key: String, clazz: Class<T>): T? =
    MMKV.defaultMMKV().decodeParcelable(key, clazz)

/** A null value removes the key. */
fun Any.putMMKVString(key: String, value: String?) = putMMKVString(this, key, value)

@JvmName("putMMKVStringOf")
fun putMMKVString(any: Any, key: String, value: String?) {
    MMKV.defaultMMKV().encode(key, value)
}

fun Any.putMMKVBool(key: String, value: Boolean) = putMMKVBool(this, key, value)

@JvmName("putMMKVBoolOf")
fun putMMKVBool(any: Any, key: String, value: Boolean) {
    MMKV.defaultMMKV().encode(key, value)
}

fun Any.putMMKVInt(key: String, value: Int) = putMMKVInt(this, key, value)

@JvmName("putMMKVIntOf")
fun putMMKVInt(any: Any, key: String, value: Int) {
    MMKV.defaultMMKV().encode(key, value)
}

fun Any.putMMKVParcelable(key: String, value: Parcelable) {
    MMKV.defaultMMKV().encode(key, value)
}

fun removeMMKVValueForKey(any: Any, key: String) {
    MMKV.defaultMMKV().removeValueForKey(key)
}
