// Plain stand-in for the outside Smaato SDK: the publisher, ad space and size of a banner's requests.
package com.smaato.soma;

public class AdSettings {

    private long publisherId;
    private long adspaceId;
    private AdDimension adDimension = AdDimension.MEDIUMRECTANGLE;

    public void setPublisherId(long publisherId) {
        this.publisherId = publisherId;
    }

    public void setAdspaceId(long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public void setAdDimension(AdDimension adDimension) {
        this.adDimension = adDimension;
    }

    @Override
    public String toString() {
        return "publisher " + publisherId + ", ad space " + adspaceId + ", " + adDimension;
    }
}
