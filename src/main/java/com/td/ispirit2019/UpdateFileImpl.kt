/*
 * Implements updateName by showing a fixed message through ToastUtil.
 */
package com.td.ispirit2019

import com.td.ispirit2019.util.ToastUtil

class UpdateFileImpl : IUpdateFile {
    override fun updateName() {
        ToastUtil.show("update file name is hahahahah", 2000)
    }

}
