/*
 * Gson model of the config answer: four lists filled from the keys in the annotations, each null
 * when its key is absent. The formats list is typed AdNetwork, while the networks list uses
 * AdNetworkRef.
 */
package com.symedex.mylockscreen.responses.config;

import com.symedex.mylockscreen.net.model.AdConfigItem;
import com.symedex.mylockscreen.net.model.AdImage;
import com.symedex.mylockscreen.net.model.AdNetwork;
import com.symedex.mylockscreen.net.model.AdNetworkRef;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The app's configuration: the ad networks in use, the ad formats with their priorities, the
 * settings items by id and the placeholder images shown when no ad is there.
 */
public class ConfigResponse {
    @SerializedName("adNetworks")
    public List<AdNetworkRef> adNetworks;
    @SerializedName("adFormats")
    public List<AdNetwork> adFormats;
    @SerializedName("settings")
    public List<AdConfigItem> settings;
    @SerializedName("placeholderAds")
    public List<AdImage> placeholderAds;
}
