/*
 * Looks up the device contacts provider for a raw contact whose display_name equals the given name
 * exactly.
 */
package com.td.ispirit2019.contact

import android.content.ContentResolver
import android.net.Uri

object ContactUtil {
    fun checkExist(userName: String,cr: ContentResolver): Boolean {
        val uri = Uri.parse("content://com.android.contacts/raw_contacts")
        val cursor = cr.query(uri, null, "display_name=?", arrayOf(userName), null)
        if (cursor != null) {
            try {
                // One matching row is enough to return true; a null cursor, no rows or a read
                // error all give false.
                if (cursor.moveToNext()) {
                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on the early return too, so the cursor is closed on every path.
                cursor.close()
            }
        }
        return false
    }

}
