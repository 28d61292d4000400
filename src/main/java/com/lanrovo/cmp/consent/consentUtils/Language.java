/*
 * Wraps a checked two-letter lowercase language code that Android can pass between components as a
 * Parcelable. Equality and hash depend only on that code.
 */
package com.lanrovo.cmp.consent.consentUtils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class Language implements Parcelable {

    /**
     * Restores the value written by writeToParcel without checking it again.
     */
    protected Language(Parcel in) {
        value = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<Language> CREATOR = new Creator<Language>() {
        @Override
        public Language createFromParcel(Parcel in) {
            return new Language(in);
        }

        @Override
        public Language[] newArray(int size) {
            return new Language[size];
        }
    };

    // two letter language code
    private String value;

    /**
     * Input is lowercased first, so "EN" becomes "en". Anything that is not exactly two letters a
     * to z, such as "e1" or "eng", throws.
     */
    public Language(String language) throws IllegalArgumentException {
        String lowercase = language.toLowerCase();
        char[] lowerCharacters = lowercase.toCharArray();
        int invalidCharactersCount = 0;
        for (char character : lowerCharacters) {
            if(!"abcdefghijklmnopqrstuvwxyz".contains(character+"")) invalidCharactersCount++;
        }
        if(lowercase.length() != 2 || invalidCharactersCount > 0)
            throw new IllegalArgumentException("Bad language naming.");
        this.value = lowercase;
    }

    public static Language defaultLanguage(){
        return new Language("en");
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    @Override
    public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    Language language = (Language) o;
    return value != null ? value.equals(language.value) : language.value == null;
}

    @Override
    public int hashCode() {

        // Hashes the single value, so equal languages share a hash, as equals requires.
        return Arrays.hashCode(new Object[]{value});
    }
}
