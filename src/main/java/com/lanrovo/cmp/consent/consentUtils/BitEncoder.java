/*
 * Converts values to and from strings of '0' and '1' characters. Numbers, dates, booleans and
 * two-letter languages are written as fixed-width fields padded with zeros on the left, and the
 * decode methods parse such fields back, returning null where the input does not fit. The encoders
 * share encodeLong and padLeft, and the language codec works in 6-bit letters.
 */
package com.lanrovo.cmp.consent.consentUtils;

import java.util.Date;

public class BitEncoder {

    /**
     * Width of one letter field: 6 bits hold the alphabet indices 0 to 25, so a two-letter
     * language takes 12 bits.
     */
    private static int letterBits = 6;

    /**
     * Returns null instead of throwing when the text is empty, has other characters, or has a
     * value above Long.MAX_VALUE, so callers test for null.
     */
    public static Long parseBinary(String binary){
        Long value;
        try{ value = Long.parseLong(binary, 2); }
        catch (Exception e){ value = null; }
        return value;
    }

    /**
     * Prepends bitCount zeros. A zero or negative count leaves the bits unchanged.
     */
    public static String padLeft(int bitCount, String bits){
        String padded = bits;
        for (int i = 0; i < bitCount; i++) {
            padded = "0".concat(padded);
        }
        return padded;
    }

    /**
     * Negative numbers and negative sizes give null. Example: encodeLong(5, 6) turns "101" into
     * "000101".
     */
    public static String encodeLong(long number, int size){
        if(number < 0 || size < 0) return null;
        String bits = Long.toBinaryString(number);
        int neededBits = size - bits.length();
        bits = padLeft(neededBits, bits);
        return bits;
    }

    /**
     * Each character becomes its 6-bit alphabet index, so "en" gives 000100 then 001101. Any
     * character that is not a letter makes the whole result null.
     */
    public static String encodeLanguage(Language language, int size){
        if(size < 0) return null;
        String string = "";
        char[] characters = language.toString().toCharArray();
        for (char character : characters) {
            String letterBits = encodeLetter(character+"", BitEncoder.letterBits);
            if(letterBits == null) return null;
            string = string.concat(letterBits);
        }

        int neededBits = size - string.length();
        string = padLeft(neededBits, string);

        return string;
    }

    /**
     * The index ignores case, so 'A' and 'a' both give 0. The result is null unless the input is
     * exactly one letter and size is non-negative.
     */
    public static String encodeLetter(String letter, int size){
        String lowercase = "abcdefghijklmnopqrstuvwxyz";
        int position = lowercase.indexOf(letter.toLowerCase());
        return lowercase.contains(letter.toLowerCase()) && letter.length() == 1 && size >= 0 ? encodeLong(position, size) : null ;
    }

    public static String encodeDate(Date date, int size){
        if(size < 0) return null;
        // Stored in tenths of a second, so the last two digits of the milliseconds are dropped.
        // decodeDate multiplies by 100 to restore the rest.
        long deciseconds = date.getTime() / 100;
        String bits = encodeLong(deciseconds, size);
        return bits;
    }

    public static String encodeBoolean(boolean value, int size){
        if(size < 0) return null;
        String bits;
        if(value) bits = "1";
        else bits = "0";
        int neededBits = size - bits.length();
        bits = padLeft(neededBits, bits);
        return bits;
    }

    /**
     * Only "0" and "1" map to a value; any other text, including longer strings, yields null.
     */
    public static Boolean decodeBoolean(String bit){
        Boolean value;
        switch (bit){
            case "1": value = true; break;
            case "0": value = false; break;
            default: value = null;
        }
        return value;
    }

    public static Date decodeDate(String bits){
        Long value = parseBinary(bits);
        if(value == null) return null;
        return new Date(value * 100);
    }

    public static String decodeLetter(String bits){
        Long value = parseBinary(bits);
        if(value == null) return null;
        String lowercase = "abcdefghijklmnopqrstuvwxyz";
        char[] chars = lowercase.toCharArray();
        // The parsed value selects the letter by alphabet index, the inverse of encodeLetter.
        return chars[value.intValue()]+"";
    }

    public static Language decodeLanguage(String bits) throws IllegalArgumentException {
        String string = "";
        // Walks the bits in 6-bit steps, so a 12-bit field yields two letters, which the Language
        // constructor then checks.
        for (int i = 0; i < bits.length(); i+= letterBits) {
            String letterBits = bits.substring(i, i + BitEncoder.letterBits);
            String letter = decodeLetter(letterBits);
            if(letter == null) return null;
            string = string.concat(letter);
        }
        return new Language(string);
    }

    /**
     * An empty string counts as binary.
     */
    public static boolean isBinaryString(String string) {
        boolean result = true;
        for (char character : string.toCharArray()) {
            if(character !=  '0' && character != '1'){
                result = false;
                break;
            }
        }
        return result;
    }

}
