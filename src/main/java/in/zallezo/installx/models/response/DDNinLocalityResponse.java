/*
 * Holds the per-ward count list.
 */
package in.zallezo.installx.models.response;

import java.util.ArrayList;

public class DDNinLocalityResponse {

    /**
     * Starts as an empty ArrayList, so getWards returns null only if setWards was given null; the
     * getter hands out the live list.
     */
    ArrayList <DDNinLocalityDO> wards = new ArrayList<> ();

    public ArrayList<DDNinLocalityDO> getWards() {
        return wards;
    }

    public void setWards(ArrayList<DDNinLocalityDO> wards) {
        this.wards = wards;
    }

    @Override
    public String toString() {
        return "DDNinLocalityResponse{" +
                "ddns=" + wards +
                '}';
    }
}
