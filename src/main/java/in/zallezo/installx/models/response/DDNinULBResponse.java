/*
 * Holds the per-ULB count list.
 */
package in.zallezo.installx.models.response;

import java.util.ArrayList;

public class DDNinULBResponse {

    /**
     * Starts empty, so getUlbs returns an empty list, not null, until setUlbs replaces it; the
     * getter hands out the live list, so adding to it changes this object.
     */
    ArrayList<DDNinULBDO> ulbs = new ArrayList<> ();

    public ArrayList<DDNinULBDO> getUlbs() {
        return ulbs;
    }

    public void setUlbs(ArrayList<DDNinULBDO> ulbs) {
        this.ulbs = ulbs;
    }

    @Override
    public String toString() {
        return "DDNinULBResponse{" +
                "ulbs=" + ulbs +
                '}';
    }
}
