package com.dormerel.fiftytone.utils.Tools;

import java.util.Comparator;

/**
 * @description 按首字母排序，"@"排在最前，"#"排在最后
 */

public class CountryComparator implements Comparator<CountrySortModel> {

    @Override
    public int compare(CountrySortModel o1, CountrySortModel o2) {

        // Equal letters, "@" and "@" or "#" and "#" too, sort the same. Otherwise "@" in o1 or "#"
        // in o2 wins before the letters are compared, so if o1 is "@" and o2 is "#" the result is
        // -1. Null sortLetters in o1 throws.
        if (o1.sortLetters.equals(o2.sortLetters)) {
            return 0;
        } else if (o1.sortLetters.equals("@")
                || o2.sortLetters.equals("#")) {
            return -1;
        } else if (o1.sortLetters.equals("#")
                || o2.sortLetters.equals("@")) {
            return 1;
        } else {
            // Plain String order, which is case-sensitive: "B" sorts before "a".
            return o1.sortLetters.compareTo(o2.sortLetters);
        }
    }

}
