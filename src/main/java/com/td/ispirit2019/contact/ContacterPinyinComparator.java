/*
 * Orders contacts by sort letter, putting "@" first, "#" last and the other letters in string
 * order between them.
 */
package com.td.ispirit2019.contact;

import java.util.Comparator;

public class ContacterPinyinComparator implements Comparator<Contacter> {
    @Override
    public int compare(Contacter left, Contacter right) {
        if (left.getSortLetters().equals(right.getSortLetters())) {
            return 0;
        } else if (left.getSortLetters().equals("@")
                || right.getSortLetters().equals("#")
                ) {
            return -1;
        } else if (left.getSortLetters().equals("#")
                || right.getSortLetters().equals("@")
                ) {
            return 1;
        } else {
            // Neither letter is "@" or "#" here, so "B" against "K" gives a negative result.
            return left.getSortLetters().compareTo(right.getSortLetters());
        }
    }
}
