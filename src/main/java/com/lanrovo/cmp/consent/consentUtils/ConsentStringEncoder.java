/*
 * Writes ConsentData as a consent string. toBitString lays out the same fixed-width header that
 * ConsentStringDecoder reads, then a vendor section, and encode packs the bits into URL-safe
 * Base64. The vendor section is a 16-bit max vendor id and a flag bit, then either one bit per
 * vendor or a count and a list of ranges. AUTOMATIC builds both forms and keeps the shorter. A
 * field that cannot be encoded throws IllegalArgumentException.
 */
package com.lanrovo.cmp.consent.consentUtils;

import java.util.ArrayList;

public class ConsentStringEncoder {

    /**
     * Inclusive run of vendor ids. The constructor swaps reversed ends, so start never exceeds end
     * and count is at least 1.
     */
    private static class VendorRange {
        public int start;
        public int end;
        public VendorRange(int start, int end) {
            if(start > end){
                this.start = end;
                this.end = start;
            }
            else {
                this.start = start;
                this.end = end;
            }
        }
        public int count(){
            return end - start + 1;
        }
    }

    public static String encode(ConsentData data) throws IllegalArgumentException{
        return BitStringCodec.toBase64Url(toBitString(data));
    }

    /**
     * Same layout as ConsentData.toPurposesBits: ids 1 to 24 in order, one bit each.
     */
    private static String encodePurposes(ArrayList<Integer> purposes){
        String string = "";
        for (int i = 1; i <= 24; i++) {
            string = string.concat(purposes.contains(i) ? "1" : "0");
        }
        return string;
    }

    public static String toBitString(ConsentData data) throws IllegalArgumentException {

        ArrayList<String> bits = new ArrayList<>();
        // The version field is always written as the constant 1.
        bits.add(BitEncoder.encodeLong(1, 6));
        bits.add(BitEncoder.encodeDate(data.getCreated(), 36));
        bits.add(BitEncoder.encodeDate(data.getLastUpdated(), 36));
        bits.add(BitEncoder.encodeLong(data.getCmpId(), 12));
        bits.add(BitEncoder.encodeLong(data.getCmpVersion(), 12));
        bits.add(BitEncoder.encodeLong(data.getConsentScreen(), 6));
        bits.add(BitEncoder.encodeLanguage(data.getConsentLanguage(), 12));
        bits.add(BitEncoder.encodeLong(data.getVendorListVersion(), 12));
        bits.add(encodePurposes(data.getPurposes()));

        // A null from any field encoder, such as a negative number or a non-letter language,
        // aborts with IllegalArgumentException.
        String string = "";
        for (String bit : bits) {
            if(bit == null) throw new IllegalArgumentException("One of the arguments is illegal. Not possible to convert it to bits string.");
            string = string.concat(bit);
        }

        switch (data.getEncodingType()){
            case BITFIELD:
                string = string.concat(encodeBitfield(data.getMaxVendorId(), data.getVendorIds()));
                break;
            case RANGE:
                string = string.concat(encodeRanges(data.getMaxVendorId(), data.getVendorIds(), false));
                break;
            case AUTOMATIC: {
                String bitfield = encodeBitfield(data.getMaxVendorId(), data.getVendorIds());
                String range = encodeRanges(data.getMaxVendorId(), data.getVendorIds(), false);
                // Ties go to the range form. Example: maxVendorId 6 with vendors 2, 3, 4 and 6
                // gives a 23-bit bitfield against an 80-bit range form, so the bitfield is used.
                String val = bitfield.length() < range.length() ? bitfield : range;
                string = string.concat(val);
                break;
            }
        }

        return string;
    }


    /**
     * Marks each id from 1 to maxVendorId as allowed or not, then groups consecutive ids whose
     * state differs from defaultConsent into ranges. Example: with defaultConsent false and
     * allowed {2, 3, 4, 6} over 6 ids, the ranges are 2-4 and 6-6.
     */
    private static ArrayList<VendorRange> toRanges(int maxVendorId, ArrayList<Integer> allowed, boolean defaultConsent){
        boolean[] vendors = new boolean[maxVendorId];
        for (int i = 0; i < maxVendorId; i++) {
            vendors[i] = allowed.contains(i + 1);
        }
        int id = 1;
        ArrayList<VendorRange> vendorRanges = new ArrayList<>();
        Integer start = null;
        for (boolean vendor : vendors) {
            if(start == null && vendor != defaultConsent){
                start = id;
            }
            else if(start != null && vendor == defaultConsent){
                vendorRanges.add(new VendorRange(start, id-1));
                start = null;
            }
            id++;
        }
        // Closes a run that is still open at the last id.
        if(start != null){
            vendorRanges.add(new VendorRange(start, id-1));
        }

        return vendorRanges;
    }
    
    /**
     * Output is the 16-bit max vendor id, flag 1, the default-consent bit and a 12-bit entry
     * count. Each range then adds 33 bits for a span or 17 bits for a single id. Callers pass
     * false, so the entries list consented vendors.
     */
    private static String encodeRanges(int maxVendorId, ArrayList<Integer> allowed, boolean defaultConsent) throws IllegalArgumentException {
        String bits = "";
        String maxVendorIdBits = BitEncoder.encodeLong(maxVendorId, 16);
        String defaultConsentBits = BitEncoder.encodeBoolean(defaultConsent, 1);
        ArrayList<VendorRange> ranges = toRanges(maxVendorId, allowed, defaultConsent);
        String numEntries = BitEncoder.encodeLong(ranges.size(), 12);
        if(maxVendorIdBits == null || defaultConsentBits == null || numEntries == null)
            throw new IllegalArgumentException("One of the arguments is illegal. Not possible to convert it to bits string.");
        bits = bits.concat(maxVendorIdBits).concat("1").concat(defaultConsentBits).concat(numEntries);
        for (VendorRange range : ranges) {
            if(range.count() > 1){
                String startId = BitEncoder.encodeLong(range.start, 16);
                String endId = BitEncoder.encodeLong(range.end, 16);
                if(startId == null || endId == null)
                    throw new IllegalArgumentException("One of the arguments is illegal. Not possible to convert it to bits string.");
                bits = bits.concat("1").concat(startId).concat(endId);
            }
            else {
                String vendorId = BitEncoder.encodeLong(range.start, 16);
                if(vendorId == null)
                    throw new IllegalArgumentException("One of the arguments is illegal. Not possible to convert it to bits string.");
                bits = bits.concat("0").concat(vendorId);
            }
        }
        return bits;
    }

    /**
     * Output is the 16-bit max vendor id, flag 0, then one bit for each id from 1 to maxVendorId.
     */
    private static String encodeBitfield(int maxVendorId, ArrayList<Integer> vendorIds) throws IllegalArgumentException {
        String maxVendorIdBits = BitEncoder.encodeLong(maxVendorId, 16);
        if(maxVendorIdBits == null) throw new IllegalArgumentException("Illegal maxVendorId. Not possible to convert it to bits string.");
        String singleBits = "";
        singleBits = singleBits.concat(maxVendorIdBits);
        singleBits = singleBits.concat("0");
        for (Integer i = 1; i <= maxVendorId; i++) {
            singleBits = singleBits.concat(vendorIds.contains(i) ? "1" : "0");
        }
        return singleBits;
    }

}
