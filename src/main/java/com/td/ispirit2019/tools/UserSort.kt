/*
 * Orders the mentioned users by name with a Chinese-locale Collator, keeping one user per name.
 */
package com.td.ispirit2019.tools

import com.td.ispirit2019.widget.AtEntity
import java.text.Collator
import java.util.Collections
import java.util.Locale

/**
 *Description: 用户首字母排序
 */
object UserSort {
    /**
     *  如有＠用户，需要按首字母顺序排列
     */
    fun sortAtUser(atUsers: List<AtEntity>):  ArrayList<AtEntity>{
        val data = ArrayList<AtEntity>()
        try {
            val map=HashMap<String,AtEntity>()
            for (atuser :AtEntity in atUsers) {
                // Keyed by userName, so a later user with the same name replaces the earlier one.
                map[atuser.userName] = atuser
            }

            val set=map.keys
            val list=ArrayList<String>(set)
            Collections.sort(list, Collator.getInstance(Locale.CHINA))
            for (name:String in list) {
                data.add(map[name]!!)
            }
        }catch (e: Exception){
            // Any exception is only logged, and the list built so far, possibly empty, is
            // returned.
            e.printStackTrace()
        }
        return data
    }

}
