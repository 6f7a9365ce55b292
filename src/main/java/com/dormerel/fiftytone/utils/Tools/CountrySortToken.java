/*
 * Holds three string fields used for sorting an entry; the constructor sets each to an empty
 * string, not null.
 */
package com.dormerel.fiftytone.utils.Tools;

public class CountrySortToken {
    /*** 简拼 */
    public String simpleSpell;
    /*** 全拼 */
    public String wholeSpell;

    /*** 分类依据的char字符 */
    public String chName;

    public CountrySortToken() {
        simpleSpell = "";
        wholeSpell = "";
        chName = "";
    }
}
