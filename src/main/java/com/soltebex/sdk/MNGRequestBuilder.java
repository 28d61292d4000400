/*
 * Gathers targeting and device data for one ad request and renders it as the request URL. Callers
 * set optional targeting (age, zip, gender, location, size, target) and capability flags (VAST,
 * video, infeed), then call buildUrl. buildUrl refreshes device data and appends query parameters
 * in a fixed order, leaving out most optional ones that are unset. The builder is also a
 * Parcelable so it can be passed between Android components, which means writeToParcel and the
 * Parcel constructor must agree field by field.
 */
package com.soltebex.sdk;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Gender;
import com.soltebex.util.ConnectivityHelper;
import com.soltebex.util.ConsentUtils;

import java.util.Locale;

public class MNGRequestBuilder implements Parcelable {

    /**
     * Sent as rt; the public constructor sets it to "android_app_json".
     */
    private String requestFormat;

    private String adSpace;
    private Context context;
    private String age;
    private String zip;
    private String target;
    private String vastVersion;
    private String infeedFlag;
    /**
     * Zero for both coordinates means unset: buildUrl then tries the last known location, and
     * sends coordinates only when both are non-zero.
     */
    private double longitude = 0;
    private double latitude = 0;
    private Gender gender;
    private String deviceModel;
    private String extraParams;
    private String carrier;
    private String bundleId;
    private String locale;
    private String connectionType;
    /**
     * -1 means no size; w and h are sent only when both are positive.
     */
    private int width = -1;
    private int height = -1;
    private Boolean videoEnabled = false;
    private String advertisingId;
    // facedetection disabled
    private String faceDetection = "0";

    /**
     * Android's hook for rebuilding builders from a Parcel; each instance is read through the
     * protected Parcel constructor.
     */
    public static final Creator<MNGRequestBuilder> CREATOR = new Creator<MNGRequestBuilder>() {
        @Override
        public MNGRequestBuilder createFromParcel(Parcel source) {
            return new MNGRequestBuilder(source);
        }
        @Override
        public MNGRequestBuilder[] newArray(int size) {
            return new MNGRequestBuilder[size];
        }
    };

    public MNGRequestBuilder(Context context, String adSpace, String extraParams) {
        this.context = context;
        this.adSpace = adSpace;
        this.extraParams = extraParams;
        this.requestFormat = "android_app_json";
    }

    /**
     * Reads in exactly the order writeToParcel writes, so changing either side alone shifts every
     * later field. A gender of -1 restores null, and any other value indexes Gender.values(), so
     * reordering that enum changes restored genders.
     */
    protected MNGRequestBuilder(Parcel source) {
        adSpace = source.readString();
        age = source.readString();
        zip = source.readString();
        longitude = source.readDouble();
        latitude = source.readDouble();
        final int tmpGender = source.readInt();
        gender = (tmpGender == -1) ? null : Gender.values()[tmpGender];
        deviceModel = source.readString();
        extraParams = source.readString();
        carrier = source.readString();
        bundleId = source.readString();
        locale = source.readString();
        connectionType = source.readString();
        width = source.readInt();
        height = source.readInt();
        advertisingId = source.readString();
        vastVersion = source.readString();
        infeedFlag = source.readString();
    }

    public Context getContext() {
        return context;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void updateFaceDetection(Context context) {
        final ConnectivityHelper connectivityHelper = new ConnectivityHelper(context);
        // Requires a network connection and a specific class on the classpath; otherwise the flag
        // is left as it was.
        if (!connectivityHelper.isOffline() && DeviceUtils.isClassAvailable("com.umoove.all.UmooveEngine"))
                faceDetection = "1";
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setRequestFormat(String format) {
        requestFormat = format;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * Null becomes an empty string so the s parameter is still sent.
     */
    public String getAdSpace() {
        return adSpace == null ? "" : adSpace;
    }

    public void setTarget(String target) { this.target = target; }

    public int describeContents() {
        return 0;
    }

    public String getRequestFormat() {
        return requestFormat;
    }

    public Gender getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getZip() {
        return zip;
    }

    public String getCarrier() {
        return carrier;
    }

    public String getLocale() {
        return locale;
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Sent as c_vast; while unset the parameter is left out.
     */
    public void enableVast() { vastVersion = "2"; }

    public String buildUrl() {
        // Runs first so device fields are current; it overwrites carrier, locale and the other
        // device values, including any restored from a Parcel.
        loadDeviceInfo();

        // The endpoint comes from a JVM system property, with a built-in default when the property
        // is not set.
        final Uri.Builder uriBuilder = Uri.parse(System.getProperty("soltebex.request.url", "https://request.example/")).buildUpon();

        uriBuilder.appendQueryParameter("rt", getRequestFormat());
        if (deviceModel != null) {
            uriBuilder.appendQueryParameter("u", deviceModel);
        }
        uriBuilder.appendQueryParameter("s", getAdSpace());
        uriBuilder.appendQueryParameter("v", "2.13");
        uriBuilder.appendQueryParameter("c_mraid", String.valueOf(1));
        if (advertisingId != null && !advertisingId.isEmpty()) {
            uriBuilder.appendQueryParameter("o[andadvid]", advertisingId);
        }
        uriBuilder.appendQueryParameter("donottrack", DeviceUtils.isLimitAdTrackingEnabled(context) ? "1" : "0");
        uriBuilder.appendQueryParameter("connection_type", connectionType);

        // extraParams holds key=value pairs joined by ';'. Pairs that do not split into exactly
        // two non-empty parts are dropped, so "a=1;b=;c=2=3" adds only a=1.
        String[] paires = extraParams.split(";");
        for (int i = 0; i < paires.length; i++)
        {
            String pare = paires[i];
            String[] keyValues = pare.split("=");
            if (keyValues.length == 2)
            {
                String key = keyValues[0];
                String value = keyValues[1];
                if (key != null && value != null && !key.equals("") && !value.equals("")) {
                    uriBuilder.appendQueryParameter(key, value);
                }
            }
        }

        // The location found is stored in the fields, so later builds reuse it instead of asking
        // again.
        if (longitude == 0 && latitude == 0) {
            final Location lastKnownLocation = DeviceUtils.getLastKnownLocation(context);
            if (lastKnownLocation != null) {
                longitude = lastKnownLocation.getLongitude();
                latitude = lastKnownLocation.getLatitude();
            }
        }
        if (longitude != 0 && latitude != 0) {
            // location
            uriBuilder.appendQueryParameter("long", Double
                    .toString(longitude));
            uriBuilder.appendQueryParameter("lat", Double
                    .toString(latitude));
        }

        if (age != null) {
            uriBuilder.appendQueryParameter("age", age);
        }

        if (zip != null) {
            uriBuilder.appendQueryParameter("zip", zip);
        }

        if (gender != null) {
            uriBuilder.appendQueryParameter("gender", gender.getValue());
        }

        if (width > 0 && height > 0) {
            uriBuilder.appendQueryParameter("w", "" + width);
            uriBuilder.appendQueryParameter("h", "" + height);
        }

        if(vastVersion != null)
            uriBuilder.appendQueryParameter("c_vast", vastVersion);

        if(infeedFlag != null)
            uriBuilder.appendQueryParameter("c_infeed", infeedFlag);

        if (carrier != null && !carrier.isEmpty()) {
            uriBuilder.appendQueryParameter("carrier", carrier);
        }

        // appName, bundleId and osVersion are sent on every build.
        uriBuilder.appendQueryParameter("appName", DeviceUtils.getAppName(context));
        uriBuilder.appendQueryParameter("bundleId", bundleId);

        if (locale != null && !locale.isEmpty()) {
            uriBuilder.appendQueryParameter("locale", locale);
        }

        uriBuilder.appendQueryParameter("osVersion", Build.VERSION.RELEASE);

        if (target != null && !target.isEmpty()) {
            uriBuilder.appendQueryParameter("tgt", target);
        }
        // c_video is sent on every build, as 1 after enableVideo and 0 otherwise.
        if (videoEnabled) {
            uriBuilder.appendQueryParameter("c_video", "1");
        } else {
            uriBuilder.appendQueryParameter("c_video", "0");
        }

        uriBuilder.appendQueryParameter("c_facedetection", faceDetection);

        // gdpr
        String consentString = ConsentUtils.getConsentString(context);
        // The gdpr flag goes out every time; the consent pair goes out only when the user is
        // subject to GDPR and a consent string exists.
        boolean subjectToGdpr = ConsentUtils.isSubjectToGdpr(context);
        uriBuilder.appendQueryParameter("gdpr", subjectToGdpr ? "1" : "0");
        if (subjectToGdpr && consentString != null) {
            uriBuilder.appendQueryParameter("consent[0][format]", "IAB");
            uriBuilder.appendQueryParameter("consent[0][value]", consentString);
        }

        // Open Measurement SDK support
        if (DeviceUtils.isClassAvailable("com.iab.omid.library.madvertise.Omid")) {
            // Added only when the measurement library's class can be loaded.
            uriBuilder.appendQueryParameter("c_omsdk", "1");
        }
        return uriBuilder.build().toString();
    }

    /**
     * The carrier keeps its previous value when no telephony service is returned; the locale is
     * just the default language code, such as "fr".
     */
    private void loadDeviceInfo() {
        advertisingId = DeviceUtils.getAdvertisingId(context);
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null)
            carrier = manager.getNetworkOperatorName();
        deviceModel = DeviceUtils.getUserAgent();
        connectionType = DeviceUtils.getConnectionType(context);
        bundleId = context.getPackageName();
        locale = Locale.getDefault().getLanguage();
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void enableVideo() {
        videoEnabled = true;
    }

    public void enableInfeed() {
        infeedFlag = "1";
    }

    /**
     * True only after updateFaceDetection found its conditions met.
     */
    public boolean isFaceDetectionEnabled() { return faceDetection.equals("1");}

    /**
     * Gender is written as its ordinal, or -1 when unset, which the reading side maps back.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adSpace);
        dest.writeString(age);
        dest.writeString(zip);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeInt(gender == null ? -1 : gender.ordinal());
        dest.writeString(deviceModel);
        dest.writeString(extraParams);
        dest.writeString(carrier);
        dest.writeString(bundleId);
        dest.writeString(locale);
        dest.writeString(connectionType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(advertisingId);
        dest.writeString(vastVersion);
        dest.writeString(infeedFlag);
    }

}
