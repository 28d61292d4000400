/*
 * Converts between AdType values and integer ids in both directions with two mirrored switches.
 * The ids used are 1 to 14, 16 and 17, so 15 maps to no type. toId() returns 0 for any type not
 * listed, and fromId() returns null for any unlisted id. Only the sixteen listed pairs survive a
 * round trip.
 */
package com.symedex.mylockscreen.lockscreen.ads;

public class AdTypeMapper {

    /**
     * A null type makes the enum switch throw NullPointerException. Example: AMAZON_BANNER gives
     * 5, and fromId(5) gives AMAZON_BANNER back.
     */
    public static int toId(AdType type) {
        int ret = 0;
        // For performance, smaato, amazon and madvertise, the banner id is one below the full id.
        // The backfill pair is reversed (full 9, banner 10), and mng ads uses 16 for banner and 17
        // for full.
        switch (type) {
            case PERFORMANCE_FULL:
                ret = 2;
                break;
            case PERFORMANCE_BANNER:
                ret = 1;
                break;
            case MADVERTISE_FULL:
                ret = 8;
                break;
            case MADVERTISE_BANNER:
                ret = 7;
                break;
            case MADVERTISE_BACKFILL_FULL:
                ret = 9;
                break;
            case MADVERTISE_BACKFILL_BANNER:
                ret = 10;
                break;
            case AMAZON_FULL:
                ret = 6;
                break;
            case AMAZON_BANNER:
                ret = 5;
                break;
            case SMAATO_FULL:
                ret = 4;
                break;
            case SMAATO_BANNER:
                ret = 3;
                break;
            case GOOGLE_ADX_BANNER:
                ret = 11;
                break;
            case FACEBOOK_AUDIENCE_BANNER:
                ret = 12;
                break;
            case PUB_NATIVE_BANNER:
                ret = 13;
                break;
            case PERMODO_BANNER:
                ret = 14;
                break;
            case MNG_ADS_BANNER:
                ret = 16;
                break;
            case MNG_ADS_FULL:
                ret = 17;
                break;
        }
        return ret;
    }

    /**
     * Both 0, which toId() returns for unmapped types, and 15 give null, so callers must check the
     * result.
     */
    public static AdType fromId(int id) {
        AdType ret = null;
        switch (id) {
            case 2:
                ret = AdType.PERFORMANCE_FULL;
                break;
            case 1:
                ret = AdType.PERFORMANCE_BANNER;
                break;
            case 8:
                ret = AdType.MADVERTISE_FULL;
                break;
            case 7:
                ret = AdType.MADVERTISE_BANNER;
                break;
            case 9:
                ret = AdType.MADVERTISE_BACKFILL_FULL;
                break;
            case 10:
                ret = AdType.MADVERTISE_BACKFILL_BANNER;
                break;
            case 6:
                ret = AdType.AMAZON_FULL;
                break;
            case 5:
                ret = AdType.AMAZON_BANNER;
                break;
            case 4:
                ret = AdType.SMAATO_FULL;
                break;
            case 3:
                ret = AdType.SMAATO_BANNER;
                break;
            case 11:
                ret = AdType.GOOGLE_ADX_BANNER;
                break;
            case 12:
                ret = AdType.FACEBOOK_AUDIENCE_BANNER;
                break;
            case 13:
                ret = AdType.PUB_NATIVE_BANNER;
                break;
            case 14:
                ret = AdType.PERMODO_BANNER;
                break;
            case 16:
                ret = AdType.MNG_ADS_BANNER;
                break;
            case 17:
                ret = AdType.MNG_ADS_FULL;
                break;
        }
        return ret;
    }
}
