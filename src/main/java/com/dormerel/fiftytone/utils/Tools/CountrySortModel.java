package com.dormerel.fiftytone.utils.Tools;

/**
 * A CountryModel with the letter CountryComparator sorts by: "@" first, "#" last, else A-Z.
 */
public class CountrySortModel extends CountryModel {
    /**
     * Not set by the constructor, so it stays null until a caller assigns it.
     */
    public String sortLetters;

    public CountrySortModel(String countryName, String countryNumber, String countrySortKey) {
        super(countryName, countryNumber, countrySortKey);
    }
}
