/*
 * Wraps a list of WardListResponse entries; getWards returns the stored list, or null if it was
 * never set.
 */
package in.zallezo.installx.models.response;

import java.util.List;

public class WardResponse {
    List<WardListResponse> wards;

    public List<WardListResponse> getWards() {
        return wards;
    }

    public void setWards(List<WardListResponse> wards) {
        this.wards = wards;
    }

    @Override
    public String toString() {
        return "WardResponse{" +
                ", ddns=" + wards +
                '}';
    }
}
