/*
 * Checks the consent string codec in both forms, the bit field and the vendor ranges, against
 * fixed strings, and checks that malformed input is refused. The last test runs the consentUtils
 * ConsentManager, which saves and reloads ConsentData through the preferences.
 */
package com.lanrovo.cmp;

import static org.junit.Assert.*;

import android.app.Application;
import android.preference.PreferenceManager;

import com.lanrovo.cmp.consent.consentUtils.ConsentData;
import com.lanrovo.cmp.consent.consentUtils.ConsentManager;
import com.lanrovo.cmp.consent.consentUtils.ConsentStringDecoder;
import com.lanrovo.cmp.consent.consentUtils.ConsentStringEncoder;
import com.lanrovo.cmp.consent.consentUtils.Language;
import com.lanrovo.cmp.utils.ConsentPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ConsentStringTest {

    private static ArrayList<Integer> ids(Integer... ids) {
        // A mutable list, matching the ArrayList type ConsentData takes and returns.
        return new ArrayList<>(Arrays.asList(ids));
    }

    @Test
    public void bitFieldFormEncodesAndDecodesTheKnownString() {
        Date t = new Date(1500000000000L);
        ConsentData data = new ConsentData(1, t, t, 1, new Language("de"), 44, 6, 150, ids(1, 2, 5), ids(1, 3, 4, 7), 8);
        // An exact string, so any change to field order or widths breaks this.
        assertEquals("BN-EdYAN-EdYAAsAGBDECWyAAAAAhZA", ConsentStringEncoder.encode(data));

        ConsentData decoded = ConsentStringDecoder.decode("BN-EdYAN-EdYAAsAGBDECWyAAAAAhZA");
        assertEquals(ids(1, 3, 4, 7), decoded.getVendorIds());
        assertEquals(ids(1, 2, 5), decoded.getPurposes());
        assertEquals(t, decoded.getCreated());
        assertEquals("de", decoded.getConsentLanguage().toString());
        assertEquals(150, decoded.getVendorListVersion());
    }

    @Test
    public void rangeFormDecodesTheSpecExampleAndRoundTrips() {
        // The IAB example: ranges with default consent, all of 1..2011 but vendor 9.
        ConsentData example = ConsentStringDecoder.decode("BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA");
        // The expected time is given in tenths of a second and multiplied by 100 into the
        // milliseconds Date uses.
        assertEquals(new Date(15100821554L * 100), example.getCreated());
        assertEquals(7, example.getCmpId());
        assertEquals(3, example.getConsentScreen());
        assertEquals("en", example.getConsentLanguage().toString());
        assertEquals(8, example.getVendorListVersion());
        assertEquals(ids(1, 2, 3), example.getPurposes());
        assertEquals(2011, example.getMaxVendorId());
        // 2011 vendors minus vendor 9 leaves 2010.
        assertEquals(2010, example.getVendorIds().size());
        assertFalse(example.getVendorIds().contains(9));

        String encoded = ConsentStringEncoder.encode(example);
        // Two ranges are far shorter than 2011 bits, so the range form is chosen.
        assertTrue(encoded.length() < 60);
        // Only the vendor ids are compared after the round trip.
        assertEquals(example.getVendorIds(), ConsentStringDecoder.decode(encoded).getVendorIds());
    }

    @Test
    public void malformedStringsAreRefused() {
        // A string that throws and one that decodes to no vendors both count as refused.
        for (String bad : new String[]{"BOEF", "not*base64", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"}) {
            try {
                ConsentData data = ConsentStringDecoder.decode(bad);
                assertTrue(bad, data == null || data.getVendorIds().isEmpty());
            } catch (RuntimeException refused) {
                // refused by throwing, which ConsentManager.loadConsentData turns into null
            }
        }
    }

    @Test
    public void aResavedStringKeepsItsCreationTimeAndUpdatesLastUpdated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConsentTestSupport.reset();
        // A stored vendor list with one purpose and one vendor, id 2, so saving consent needs no
        // server.
        ConsentPreferences.getInstance(app).setVendorList("{\"vendorListVersion\":3,\"purposes\":[{\"id\":1,\"name\":\"p\",\"description\":\"d\"}],"
                + "\"features\":[],\"vendors\":[{\"id\":2,\"name\":\"v\",\"policyUrl\":\"\",\"purposeIds\":[1],\"legIntPurposeIds\":[],\"featureIds\":[]}]}");
        ConsentManager manager = ConsentManager.getInstance(app);
        manager.saveNewConsentData(1);
        ConsentData first = manager.loadConsentData();
        // 300 ms leaves margin over the 200 ms checked below, so the two saves get distinct
        // timestamps.
        Thread.sleep(300);
        manager.saveNewConsentData(1);
        ConsentData second = manager.loadConsentData();

        // The creation time comes from the first save; only lastUpdated moves.
        assertEquals(first.getCreated(), second.getCreated());
        assertTrue(second.getLastUpdated().getTime() - second.getCreated().getTime() >= 200);
        assertEquals(ids(2), second.getVendorIds());
        // One character per vendor id from 1 to the highest: vendor 1 absent gives "0", vendor 2
        // present gives "1".
        assertEquals("01", PreferenceManager.getDefaultSharedPreferences(app).getString("IABConsent_ParsedVendorConsent", null));
        // Cleared again so the stored list does not leak into other tests.
        ConsentTestSupport.reset();
    }
}
