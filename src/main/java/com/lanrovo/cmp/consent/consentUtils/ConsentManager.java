/*
 * Builds, loads and syncs the consent record kept in ConsentPreferences. createConsentData turns
 * the current purpose and vendor choices in preferences into a ConsentData. syncConsent goes the
 * other way: it decodes the stored consent string and writes unchecked purposes and vendors to
 * disable back into preferences. Preference reads that throw are treated as empty lists or default
 * values. A lazily created static instance holds the preferences until release clears both.
 */
package com.lanrovo.cmp.consent.consentUtils;

import android.content.Context;

import com.lanrovo.cmp.model.Purpose;
import com.lanrovo.cmp.model.Vendor;
import com.lanrovo.cmp.utils.ConsentPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConsentManager {

    private ConsentPreferences preferences;
    /**
     * Created by getInstance; release resets it, so the next call builds a new one from the
     * context it is given.
     */
    private static ConsentManager instance;

    private ConsentManager(Context context){
        this.preferences = ConsentPreferences.getInstance(context);
    }

    public static ConsentManager getInstance(Context context){
        // The context is used only on the first call; later calls return the existing instance
        // whatever context they pass.
        if(instance == null) instance = new ConsentManager(context);
        return instance;
    }

    /**
     * Collects the ids of stored purposes that are not in the unchecked list. createConsentData
     * places this list in the purposes slot.
     */
    private ArrayList<Integer> getNewVendorIds(){
        List<Integer> uncheckedPurposes;
        List<Purpose> purposes;
        try{ uncheckedPurposes = preferences.getUncheckedPurposes(); }
        catch (Exception e){ uncheckedPurposes = new ArrayList<>(); }
        try{ purposes = preferences.getPurposes(); }
        catch (Exception e){ purposes = new ArrayList<>(); }
        ArrayList<Integer> result = new ArrayList<>();
        for (Purpose purpose : purposes) {
            if(!uncheckedPurposes.contains(purpose.getId()))
                result.add(purpose.getId());
        }
        return result;
    }

    /**
     * Collects the ids of vendors from getVendors(true) that report enabled and are not in the
     * disabled list. createConsentData places this list in the vendor ids slot.
     */
    private ArrayList<Integer> getNewPurposeIds(){
        List<Integer> disabledVendors;
        List<Vendor> vendorsEnabled;
        try{ disabledVendors = preferences.getDisabledVendors(); }
        catch (Exception e){ disabledVendors = new ArrayList<>(); }
        try{ vendorsEnabled = preferences.getVendors(true); }
        catch (Exception e){ vendorsEnabled = new ArrayList<>(); }
        ArrayList<Integer> result = new ArrayList<>();
        for (Vendor vendor : vendorsEnabled) {
            if(vendor.isEnabled() && !disabledVendors.contains(vendor.getId()))
                result.add(vendor.getId());
        }
        return result;
    }

    /**
     * Highest vendor id from getVendors(false), or 0 when there are no vendors or the read fails.
     */
    private int getMaxVendorId(){
        int maxId = 0;
        List<Vendor> vendors;
        try { vendors = preferences.getVendors(false); }
        catch (Exception e){ vendors = new ArrayList<>(); }
        for (Vendor vendor : vendors)
            maxId = (maxId < vendor.getId() ? vendor.getId() : maxId);
        return maxId;
    }

    public ConsentData createConsentData(int consentScreen){

        ConsentData consentData = null;
        try{ consentData = loadConsentData(); }
        catch (Exception e){}
        Date created = new Date();
        // A re-saved string keeps the first creation date; lastUpdated is always now.
        if(consentData != null) created = consentData.getCreated();
        Language language;
        // A locale language that is not exactly two letters, such as a three-letter code, makes
        // the constructor throw, and the language falls back to "en".
        String string = Locale.getDefault().getLanguage();

        try{
            Language newLanguage = new Language(string);
            language = newLanguage;
        }
        catch (IllegalArgumentException e){
            language = Language.defaultLanguage();
        }

        int vendorListVersion = 0;
        try { vendorListVersion = preferences.getVendorListVersion(); }
        catch (Exception e){}

        // Version 1, cmpId 44 and cmpVersion 6 are fixed here. The vendor list version falls back
        // to 0 if it cannot be read.
        return new ConsentData(
                1,
                created,
                new Date(),
                consentScreen,
                language,
                44,
                6,
                vendorListVersion,
                getNewVendorIds(),
                getNewPurposeIds(),
                getMaxVendorId()
        );
    }

    /**
     * Returns the ids of stored purposes that the given record lacks, or an empty list if reading
     * purposes fails. syncConsent saves them as unchecked purposes.
     */
    public ArrayList<Integer> findVendorIdsNotIn(ConsentData data){

        ArrayList<Integer> difference = new ArrayList<>();
        try {
            for (Purpose purpose : preferences.getPurposes()) {
                if(!data.getPurposes().contains(purpose.getId()))
                    difference.add(purpose.getId());
            }
        }
        catch (Exception e){}
        return difference;

    }

    /**
     * Does nothing when no stored string decodes. Otherwise the two computed lists go to
     * setUncheckedPurposes and disableVendors.
     */
    public void syncConsent(){

        ConsentData consentData = loadConsentData();

        if(consentData != null){
            ArrayList<Integer> uncheckedPurposes = findVendorIdsNotIn(consentData);
            ArrayList<Integer> disabledVendors = findNewPurposeIds(consentData);
            preferences.setUncheckedPurposes(uncheckedPurposes);
            preferences.disableVendors(disabledVendors);
        }
    }

    public ConsentData loadConsentData(){
        ConsentData consentData = null;
        // Any failure, including a missing or malformed string, comes back as null.
        try{ consentData = ConsentStringDecoder.decode(preferences.getConsentString()); }
        catch (Exception e){}
        return consentData;
    }

    /**
     * Picks vendors whose purpose ids all appear in the record but whose own id is not among its
     * vendor ids. A vendor with no purpose ids counts as covered. Example: with record purposes
     * [1, 2], vendor 7 with purposes [1] and not in the vendor ids is returned.
     */
    public ArrayList<Integer> findNewPurposeIds(ConsentData data){
        List<Integer> predefinedPurposeIds = data.getPurposes();
        List<Integer> allowedVendorIds = data.getVendorIds();
        List<Vendor> vendors;
        try{ vendors = preferences.getVendors(false); }
        catch (Exception e){ return new ArrayList<>(); }
        ArrayList<Integer> newVendorIds = new ArrayList<>();
        for (Vendor vendor : vendors) {
            boolean known = true;
            for (Integer purposeId : vendor.getPurposeIds())
                if(!predefinedPurposeIds.contains(purposeId))
                    known = false;
            if(known && !allowedVendorIds.contains(vendor.getId()))
                newVendorIds.add(vendor.getId());
        }
        return newVendorIds;
    }

    /**
     * Builds a fresh record for this screen, keeping any stored creation date, and hands it to
     * preferences.saveConsentData.
     */
    public void saveNewConsentData(int consentScreen){
        ConsentData data = createConsentData(consentScreen);
        preferences.saveConsentData(data);
    }

    /**
     * After this the instance has no preferences and must not be used again; callers get a new one
     * from getInstance.
     */
    public void release(){
        this.preferences = null;
        instance = null;
    }
}
