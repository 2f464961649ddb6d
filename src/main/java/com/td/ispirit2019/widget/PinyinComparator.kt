package com.td.ispirit2019.widget

import com.td.ispirit2019.model.User
import java.util.Comparator

/**
 * Orders users by pinyin, ignoring case. Users whose pinyin does not start with a letter A to Z
 * come last, as "#" does on the letter bar.
 */
class PinyinComparator : Comparator<User> {
    override fun compare(o1: User, o2: User): Int {
        val p1 = o1.user_name_pinyin.orEmpty().uppercase()
        val p2 = o2.user_name_pinyin.orEmpty().uppercase()
        val letter1 = p1.isNotEmpty() && p1[0] in 'A'..'Z'
        val letter2 = p2.isNotEmpty() && p2[0] in 'A'..'Z'
        if (letter1 != letter2) {
            return if (letter1) -1 else 1
        }
        return p1.compareTo(p2)
    }
}
