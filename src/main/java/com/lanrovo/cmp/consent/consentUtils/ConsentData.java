/*
 * Holds one consent record as plain fields: dates, screen, language, cmpId and cmpVersion, vendor
 * list version, purpose ids, vendor ids and the highest vendor id. ConsentManager builds it from
 * preferences, and ConsentStringDecoder fills it from a decoded string. The bit methods lay the
 * lists out as one bit per id.
 */
package com.lanrovo.cmp.consent.consentUtils;

import java.util.ArrayList;
import java.util.Date;

public class ConsentData {

    public enum EncodingType {

        AUTOMATIC(0), BITFIELD(1), RANGE(2);
        private int code;
        EncodingType(int code){
            this.code = code;
        }

    }

    private int version;
    private Date created;
    private Date lastUpdated;
    private int consentScreen;
    private Language consentLanguage;
    private int cmpId;
    private int cmpVersion;
    private int vendorListVersion;
    private ArrayList<Integer> purposes;
    private ArrayList<Integer> vendorIds;
    private int maxVendorId;
    /**
     * Only this initializer assigns the field, so getEncodingType always returns AUTOMATIC.
     */
    private EncodingType encodingType = EncodingType.AUTOMATIC;


    /**
     * The lists are stored by reference, so changes made through the getters or removeVendorId are
     * seen by whoever passed them in.
     */
    public ConsentData(int version, Date created, Date lastUpdated, int consentScreen, Language consentLanguage, int cmpId, int cmpVersion, int vendorListVersion, ArrayList<Integer> purposes, ArrayList<Integer> vendorIds, int maxVendorId) {
        this.version = version;
        this.created = created;
        this.lastUpdated = lastUpdated;
        this.consentScreen = consentScreen;
        this.consentLanguage = consentLanguage;
        this.cmpId = cmpId;
        this.cmpVersion = cmpVersion;
        this.vendorListVersion = vendorListVersion;
        this.purposes = purposes;
        this.vendorIds = vendorIds;
        this.maxVendorId = maxVendorId;
    }



    public Date getCreated() {
        return created;
    }

    /**
     * The Integer parameter makes ArrayList.remove match by value rather than by index. A missing
     * id is ignored.
     */
    public void removeVendorId(Integer id){
        if(vendorIds != null)
            vendorIds.remove(id);
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public int getConsentScreen() {
        return consentScreen;
    }

    public Language getConsentLanguage() {
        return consentLanguage;
    }

    public int getCmpId() {
        return cmpId;
    }

    public int getCmpVersion() {
        return cmpVersion;
    }

    public int getVendorListVersion() {
        return vendorListVersion;
    }

    public ArrayList<Integer> getPurposes() {
        return purposes;
    }

    public int getMaxVendorId() {
        return maxVendorId;
    }

    public EncodingType getEncodingType() {
        return encodingType;
    }

    public ArrayList<Integer> getVendorIds() {
        return vendorIds;
    }

    /**
     * Bit i-1 stands for purpose i over ids 1 to 24. For example, purposes [1, 3] give "101"
     * followed by 21 zeros, and ids above 24 are left out.
     */
    public String toPurposesBits(){
        String string = "";
        for (int i = 1; i <= 24; i++) {
            string = string.concat(purposes.contains(i) ? "1" : "0");
        }
        return string;
    }

    /**
     * One bit per vendor id from 1 to maxVendorId, so a maxVendorId of 0 gives an empty string.
     */
    public String toVendorBits(){
        String string = "";
        for (int i = 1; i <= maxVendorId; i++) {
            string = string.concat(vendorIds.contains(i) ? "1" : "0");
        }
        return string;
    }

}
