/*
 * Holds one ad-server entry of the tracking data: its placement, server name, priority, status and
 * request count. matches compares placement, name, status and priority, so an entry can be found
 * whatever its count. matchesWithAdRequest also compares the count, for full equality checks
 * between placements.
 */
package com.soltebex.util.analytics;

public class AnalyticsData {


	private String placement;
	private int adServerPriority;
	private int adServerStatus;
	public String getPlacement() {
		return placement;
	}

	@Override
	public String toString() {
		return "AnalyticsData{" +
				"placement='" + placement + '\'' +
				", adServerPriority=" + adServerPriority +
				", adServerStatus=" + adServerStatus +
				", adServerName='" + adServerName + '\'' +
				", adServerAdRequest=" + adServerAdRequest +
				'}';
	}

	public void setAdServerStatus(int adServerStatus) {
		this.adServerStatus = adServerStatus;
	}

	private String adServerName;
	private int adServerAdRequest;

	public AnalyticsData(String placement, String adServerName, int adServerPriority){
		this.placement = placement;
		this.adServerName = adServerName;
		this.adServerPriority = adServerPriority;
	}
	

	
	
	/**
	 * placement and adServerName must be non-null on this object. The count is ignored: an entry
	 * with count 3 matches a new record with count 0.
	 */
	public boolean matches(AnalyticsData data) {
		return data != null &&
				placement.equals(data.getPlacement()) &&
				adServerName.equals(data.getAdServerName()) &&
				adServerStatus == data.getAdServerStatus() &&
				adServerPriority == data.getAdServerPriority();
	}


	public String getAdServerName() {
		return adServerName;
	}

	public boolean matchesWithAdRequest(AnalyticsData data) {
		return data != null &&
				placement.equals(data.getPlacement()) &&
				adServerName.equals(data.getAdServerName()) &&
				adServerStatus == data.getAdServerStatus() &&
				adServerPriority == data.getAdServerPriority() &&
				adServerAdRequest == data.getAdServerAdRequest();
	}

    public void setAdServerAdRequest(int adServerAdRequest) {
        this.adServerAdRequest = adServerAdRequest;
    }

	public int getAdServerPriority() {
		return adServerPriority;
	}
	
	public int getAdServerStatus() {
		return adServerStatus;
	}
	
	public int getAdServerAdRequest() {
		return adServerAdRequest;
	}


}
