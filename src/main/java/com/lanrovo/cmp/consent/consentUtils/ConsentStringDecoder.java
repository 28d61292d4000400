/*
 * Turns a URL-safe Base64 consent string into ConsentData by reading fixed-width fields in order
 * from the front of its bit string. A 173-bit header comes first: version, two dates, cmpId,
 * cmpVersion, screen, language, vendor list version, 24 purpose bits, max vendor id and an
 * encoding flag. A bitfield or a list of ranges follows it. Invalid field values give null, while
 * a string too short for a field throws from BitReader.
 */
package com.lanrovo.cmp.consent.consentUtils;

import java.util.ArrayList;
import java.util.Date;

public class ConsentStringDecoder {

    /**
     * Consumes the bit string from the front, so each readBits call continues where the last one
     * stopped. Asking for more bits than remain throws StringIndexOutOfBoundsException.
     */
    private static class BitReader {

        private String remaining;

        public BitReader(String remaining) {
            this.remaining = remaining;
        }

        public String readBits(int count){
            String bits = this.remaining.substring(0, count);
            this.remaining = this.remaining.substring(count);
            return bits;
        }

    }

    public static ConsentData decode(String string) throws IllegalArgumentException{

        String bits = BitStringCodec.fromBase64Url(string);
        if( !BitEncoder.isBinaryString(bits) ) return null;
        BitReader bitReader = new BitReader(bits);

        // Field widths and order must match ConsentStringEncoder.toBitString, which writes the
        // same 156 bits before the vendor section.
        Long version       = BitEncoder.parseBinary(bitReader.readBits(6)); if(version == null) return null;
        Date created       = BitEncoder.decodeDate(bitReader.readBits(36));
        Date updated       = BitEncoder.decodeDate(bitReader.readBits(36));
        Long cmpId         = BitEncoder.parseBinary(bitReader.readBits(12));
        Long cmpVersion    = BitEncoder.parseBinary(bitReader.readBits(12));
        Long screen        = BitEncoder.parseBinary(bitReader.readBits(6));
        Language language  = BitEncoder.decodeLanguage(bitReader.readBits(12));
        Long vendorVersion = BitEncoder.parseBinary(bitReader.readBits(12));
        ArrayList<Integer> purposeIds = bitsToIds(bitReader.readBits(24));
        Long maxVendorId = BitEncoder.parseBinary(bitReader.readBits(16));
        // A 0 selects a bitfield of maxVendorId bits; a 1 selects range entries.
        String rangeEncoding = bitReader.readBits(1);

        if(created == null || updated == null || cmpId == null || cmpVersion == null || screen == null
        || language == null || vendorVersion == null || purposeIds == null || maxVendorId == null
        || rangeEncoding == null || rangeEncoding.length() != 1)
            return null;


        ArrayList<Integer> ids;
        switch (rangeEncoding) {
            case "0": ids = readBitfield(bitReader, maxVendorId.intValue()); break;
            case "1": ids = readRanges(bitReader, maxVendorId.intValue()); break;
            default: return null;
        }

        if(ids == null) return null;

        return new ConsentData(
                version.intValue(),
                created,
                updated,
                screen.intValue(),
                language,
                cmpId.intValue(),
                cmpVersion.intValue(),
                vendorVersion.intValue(),
                purposeIds,
                ids,
                maxVendorId.intValue()
        );
    }

    /**
     * Example: with maxVendorId 4 and bits 1001, vendors 1 and 4 are returned.
     */
    private static ArrayList<Integer> readBitfield(BitReader bitReader, int maxVendorId){
        int size = maxVendorId;
        String bits = bitReader.readBits(size);
        if(bits.length() != size) return null;
        return bitsToIds(bits);
    }

    /**
     * Reads a default-consent bit and a 12-bit entry count. Each entry is either a single 16-bit
     * id (type 0) or an inclusive 16-bit start and end (type 1).
     */
    private static ArrayList<Integer> readRanges(BitReader bitReader, int maxVendorId){

        Boolean defaultConsent = BitEncoder.decodeBoolean(bitReader.readBits(1));
        Long numberOfEntries = BitEncoder.parseBinary(bitReader.readBits(12));

        if(defaultConsent == null || numberOfEntries == null) return null;

        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; i < numberOfEntries; i++) {

            String entryType = bitReader.readBits(1);
            if(entryType.length() != 1) return null;

            switch (entryType){

                case "0": {
                    Long id = BitEncoder.parseBinary(bitReader.readBits(16));
                    if(id == null) return null;
                    ids.add(id.intValue());
                    break;
                }

                case "1": {
                    Long startId = BitEncoder.parseBinary(bitReader.readBits(16));
                    Long endId = BitEncoder.parseBinary(bitReader.readBits(16));
                    if(startId == null || endId == null) return null;
                    // A start above the end adds no ids.
                    for (int j = startId.intValue(); j <=  endId; j++) {
                        ids.add(j);
                    }
                    break;
                }

                default: return null;

            }

        }

        // with default consent the entries list the vendors without consent
        if(defaultConsent){
            // Example: maxVendorId 5, default true and one range 2 to 3 give [1, 4, 5].
            ArrayList<Integer> tempIds = new ArrayList<>();
            for (int id = 1; id <= maxVendorId; id++) {
                if(!ids.contains(id))
                    tempIds.add(id);
            }
            ids = tempIds;
        }

        return ids;
    }



    /**
     * Ids are the 1-based positions of '1' bits, so "0110" gives [2, 3].
     */
    private static ArrayList<Integer> bitsToIds(String bits){
        ArrayList<Integer> ids = new ArrayList<>();
        int id = 1;
        for (char bit : bits.toCharArray()) {
            if (bit == '1') ids.add(id);
            id++;
        }
        return ids;
    }

}
