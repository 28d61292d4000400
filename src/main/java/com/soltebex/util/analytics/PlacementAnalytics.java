/*
 * Aggregates request counts for one placement across its ad-server entries and converts them to
 * and from the stored JSON form. That form is an object with p (placement), n (total) and e
 * (entries with a, p, s, n for name, priority, status and request count). recordAd adds one
 * request, either to a matching entry or as a new entry, keeping totalCount equal to the sum of
 * the entry counts. equals compares placement, total and entries.
 */
package com.soltebex.util.analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlacementAnalytics {

	private final String placement;
	private int totalCount;
	private ArrayList<AnalyticsData> adServers;
	
	public PlacementAnalytics(String placement) {
		adServers = new ArrayList<AnalyticsData>();
		this.placement = placement;
	}
	
	public PlacementAnalytics(JSONObject data) throws JSONException {
		adServers = new ArrayList<AnalyticsData>();
		// Missing keys throw JSONException. The stored total under "n" is not read; totalCount is
		// rebuilt by summing the entry counts.
		this.placement = data.getString("p");
		
		JSONArray array = data.getJSONArray("e");
		for(int i=0; i<array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			String adServerName = obj.getString("a");
			int adServerPriority = obj.getInt("p");
			int adRequests = obj.getInt("n");
			int status = obj.getInt("s");
			
			AnalyticsData analyticsData = new AnalyticsData(placement, adServerName, adServerPriority);
			analyticsData.setAdServerAdRequest(adRequests);
			analyticsData.setAdServerStatus(status);
			
			totalCount += adRequests;
			
			adServers.add(analyticsData);
		}
	}
	
	public String getPlacement() {
		return placement;
	}
	
	void recordAd(AnalyticsData adServerAnalytics) {
		// Matching includes status, so the same server with a different status becomes a separate
		// entry. With entries [A n=2], recording A gives A n=3 and total 3; recording B then gives
		// [A n=3, B n=1] and total 4. When no entry matches, the passed object itself is stored,
		// after its own count is raised by one.
		boolean recorded = false;
		for(int i=0; i<adServers.size(); i++) {
			if(adServers.get( i ).matches(adServerAnalytics)){
				AnalyticsData adServer = adServers.get( i );
				adServers.remove(i);
				adServer.setAdServerAdRequest(adServer.getAdServerAdRequest() + 1);
				adServers.add( i, adServer );
				totalCount++;
				recorded = true;
				break;
			}
		}
		
		if(!recorded) {
			adServerAnalytics.setAdServerAdRequest( adServerAnalytics.getAdServerAdRequest() + 1 );
			totalCount++;
			adServers.add( adServerAnalytics);
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		JSONArray array = new JSONArray();
		
		for(int i=0; i<adServers.size(); i++){
			JSONObject adServerObject = new JSONObject();
			adServerObject.put("a", adServers.get(i).getAdServerName());
			adServerObject.put("p", adServers.get(i).getAdServerPriority());
			adServerObject.put("s", adServers.get(i).getAdServerStatus());
			adServerObject.put("n", adServers.get(i).getAdServerAdRequest());
			array.put(adServerObject);
		}

		obj.put("e", array);
		obj.put("n", totalCount);
		obj.put("p", placement);
		
		return obj;
	}
	
	/**
	 * This returns the internal list, so changing it does not update totalCount.
	 */
	public ArrayList<AnalyticsData> getAdServers() {
		return adServers;
	}
	
	public int getTotalCount() {
		return totalCount;
	}
	
	@Override
	public boolean equals(Object object) {
		boolean result = false;
		// Anything that is not a PlacementAnalytics, including null, is unequal.
		if(object instanceof PlacementAnalytics) {
			String otherPlacement = ((PlacementAnalytics)object).getPlacement();
			int otherCount = ((PlacementAnalytics)object).getTotalCount( );
			result = this.placement.equals( otherPlacement ) && otherCount == this.totalCount
					&& matchesAdServers((PlacementAnalytics)object);
		}
		return result;
	}

    /**
     * True if both have the same size and every ad server here has a match in the other.
     */
    private boolean matchesAdServers(PlacementAnalytics analytics) {
        ArrayList<AnalyticsData> adServerAnalytics = analytics.getAdServers();

        boolean matchesAdServers = false ;

        // Lists of different sizes never match. Two empty lists match because the loop does not
        // run.
        if( adServerAnalytics.size() == this.adServers.size()){

            // try to find a Match for every entry
            for(AnalyticsData data :  this.adServers  )
            {
                matchesAdServers = false;
                // try to find ONE corresponding match
                for(int i = 0; i < adServerAnalytics.size(); i++)
                {
                    if(data.matchesWithAdRequest(adServerAnalytics.get(i)))
                    {
                        matchesAdServers = true;
                    }
                }
                // after testing all adServers we did not find any corresponding
                // we can return early
                if (!matchesAdServers)
                {
                    return matchesAdServers;
                }
            }
            // every entry found a match
            matchesAdServers = true;
        }
        return matchesAdServers;
    }
	
}
