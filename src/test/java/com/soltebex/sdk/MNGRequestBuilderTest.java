/*
 * Checks the ad request URL built by MNGRequestBuilder: which targeting values, extra key-value
 * pairs, capability flags and consent fields appear as query parameters. A system property points
 * the builder at a test host, and the tests parse the built string with Uri to read parameters by
 * name. The same builder is rebuilt after its settings or the default shared preferences change,
 * which shows that buildUrl reads its inputs on every call rather than once.
 */
package com.soltebex.sdk;

import static org.junit.Assert.*;

import android.app.Application;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.soltebex.sdk.util.Gender;
import com.soltebex.util.MAdvertiseConsent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MNGRequestBuilderTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The builder takes its base URL from this property. It is cleared after each test so
        // later tests see the builder's default.
        System.setProperty("soltebex.request.url", "http://ads.test/request");
    }

    @After
    public void tearDown() {
        System.clearProperty("soltebex.request.url");
    }

    private Uri build(MNGRequestBuilder builder) {
        return Uri.parse(builder.buildUrl());
    }

    @Test
    public void theRequestUrlCarriesOnlyTheValuesThatAreSet() {
        // The third argument is a semicolon-separated list of key=value pairs. Of these, only k=v
        // and z=1 are asserted as sent; "broken" has no '=' and "a=b=c" has two.
        MNGRequestBuilder builder = new MNGRequestBuilder(app, "space 1", "k=v;broken;a=b=c;=x;z=1");
        // A height of 0 keeps the size out of the URL, just as a latitude with no longitude keeps
        // the position out.
        builder.setSize(300, 0);
        builder.setAge("30");
        builder.setGender(Gender.FEMALE);
        builder.setLatitude(48.1);
        // With VAST enabled, c_vast is 2. Video was never enabled, so c_video stays 0, and c_omsdk
        // is 1 without any call.
        builder.enableVast();
        builder.enableInfeed();
        Uri uri = build(builder);

        assertTrue(uri.toString(), uri.toString().startsWith("http://ads.test/request?rt=android_app_json"));
        assertEquals("space 1", uri.getQueryParameter("s"));
        // Only well-formed extra pairs are sent.
        assertEquals("v", uri.getQueryParameter("k"));
        assertEquals("1", uri.getQueryParameter("z"));
        assertNull(uri.getQueryParameter("a"));
        assertNull(uri.getQueryParameter("broken"));
        // A size with a side of 0 and a position with a coordinate of 0 are not sent.
        assertNull(uri.getQueryParameter("w"));
        assertNull(uri.getQueryParameter("lat"));
        assertEquals("30", uri.getQueryParameter("age"));
        assertEquals("f", uri.getQueryParameter("gender"));
        assertEquals("2", uri.getQueryParameter("c_vast"));
        assertEquals("1", uri.getQueryParameter("c_infeed"));
        assertEquals("0", uri.getQueryParameter("c_video"));
        assertEquals("1", uri.getQueryParameter("c_omsdk"));
        assertEquals(app.getPackageName(), uri.getQueryParameter("bundleId"));

        // Once both sides and both coordinates are non-zero, w, h, lat and long all appear,
        // including the latitude set earlier.
        builder.setSize(320, 50);
        builder.setLongitude(2.3);
        uri = build(builder);
        assertEquals("320", uri.getQueryParameter("w"));
        assertEquals("50", uri.getQueryParameter("h"));
        assertEquals("2.3", uri.getQueryParameter("long"));
        assertEquals("48.1", uri.getQueryParameter("lat"));
    }

    @Test
    public void consentIsSentOnlyForAUserInGdprScopeThatHasAConsentString() {
        MNGRequestBuilder builder = new MNGRequestBuilder(app, "space", "");
        Uri uri = build(builder);
        // With no consent tool and no SDK consent, gdpr is 0 and no consent value is sent.
        assertEquals("0", uri.getQueryParameter("gdpr"));
        assertNull(uri.getQueryParameter("consent[0][value]"));

        // A consent tool that is present puts the user in scope unless it says otherwise.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("IABConsent_CMPPresent", true).putString("IABConsent_ConsentString", "BOcmp").commit();
        uri = build(builder);
        assertEquals("1", uri.getQueryParameter("gdpr"));
        assertEquals("IAB", uri.getQueryParameter("consent[0][format]"));
        assertEquals("BOcmp", uri.getQueryParameter("consent[0][value]"));

        // An explicit "0" for the subject flag takes the user out of scope, and the consent string
        // is then dropped even though it is still stored.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("IABConsent_SubjectToGDPR", "0").commit();
        uri = build(builder);
        assertEquals("0", uri.getQueryParameter("gdpr"));
        assertNull(uri.getQueryParameter("consent[0][value]"));

        // Consent set through the SDK wins over the consent tool's.
        MAdvertiseConsent.setConsentInformation(app, true, Collections.singletonMap("mng", "BOsdk"));
        // The SDK consent puts the user back in scope even though the consent tool's subject flag
        // is still "0".
        uri = build(builder);
        assertEquals("1", uri.getQueryParameter("gdpr"));
        assertEquals("BOsdk", uri.getQueryParameter("consent[0][value]"));
        try {
            MAdvertiseConsent.setConsentInformation(app, true, Collections.<String, String>emptyMap());
            fail("in scope without a consent string");
        } catch (IllegalArgumentException expected) {
            // The rejected call leaves the consent stored earlier in place.
            assertEquals("BOsdk", Uri.parse(builder.buildUrl()).getQueryParameter("consent[0][value]"));
        }
    }
}
