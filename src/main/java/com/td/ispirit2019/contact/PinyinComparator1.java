package com.td.ispirit2019.contact;

import java.util.Comparator;

public class PinyinComparator1 implements Comparator<Contacter> {
    @Override
    public int compare(Contacter example, Contacter example2) {
        // "@" always sorts first and "#" always sorts last. Other values compare as plain strings,
        // and both sortLetters must be non-null.
        if (example.getSortLetters().equals(example2.getSortLetters())) {
            return 0;
        } else if (example.getSortLetters().equals("@")
                || example2.getSortLetters().equals("#")
                ) {
            return -1;
        } else if (example.getSortLetters().equals("#")
                || example2.getSortLetters().equals("@")
                ) {
            return 1;
        } else {
            return example.getSortLetters().compareTo(example2.getSortLetters());
        }
    }
}
