/*
 * Holds one entry's name, number and sort key, and also keeps a copy of the number with dashes and
 * whitespace removed.
 */
package com.dormerel.fiftytone.utils.Tools;

import android.graphics.drawable.Drawable;

public class CountryModel {
        /***
         * 名字
         */
        public String countryName;
        /***
         * 电话
         */
        public String countryNumber;
        /***
         * 简洁的电话
         */
        public String simpleCountryNumber;
        /***
         * 联系人头像
         */
        public Drawable contactPhoto;
        /***
         * 排序
         */
        public String countrySortKey;

        public CountryModel(String countryName, String countryNumber,
                            String countrySortKey) {
            this.countryName = countryName;
            this.countryNumber = countryNumber;
            this.countrySortKey = countrySortKey;
            if (countryNumber != null) {
                // Every dash and whitespace character is dropped, so "+86 10-1234" becomes
                // "+86101234"; a null number leaves simpleCountryNumber null.
                this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s",
                        "");
            }
        }
    }
