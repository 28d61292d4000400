/*
 * Holds the ids of the open wall and the user's profile answers in static and singleton state, and
 * builds every API request. Each public request method builds a URL under
 * apiUrl()/v1/publisher/<publisherId>, adds only non-null query parameters through query, and
 * hands the URL to send. send starts an ApiRequest thread, whose result reaches the
 * ResponseCallback on the main looper. getTransactions reads the static ids instead of taking them
 * as arguments, so it relies on OffersActivity.onCreate having set them first. submitProfile turns
 * the index-based answers into option texts through profileJson before posting them.
 */
package com.privinex.sdk.rest;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.privinex.sdk.R;
import com.privinex.sdk.rest.callback.ResponseCallback;
import com.privinex.sdk.rest.callback.RestClient;
import com.privinex.sdk.rest.model.Category;
import com.privinex.sdk.rest.model.Offer;
import com.privinex.sdk.rest.model.Survey;
import com.privinex.sdk.rest.model.Transaction;
import com.privinex.sdk.rest.request.SupportRequest;
import com.privinex.sdk.rest.response.ADProfileResponse;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide SDK state: the wall's ids (set when the offer wall opens), the answers of the
 * profile questionnaire, and the requests to the offer wall API. Each request runs on its own
 * thread and reports back on the main looper.
 */
public class AdscendSdk extends BaseRestClient {

    /**
     * Static, so every screen of the SDK reads the same ids; OffersActivity.onCreate sets
     * publisherId, adwallId and subId, and fills surveyWallId and appId with the wall id as well.
     */
    public static String publisherId;
    public static String adwallId;
    public static String surveyWallId;
    public static String appId;
    public static String subId;
    /**
     * Empty rather than null by default; OffersActivity copies it into RestClient.prodChannel when
     * the wall opens.
     */
    public static String prodChannel = "";

    /** Offer history request: every type of entry, in every status, first page. */
    public static final String HISTORY_TYPE = "all";
    public static final String HISTORY_FILTER = "all";
    public static final int HISTORY_PAGE = 1;

    /** Offers asked for per page. */
    public static final int OFFERS_PAGE_SIZE = 10;

    /**
     * Created on the first getInstance call; the profile answers are instance fields, so every
     * screen that goes through getInstance edits the same answers.
     */
    private static AdscendSdk instance;

    // Profile answers; an index of -1 means not answered.
    public String gender;
    public Date dob;
    public Date childDob;
    public String firstname;
    public String lastname;
    public String email;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String zip;
    /**
     * Each index is a position in the matching string array resource, turned into its text by
     * answer when profileJson runs.
     */
    public int countryIndex = -1;
    public int maritalAnswerIndex = -1;
    public int highestEducationIndex = -1;
    public int preTaxIndex = -1;
    public int residenceIndex = -1;
    public int currentEmploymentIndex = -1;
    public int occupationIndex = -1;
    public int hispanicIndex = -1;
    public int childrenAnswerIndex = -1;
    public int ethnicIndex = -1;
    /** Per device box: its own position when checked, else -1. */
    public int[] devicesOwnIndex = new int[6];
    /** Per pet box, left column first. */
    public boolean[] petIndices = new boolean[8];

    /**
     * Every device box starts unchecked; without this fill the array would hold 0 everywhere, and
     * profileJson would read slot 0 as box 0 being checked.
     */
    AdscendSdk() {
        Arrays.fill(devicesOwnIndex, -1);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdscendSdk getInstance() {
        if (instance == null) {
            instance = new AdscendSdk();
        }
        return instance;
    }

    /**
     * The wall's profile; a success carries an ADProfileResponse.
     */
    public void getProfile(String publisherId, String appId, ResponseCallback callback) {
        // Example: publisher 12 and app 34 give apiUrl()/v1/publisher/12/profile/34.json.
        Uri.Builder url = publisherUrl(publisherId).appendPath("profile").appendPath(appId + ".json");
        // No listKey, so the whole response body is parsed as ADProfileResponse; with a null
        // context no X-Requested-With header is sent.
        send(null, "GET", url, null, null, ADProfileResponse.class, 204, callback);
    }

    /**
     * One page of offers from the given position on; a success carries a List of Offer, or
     * nothing with status 204 when no offers are left.
     */
    public void fetchOffers(Context context, String publisherId, String adwallId, String subId,
                            String device, String limitAdTracking, Category category, String sort,
                            int offset, ResponseCallback callback) {
        Uri.Builder url = publisherUrl(publisherId).appendPath("adwall").appendPath(adwallId).appendPath("offers.json");
        // query drops null values, so a null subId, device, limitAdTracking or sort leaves that
        // parameter out of the URL entirely.
        query(url, "subid1", subId);
        query(url, "device", device);
        query(url, "limit_ad_tracking", limitAdTracking);
        // A null category, meaning all offers, sends no category parameter.
        query(url, "category", category == null ? null : category.id);
        query(url, "sort", sort);
        // offset is the number of offers already held; OffersActivity passes offers.size(), so
        // with 10 offers loaded the next call sends offset 10 and limit 10.
        query(url, "offset", String.valueOf(offset));
        query(url, "limit", String.valueOf(OFFERS_PAGE_SIZE));
        // The array is read from the offers member of the response object; the anonymous TypeToken
        // subclass keeps the List<Offer> element type available to Gson.
        send(context, "GET", url, null, "offers", new TypeToken<List<Offer>>() {}.getType(), 204, callback);
    }

    /**
     * The wall's offer categories; a success carries a List of Category.
     */
    public void fetchCategories(Context context, String publisherId, String adwallId, ResponseCallback callback) {
        // Same URL shape as fetchOffers, but no query parameters are added.
        Uri.Builder url = publisherUrl(publisherId).appendPath("adwall").appendPath(adwallId).appendPath("categories.json");
        send(context, "GET", url, null, "categories", new TypeToken<List<Category>>() {}.getType(), 204, callback);
    }

    /**
     * The surveys open to this user; a success carries a List of Survey, or nothing with status
     * 404 when the user has no survey wall.
     */
    public void fetchSurveys(Context context, String publisherId, String surveyWallId, String subId,
                             Map<String, ?> params, ResponseCallback callback) {
        Uri.Builder url = publisherUrl(publisherId).appendPath("surveywall").appendPath(surveyWallId).appendPath("surveys.json");
        query(url, "subid1", subId);
        // params must not be null; each value goes through String.valueOf, so a null value is sent
        // as the text null.
        for (Map.Entry<String, ?> param : params.entrySet()) {
            query(url, param.getKey(), String.valueOf(param.getValue()));
        }
        // 404 is passed as the empty status, so a user without a survey wall gets onSuccess with a
        // null result instead of onFailure.
        send(context, "GET", url, null, "surveys", new TypeToken<List<Survey>>() {}.getType(), 404, callback);
    }

    /**
     * Sends the profile answers; the server answers 409 when the email belongs to another user.
     */
    public void submitProfile(Context context, String publisherId, String subId, String prodChannel,
                              ResponseCallback callback) {
        // The answers are read from this instance when the call is made, so they must be filled in
        // before it; context is needed here for its Resources.
        Uri.Builder url = publisherUrl(publisherId).appendPath("users").appendPath(subId).appendPath("profile.json");
        query(url, "prod_channel", prodChannel);
        // No type is given, so a success carries a null result.
        send(context, "POST", url, profileJson(context.getResources()).toString(), null, null, 204, callback);
    }

    /**
     * The user's offer history; a success carries a List of Transaction.
     */
    public void getTransactions(String type, String filter, int page, ResponseCallback callback) {
        // Uses the static publisherId and subId rather than parameters, so these must already hold
        // the open wall's values.
        Uri.Builder url = publisherUrl(publisherId).appendPath("users").appendPath(subId).appendPath("transactions.json");
        query(url, "type", type);
        query(url, "filter", filter);
        query(url, "page", String.valueOf(page));
        // No context is passed, so this request goes without the X-Requested-With header.
        send(null, "GET", url, null, "transactions", new TypeToken<List<Transaction>>() {}.getType(), 204, callback);
    }

    /**
     * Sends a message to support; the server answers 201 when it is taken.
     */
    public void sendSupportMessage(SupportRequest message, String publisherId, String adwallId, String subId,
                                   ResponseCallback callback) {
        Uri.Builder url = publisherUrl(publisherId).appendPath("adwall").appendPath(adwallId).appendPath("support.json");
        query(url, "subid1", subId);
        // The body is the JSON produced by SupportRequest.toString; any 2xx status, 201 included,
        // reaches onSuccess with a null result.
        send(null, "POST", url, message.toString(), null, null, 204, callback);
    }

    /**
     * The answers as the API takes them: the texts of the chosen options, dates as yyyy-MM-dd.
     */
    JsonObject profileJson(Resources resources) {
        // Locale.US keeps the digits ASCII whatever the device locale, giving for example
        // 1990-03-07.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        JsonObject json = new JsonObject();
        // addProperty with a null value stores a JSON null, so an unanswered field still appears
        // as a member.
        json.addProperty("gender", gender);
        json.addProperty("dob", dob == null ? null : day.format(dob));
        json.addProperty("first_name", firstname);
        json.addProperty("last_name", lastname);
        json.addProperty("email", email);
        // answer maps the index to its option text, so countryIndex 2 sends the third entry of
        // survey_profile_countries, and -1 sends null.
        json.addProperty("country", answer(resources, R.array.survey_profile_countries, countryIndex));
        json.addProperty("address1", address1);
        json.addProperty("address2", address2);
        json.addProperty("city", city);
        json.addProperty("state", state);
        json.addProperty("zip", zip);
        json.addProperty("marital", answer(resources, R.array.survey_profile_marital_answers, maritalAnswerIndex));
        json.addProperty("education", answer(resources, R.array.survey_profile_highest_education, highestEducationIndex));
        json.addProperty("income", answer(resources, R.array.survey_profile_pretax_income, preTaxIndex));
        json.addProperty("residence", answer(resources, R.array.survey_profile_residence, residenceIndex));
        json.addProperty("employment", answer(resources, R.array.survey_profile_current_employment, currentEmploymentIndex));
        json.addProperty("occupation", answer(resources, R.array.survey_primary_occupation, occupationIndex));
        json.addProperty("hispanic", answer(resources, R.array.survey_profile_hispanic_answers, hispanicIndex));
        json.addProperty("children", answer(resources, R.array.survey_profile_children_answers, childrenAnswerIndex));
        // Sent whatever childrenAnswerIndex holds; it is null unless a date was set.
        json.addProperty("child_dob", childDob == null ? null : day.format(childDob));
        json.addProperty("ethnicity", answer(resources, R.array.survey_profile_ethnic_answers, ethnicIndex));
        JsonArray pets = new JsonArray();
        // Pets are one boolean per box, so the box position itself indexes
        // survey_profile_pets_answers; boxes 0 and 3 checked send the first and fourth texts.
        for (int i = 0; i < petIndices.length; i++) {
            if (petIndices[i]) pets.add(answer(resources, R.array.survey_profile_pets_answers, i));
        }
        json.add("pets", pets);
        JsonArray devices = new JsonArray();
        for (int i = 0; i < devicesOwnIndex.length; i++) {
            // A device counts only when its slot holds its own position: [0,-1,2,-1,-1,-1] sends
            // the first and third device texts, and -1 leaves a device out.
            if (devicesOwnIndex[i] == i) devices.add(answer(resources, R.array.survey_profile_devices, i));
        }
        json.add("devices", devices);
        return json;
    }

    private static String answer(Resources resources, int arrayId, int index) {
        // A negative index means unanswered and gives null; an index past the array's end throws
        // ArrayIndexOutOfBoundsException.
        return index < 0 ? null : resources.getStringArray(arrayId)[index];
    }

    private static Uri.Builder publisherUrl(String publisherId) {
        // appendPath encodes each value as a single path segment, so the publisher id cannot add
        // extra path levels.
        return Uri.parse(RestClient.apiUrl()).buildUpon()
                .appendPath("v1").appendPath("publisher").appendPath(publisherId);
    }

    private static void query(Uri.Builder url, String key, String value) {
        if (value != null) {
            // appendQueryParameter encodes both key and value.
            url.appendQueryParameter(key, value);
        }
    }

    /**
     * Runs the request on a new thread. Besides 2xx, emptyStatus also counts as a success with no
     * content.
     */
    private void send(Context context, String method, Uri.Builder url, String body, String listKey, Type type,
                      int emptyStatus, ResponseCallback callback) {
        // Bound to the main looper, so callbacks land on the main thread whichever thread called
        // send.
        Handler handler = new Handler(Looper.getMainLooper());
        // build() fixes the URL string now, so the request no longer depends on the builder; each
        // request gets its own new thread.
        new Thread(new ApiRequest(this, context, method, url.build().toString(), body, listKey, type,
                emptyStatus, handler, callback)).start();
    }
}
