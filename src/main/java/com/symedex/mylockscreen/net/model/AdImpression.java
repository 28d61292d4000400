/*
 * Request body reporting one ad impression: the ad format id, display and completion timestamps, a
 * result and an access key, with the timestamps kept as strings and each field sent under the JSON
 * key shown. Equality compares all five fields by value, and hashCode mixes the same five, so
 * equal impressions always produce the same hash. Because there are no @Expose marks here, a Gson
 * instance set to exclude unexposed fields would skip every field.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.SerializedName;

//Request model to report ad impression
public class AdImpression {
    //Id of ad format
    @SerializedName("adFormatId")
    public int adFormatId;

    @SerializedName("displayedAt")
    public String displayedAt;

    @SerializedName("completedAt")
    public String completedAt;

    @SerializedName("result")
    public String result;

    @SerializedName("accessKey")
    public String accessKey;

    @Override
    public boolean equals(Object obj) {
        // The checks run as a chain: each step runs only if every earlier one passed, so the first
        // mismatch decides the result.
        boolean equal = obj != null;

        if (equal) {
            equal = obj instanceof AdImpression;

            if (equal) {
                AdImpression that = (AdImpression) obj;
                equal = this.adFormatId == that.adFormatId;

                if (equal) {
                    // Each string field must be non-null in both objects before its contents are
                    // compared; a null on either side makes the result false.
                    equal = this.displayedAt != null && that.displayedAt != null;

                    if (equal) {
                        equal = this.displayedAt.equals(that.displayedAt);

                        if (equal) {
                            equal = this.completedAt != null && that.completedAt != null;

                            if (equal) {
                                equal = this.completedAt.equals(that.completedAt);

                                if (equal) {
                                    equal = this.result != null && that.result != null;

                                    if (equal) {
                                        equal = this.result.equals(that.result);

                                        if (equal) {
                                            equal = this.accessKey != null && that.accessKey != null;

                                            if (equal) {
                                                equal = this.accessKey.equals(that.accessKey);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // Starts from adFormatId and folds in each string with a multiplier of 31, counting null
        // as 0. With adFormatId 2 and all four strings null, the result is 2 * 31^4 = 1847042. Any
        // overflow wraps silently in int arithmetic. Since equals demands matching non-null
        // strings, two equal impressions always hash alike.
        int hash = adFormatId;
        hash = 31 * hash + (displayedAt != null ? displayedAt.hashCode() : 0);
        hash = 31 * hash + (completedAt != null ? completedAt.hashCode() : 0);
        hash = 31 * hash + (result != null ? result.hashCode() : 0);
        hash = 31 * hash + (accessKey != null ? accessKey.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        // Prints the five fields in declaration order, and a null string prints as null.
        return "ImpressionModel(" +
                adFormatId + ", " +
                displayedAt + ", " +
                completedAt + ", " +
                result + ", " +
                accessKey + ")";
    }
}
