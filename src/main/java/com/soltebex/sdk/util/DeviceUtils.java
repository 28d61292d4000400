/*
 * Static helpers that read device facts, fill placeholders in ad URLs and launch or probe intents.
 * The memory, network, location and connection readers query an Android system service or /proc on
 * each call. When a system service is missing they return a fallback such as 0, false, null or
 * "-". The two replaceMacros overloads rewrite a URL through a chain of String.replace calls, and
 * openUrl, pingUrl and the can* checks build intents or background requests. The advertising id
 * and its limit-ad-tracking flag are cached in static fields, so isLimitAdTrackingEnabled reports
 * only what getAdvertisingId last stored.
 */
package com.soltebex.sdk.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.soltebex.dispatcher.DispatcherConfig;
import com.soltebex.sdk.MNGInAppWebView;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.MNGVideoPlayerActivity;
import com.soltebex.sdk.view.DebugFlags;
import com.soltebex.service.MNGAnalyticsService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Device, network, screen and intent helper methods.
 */
public class DeviceUtils {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String tag = DeviceUtils.class.getSimpleName();

    /**
     * Filled only by getAdvertisingId; it stays false until a lookup there succeeds.
     */
    private static boolean limitAdTracking;
    /**
     * Cached advertising id; once it is non-null, getAdvertisingId returns it without calling the
     * advertising id client again.
     */
    private static String advertisingId;

    /**
     * Compiled once and reused by isPercentage; the alternatives accept one or two digits (0 to
     * 99, including "05") or exactly 100, followed by a percent sign.
     */
    private static Pattern percentPattern = Pattern.compile("((\\d{1,2})|(100))%");
    /**
     * Compiled once and reused by isTimeFormat; "00:01:30" and "00:01:30.500" match, while "1:30"
     * does not, because each field needs two digits.
     */
    private static Pattern timePattern = Pattern.compile("\\d{2}:\\d{2}:\\d{2}(.\\d{3})?");

    /**
     * Divides by densityDpi/160, the pixels per dp; at 480 dpi the factor is 3, so 300 px gives
     * 100 dp. A null context yields 0.
     */
    public static float pxToDp(final float px, final Context context) {
        if (context == null) {
            return 0;
        }
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return (px / (density / 160F));
    }

    /**
     * Inverse of pxToDp: at 480 dpi, 100 dp gives 300 px. A null context yields 0.
     */
    public static float dpToPx(final float dp, final Context context) {
        if (context == null) {
            return 0;
        }
        int density = context.getResources().getDisplayMetrics().densityDpi;
        return dp * (density / 160F);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static long getTotalMemory(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long totalMemory = 0;
        if (activityManager == null) {
            Logger.error(tag, "Total memory reading error: System did not provide activity service.");
        } else {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            totalMemory = info.totalMem;

            Logger.debug(tag, " total memory : " + totalMemory);
        }

        return totalMemory;
    }

    /**
     * Combines the configuration orientation with the display rotation so that upside-down
     * portrait and flipped landscape can be told apart. An orientation that is neither portrait
     * nor landscape leaves the initial value unchanged.
     */
    static int resolveOrientation(final int rotation, final int orientation) {
        int resolvedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;

        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            switch (rotation) {
                case Surface.ROTATION_90:
                case Surface.ROTATION_180:
                    resolvedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_0:
                case Surface.ROTATION_270:
                default:
                    resolvedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            switch (rotation) {
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                    resolvedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                default:
                    resolvedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else {
            Logger.debug(tag, "Unknown screen orientation. Defaulting to portrait.");
        }

        return resolvedOrientation;
    }

    /**
     * Reads the default display's rotation and the current configuration orientation, then
     * delegates to resolveOrientation.
     */
    public static int getScreenOrientation(final Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final int rotation = display.getRotation();
        final int orientation = activity.getResources().getConfiguration().orientation;

        return resolveOrientation(rotation, orientation);
    }

    public static int getScreenWidthDp(final Context context) {
        // The cast truncates, so 1079.9 dp becomes 1079.
        return (int) pxToDp(context.getResources().getDisplayMetrics().widthPixels, context);
    }

    public static int getScreenHeightDp(final Context context) {
        return (int) pxToDp(context.getResources().getDisplayMetrics().heightPixels, context);
    }

    /**
     * Reads only the first line of /proc/meminfo and keeps the last run of digits on it, in
     * kilobytes. Dividing by 1024*1024 gives gigabytes: 3891256 kB gives about 3.71. On an
     * IOException the method returns 0.
     */
    public static double getTotalMemoryGb() {
        double mem = 0;
        RandomAccessFile reader = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");

            String line = reader.readLine();
            String value = "";
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(line);
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();

            mem = Double.parseDouble(value) / (1024.0 * 1024.0);
            Logger.debug(tag, " total memory : " + mem);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return mem;
    }

    /**
     * position must be non-null, because a switch on a null enum throws a NullPointerException.
     * Any unlisted position is pinned to the top-right corner, like TOPRIGHT.
     */
    public static RelativeLayout.LayoutParams createLayoutParams(AdPosition position) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (position) {
            case TOPLEFT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;

            case TOPRIGHT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;

            case BOTTOMLEFT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;

            case BOTTOMRIGHT:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
        return layoutParams;
    }

    /**
     * @return a browser-like user agent string for this device
     */
    public static String getUserAgent() {
        String androidVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MODEL;
        String androidBuildId = Build.ID;
        // Used only when the default locale has no language; otherwise it is replaced by the
        // lowercased "language-country" pair, for example "fr-fr".
        String locale = "en";
        Locale defaultLocale = Locale.getDefault();
        String language = defaultLocale.getLanguage();
        if (language != null) {
            locale = language.toLowerCase(Locale.getDefault());
            String country = defaultLocale.getCountry();
            if (country != null) {
                locale = locale + "-" + country.toLowerCase(Locale.getDefault());
            }
        }
        String userAgent = "Mozilla/5.0 (Linux; U; Android %1$s;"
                + " %2$s; %3$s Build/%4$s) AppleWebKit/533.1 (KHTML,"
                + " like Gecko) Version/4.0 Mobile Safari/533.1";

        // The positional specifiers fill version, locale, model and build id in that order.
        // Android 9 with locale fr-FR gives "... Android 9; fr-fr; <model> Build/<id>) ...".
        userAgent = String.format(userAgent, androidVersion, locale, deviceModel, androidBuildId);
        return userAgent;
    }

    /**
     * A newline is appended after every line, including the last, so any line endings are
     * normalized to "\n". Closing the BufferedReader also closes the given stream, and bytes are
     * decoded with the platform default charset.
     */
    public static String readStream(final InputStream inputStream) throws IOException {
        String line = "";
        // line reader
        final StringBuilder totalString = new StringBuilder();
        final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        while ((line = reader.readLine()) != null) {
            totalString.append(line).append("\n");
        }
        reader.close();
        return totalString.toString();
    }

    /**
     * Each String.replace rewrites every occurrence. requestBuilder must be non-null, as must
     * publisherId and the builder's advertising id, locale, bundle id, ad space, connection type
     * and carrier, because String.replace throws a NullPointerException for a null replacement.
     */
    public static String replaceMacros(final String url,
                                       final int adId,
                                       final String clickId,
                                       final MNGRequestBuilder requestBuilder,
                                       final String publisherId) {
        if (url == null) {
            return null;
        }
        String replaced = url;

        // The scheme prefix is rewritten before any macro is filled, so a macro value that
        // contains the prefix is left as it is.
        replaced = replaced.replace("soltebex:", "mngperf:");
        replaced = replaced.replace(MacroKey.ADID.getValue(), adId + "");
        replaced = replaced.replace(MacroKey.PUBLISHER_ID.getValue(), publisherId);
        // The random value is the nanosecond clock divided by 1000, that is microseconds, so two
        // calls in quick succession give different values.
        replaced = replaced.replace(MacroKey.RANDOM_ID.getValue(), System.nanoTime() / 1000L + "");

        if (clickId != null) {
            replaced = replaced.replace(MacroKey.CLICK.getValue(), clickId);
        }
        String gender = "";
        if (requestBuilder.getGender() != null) {
            gender = requestBuilder.getGender().getValue();
        }
        replaced = replaced.replace(MacroKey.GENDER.getValue(), gender);

        String age = "";
        if (requestBuilder.getAge() != null) {
            age = requestBuilder.getAge();
        }
        replaced = replaced.replace(MacroKey.AGE.getValue(), age);

        String zip = "";
        if (requestBuilder.getZip() != null) {
            zip = requestBuilder.getZip();
        }
        replaced = replaced.replace(MacroKey.ZIP.getValue(), zip);

        String lat = "";
        // A coordinate of exactly 0 is treated as unset and empties the macro, so a real latitude
        // of 0.0 is also sent as empty.
        if (requestBuilder.getLatitude() != 0) {
            lat = Double.toString(requestBuilder.getLatitude());
        }
        replaced = replaced.replace(MacroKey.LAT.getValue(), lat);

        String lan = "";
        if (requestBuilder.getLongitude() != 0) {
            lan = Double.toString(requestBuilder.getLongitude());
        }
        replaced = replaced.replace(MacroKey.LAN.getValue(), lan);
        replaced = replaced.replace(MacroKey.DEVICEID.getValue(), requestBuilder.getAdvertisingId());
        replaced = replaced.replace(MacroKey.LOCAL.getValue(), requestBuilder.getLocale());
        replaced = replaced.replace(MacroKey.OSVERSION.getValue(), Build.VERSION.RELEASE);
        replaced = replaced.replace(MacroKey.OS.getValue(), "Android");
        replaced = replaced.replace(MacroKey.PACKAGE_NAME.getValue(), requestBuilder.getBundleId());
        replaced = replaced.replace(MacroKey.PLACEMENT_ID.getValue(), requestBuilder.getAdSpace());
        replaced = replaced.replace(MacroKey.CONNEXION.getValue(), requestBuilder.getConnectionType());
        replaced = replaced.replace(MacroKey.CARRIER.getValue(), requestBuilder.getCarrier());

        return replaced;
    }

    /**
     * Fills the macros that an ad response itself knows of: ad, creative, campaign and request
     * id, a random value and the OS. Returns null for a null url; a null id empties its macro.
     */
    public static String replaceMacros(final String url,
                                       final int adId,
                                       final String creativeId,
                                       final String campaignId,
                                       final String requestId) {
        if (url == null) {
            return null;
        }
        String replaced = url.replace("soltebex:", "mngperf:");
        replaced = replaced.replace(MacroKey.ADID.getValue(), adId + "");
        replaced = replaced.replace(MacroKey.CREATIVE_ID.getValue(), creativeId == null ? "" : creativeId);
        replaced = replaced.replace(MacroKey.CAMPAIGN_ID.getValue(), campaignId == null ? "" : campaignId);
        replaced = replaced.replace(MacroKey.REQUEST_ID.getValue(), requestId == null ? "" : requestId);
        // Microseconds from the nanosecond clock, as in the other overload.
        replaced = replaced.replace(MacroKey.RANDOM_ID.getValue(), System.nanoTime() / 1000L + "");
        replaced = replaced.replace(MacroKey.OSVERSION.getValue(), Build.VERSION.RELEASE);
        return replaced.replace(MacroKey.OS.getValue(), "Android");
    }

    /**
     * Throws for opaque URIs such as "mailto:x", which have no query. Each pair is split on "&"
     * and then on "=", and decoded only after splitting, so encoded separators inside values
     * survive. Pairs without exactly two parts are dropped: "x=1&y&a=b=c&z=a%20b" gives {x=1, z=a
     * b}. For a repeated key, the later value wins.
     */
    public static Map<String, String> getQueryParameters(final Uri uri) {
        if (uri.isOpaque()) {
            throw new UnsupportedOperationException("This isn't a hierarchical URI.");
        }

        Map<String, String> params = new HashMap<String, String>();
        String query = uri.getEncodedQuery();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    params.put(Uri.decode(keyValue[0]), Uri.decode(keyValue[1]));
                }
            }
        }

        return params;
    }

    /**
     * Sets a process-wide static flag, which affects every user of DebugFlags.
     */
    public static void setDebugMode(final boolean value) {
        DebugFlags.enabled = value;
    }

    public static boolean isMemoryAtLeast(final Context context, final double sizeGb) {
        // A size of -1 means there is no requirement, so any device passes.
        if (sizeGb == -1) {
            return true;
        }
        boolean response = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            final double totalMs = DeviceUtils.getTotalMemoryGb();
            // The comparison is strict: a device reporting exactly sizeGb returns false.
            response = (totalMs > sizeGb);
        } else {
            final long totalMs = DeviceUtils.getTotalMemory(context);
            response = (totalMs > sizeGb);
        }

        return response;
    }

    public static boolean isNetworkAvailable(final Context context) {
        // Without the ACCESS_NETWORK_STATE permission, the method cannot check and returns true.
        boolean networkAvailable = true;
        int status = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");

        if (status == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr == null) {
                Logger.debug(tag, "Network availability reading error: System did not provide connectivity service.");
                networkAvailable = false;
            } else {
                final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
                networkAvailable = (activeNetwork == null) ? false : activeNetwork.isConnected();
            }
        }

        return networkAvailable;
    }

    /**
     * The flag value 0 applies no match filtering. The result is true when at least one activity
     * resolves the intent.
     */
    public static boolean canHandleIntent(final Context context, final Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List list = packageManager.queryIntentActivities(intent, 0);

        return list.size() > 0;
    }

    /**
     * Resolves the explicit intent to check that the player activity is declared in the app's
     * manifest.
     */
    public static boolean canOpenVideoPlayer(final Context context, final View rootLayout) {
        final Intent videoIntent = new Intent(context, MNGVideoPlayerActivity.class);
        return canHandleIntent(context, videoIntent);
    }

    public static boolean startActivitySafely(final Intent intent, final Context context) {
        boolean result = false;
        // A context that is not an Activity has no task to launch into, and the platform requires
        // FLAG_ACTIVITY_NEW_TASK there. The flag is added to the caller's intent object itself.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            result = true;
        } catch (ActivityNotFoundException ex) {
            Logger.error(tag, "make sure Activity was declared in manifest " + ex.toString());
        }
        return result;
    }

    public static boolean isClassAvailable(final String className) {
        boolean response = false;

        try {
            // Class.forName also runs the class's static initialisers when it is found.
            Class.forName(className);
            response = true;
        } catch (ClassNotFoundException exception) {
            Logger.warning(tag, exception.toString());
        }
        return response;
    }

    /**
     * INAPP passes the URL to the in-app web view under "extra_url"; every other click type hands
     * it to whichever app handles ACTION_VIEW. clickType must be non-null for the switch.
     */
    public static boolean openUrl(final String url, final ClickType clickType, final Context context) {
        Intent intent = null;
        boolean requestSuccessful = false;
        Logger.debug(tag, "do open Url :" + url);
        switch (clickType) {
            case INAPP:
                intent = new Intent(context, MNGInAppWebView.class);
                intent.putExtra("extra_url", url);
                break;
            default:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                break;
        }
        requestSuccessful = DeviceUtils.startActivitySafely(intent, context);

        return requestSuccessful;

    }

    /**
     * Fires a GET request on a new thread and returns at once. Opening the input stream sends the
     * request, the body is never read, and failures are only logged, so the caller gets no result.
     */
    public static void pingUrl(final String url) {
        Thread backgroundUrlConnection = new Thread() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.getInputStream();

                } catch (Exception e) {
                    Logger.error(tag, "call Http URL background Exception " + e.toString());
                } finally {
                    // Runs whether or not the request failed, releasing the connection.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        };

        backgroundUrlConnection.start();

    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        return limitAdTracking;
    }

    /**
     * getAdvertisingIdInfo blocks while it talks to the Play services process, and it throws when
     * called on the main thread. Catching Throwable also covers a missing Play services library.
     * On failure "" is returned and nothing is cached, so the next call tries again.
     */
    public static String getAdvertisingId(final Context context) {
        String guid = "";
        try {
            if (advertisingId != null) {
                return advertisingId;
            }
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null) {
                advertisingId = adInfo.getId();
                limitAdTracking = adInfo.isLimitAdTrackingEnabled();
                guid = advertisingId;
            }
        } catch (Throwable e) {
            Logger.error(tag, "error geting AdvertisingId");
        }

        return guid;
    }

    /**
     * True if any bit of flag is set in flags: flags 0b0110 with flag 0b0100 gives true, and a
     * multi-bit flag passes when only one of its bits matches.
     */
    public static boolean hasFlag(final int flags, final int flag) {
        return (flags & flag) != 0;
    }

    public static Location getLastKnownLocation(Context context) {
        // Twenty minutes, in milliseconds (1,200,000); older fixes are rejected.
        final long interval = 1000 * 60 * 20;
        // Maximum accepted accuracy radius, in metres, as reported by Location.getAccuracy.
        final long accuracy = 1000;

        Location response = null;

        int permissionFineLocation = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

        boolean accessFineLocation = (permissionFineLocation == PackageManager.PERMISSION_GRANTED);
        // fine location permission also allows the network provider
        boolean accessCoarseLocation = accessFineLocation
                || (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // GPS is tried first and only with fine location permission. A fix is returned only when
        // it reports an accuracy under 1000 m and is less than 20 minutes old; otherwise control
        // falls through to the network provider.
        if (locationManager != null && accessFineLocation && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A null GPS fix falls through to the network provider.
            if (gpsLocation != null) {
                // abs() also bounds fixes whose timestamp lies ahead of the local clock.
                final long delta = Math.abs(System.currentTimeMillis() - gpsLocation.getTime());

                final boolean acceptableAccuracy = gpsLocation.hasAccuracy() && gpsLocation.getAccuracy() < accuracy;
                final boolean acceptableInterval = (delta < interval);

                if (acceptableAccuracy && acceptableInterval) {
                    return gpsLocation;
                }
            }
        }

        // Runs when GPS is unavailable or its fix was rejected. The network fix must pass the same
        // accuracy and age limits, or null is returned; with neither provider usable the result is
        // null.
        if (locationManager != null && accessCoarseLocation && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Location networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (networkLocation == null) {
                return null;
            }
            long delta = Math.abs(System.currentTimeMillis() - networkLocation.getTime());

            final boolean acceptableAccuracy = networkLocation.hasAccuracy() && networkLocation.getAccuracy() < accuracy;
            final boolean acceptableInterval = delta < interval;

            if (acceptableAccuracy && acceptableInterval) {
                response = networkLocation;
            } else {
                response = null;
            }
        }

        return response;
    }

    /**
     * Returns "UNKNOWN" without the network-state permission, for connection types other than
     * Wi-Fi or mobile, and for unlisted mobile subtypes. It returns "-" when the service is
     * missing or nothing is connected.
     */
    public static String getConnectionType(final Context context) {
        String netWorkType = "UNKNOWN";

        int status = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");

        if (status == PackageManager.PERMISSION_GRANTED) {
            final ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr == null) {
                Logger.warning(tag, "Connection type reading error: System did not provide connectivity service.");
                netWorkType = "-";
            } else {
                final NetworkInfo info = connMgr.getActiveNetworkInfo();

                if (info == null || !info.isConnected()) {
                    netWorkType = "-";
                } else if (info.getType() == (ConnectivityManager.TYPE_WIFI)) {
                    netWorkType = "WIFI";
                } else if (info.getType() == (ConnectivityManager.TYPE_MOBILE)) {
                    // Maps the mobile subtype to a generation label: CDMA/EDGE/GPRS/1xRTT/iDEN map
                    // to 2G, the UMTS, EVDO, HSPA and eHRPD family to 3G, and LTE to 4G.
                    switch ((info.getSubtype())) {
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            netWorkType = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            netWorkType = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            netWorkType = "4G";
                            break;
                        default:
                            netWorkType = "UNKNOWN";
                    }
                }
            }
        } else {
            netWorkType = "UNKNOWN";
        }

        return netWorkType;
    }

    public static boolean isPercentage(final String value) {
        // matches() requires the whole string to fit, so "50% off" is rejected. Null and empty
        // strings give false.
        return !TextUtils.isEmpty(value) && percentPattern.matcher(value).matches();
    }

    public static boolean isTimeFormat(final String value) {
        // Whole-string match, as in isPercentage; null and empty strings give false.
        return !TextUtils.isEmpty(value) && timePattern.matcher(value).matches();
    }

    /**
     * "01:02:03.5" gives 3,600,000 + 120,000 + 3,500 = 3,723,500 ms. The fractional seconds are
     * truncated by the int cast. Input without exactly three colon-separated parts returns null,
     * and a non-numeric part throws NumberFormatException. Hours must stay below 597 for the total
     * to fit in an int.
     */
    public static Integer parseDurationMillis(final String duration) {
        Integer durationMillis = null;
        if (duration != null) {
            String[] timeParts = duration.split(":");
            if (timeParts.length == 3) {
                durationMillis = 60 * 60 * 1000 * Integer.parseInt(timeParts[0]);
                durationMillis += 60 * 1000 * Integer.parseInt(timeParts[1]);
                durationMillis += (int) (1000 * Float.parseFloat(timeParts[2]));
            }
        }

        return durationMillis;
    }

    public static String getAppName(final Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException ex) {
            Logger.error(tag, "NameNotFoundException " + ex.toString());
        }
        // Falls back to "unknown" when the package cannot be looked up.
        return (String) ((ai != null) ? pm.getApplicationLabel(ai) : "unknown");
    }

    public static boolean canMakeCall(final Context context) {
        // ACTION_DIAL only opens a dialer, so this checks that a dialer app exists without needing
        // the call permission.
        final Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"));

        return canHandleIntent(context, intent);
    }

    public static boolean canSendSms(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));

        return canHandleIntent(context, intent);
    }

    public static boolean isExternalStorageWritable(final Context context) {
        // Both conditions are required: storage is mounted, and WRITE_EXTERNAL_STORAGE is granted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            int permissionCheck = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            return (permissionCheck == PackageManager.PERMISSION_GRANTED);
        } else {
            return false;
        }
    }

    public static boolean canAddCalendarEvent(final Context context) {

        final Intent intent = new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event");

        return DeviceUtils.canHandleIntent(context, intent);
    }

    /**
     * True for text that parses as a JSON object or array.
     */
    public static boolean isValidJson(final String text) {
        // A JSON object is tried first and a JSON array second. Any exception from either parse
        // counts as "not this kind", so top-level scalars such as "42" return false.
        try {
            new JSONObject(text);
            return true;
        } catch (Exception notAnObject) {
            try {
                new JSONArray(text);
                return true;
            } catch (Exception notAnArray) {
                return false;
            }
        }
    }

    /**
     * Analytics and events are synced only once a dispatcher config has been loaded.
     */
    public static boolean isSyncDisabled() {
        return !DispatcherConfig.enabled;
    }

    public static boolean isServiceRunning() {
        return MNGAnalyticsService.isRunning();
    }

    public static String getAndroidId(final Context context) {
        // Reads the ANDROID_ID value from the secure settings store on every call; nothing is
        // cached.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
