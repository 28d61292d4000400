/*
 * Packs a bit string into bytes and writes it as URL-safe Base64 without padding, and turns such
 * text back into a bit string. toBase64Url first pads the bits to whole bytes, so a decoded string
 * can end with up to 7 extra zero bits.
 */
package com.lanrovo.cmp.consent.consentUtils;

import android.util.Base64;

import java.util.regex.Pattern;

public class BitStringCodec {

    public static String toBase64Url(String value){
        byte[] bytes = toBytes(value);
        String encoded = encodeBase64Url(bytes);
        return encoded;
    }

    public static String toBitString(byte[] bytes){
        String bitString = "";
        for (byte aByte : bytes) {
            // Masking with 0xFF reads the byte as unsigned, and the %8s format with spaces swapped
            // for zeros keeps leading zeros. For example, byte 5 becomes 00000101 and byte -1
            // becomes 11111111.
            bitString = bitString.concat(String.format("%8s", Integer.toBinaryString(aByte & 0xFF)).replace(' ', '0'));
        }
        return bitString;
    }

    public static String fromBase64Url(String value){
        byte[] decoded = decodeBase64Url(value);
        return toBitString(decoded);
    }

    private static String encodeBase64Url(byte[] bytes){
        String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        // Pattern.quote is needed because replaceAll takes a regex, and a bare + is a quantifier
        // there.
        String urlEncoded = encoded.replaceAll(Pattern.quote("+"), "-")
                                   .replaceAll("/", "_")
                                   .replaceAll("=", "");
        return  urlEncoded;
    }

    private static byte[] decodeBase64Url(String value){
        // Only the alphabet swap is undone; the stripped '=' padding is not added back.
        String base64 = value.replaceAll("-", "+")
                        .replaceAll("_", "/");
        return Base64.decode(base64.getBytes(), Base64.NO_WRAP);
    }

    private static byte[] toBytes(String bits){
        String string = "";
        // Pads on the right, so 10 bits get 6 zeros and fill 2 bytes.
        int patch = bits.length() % 8;
        if(patch != 0){
            StringBuilder patchBuilder = new StringBuilder();
            for (int i = 0; i < 8-patch; i++) {
                patchBuilder.append('0');
            }
            string = bits.concat(patchBuilder.toString());
        }
        else string = bits;

        byte[] bytes = new byte[string.length() / 8];
        for (int i = 0; i < bytes.length; i++) {
            int result = Integer.parseInt(string.substring(i * 8, i * 8 + 8), 2);
            bytes[i] = (byte) result;
        }
        return bytes;
    }

}
