/*
 * Groups the DDNDetResponse entries for one road, identified by road_no.
 */
package in.zallezo.installx.models.response;

import java.util.List;

public class DDNResponse {
    List<DDNDetResponse> ddns;
    String road_no;

    /**
     * The ddns list is reached as DDNDets, and it is null until set.
     */
    public List<DDNDetResponse> getDDNDets() {
        return ddns;
    }

    public void setDDNDets(List<DDNDetResponse> ddns) {
        this.ddns = ddns;
    }

    public String getRoad_no() {
        return road_no;
    }

    public void setRoad_no(String road_no) {
        this.road_no = road_no;
    }


    @Override
    public String toString() {
        return "LocationResponse{" +
                "ddns=" + ddns +
                ", road_no='" + road_no + '\'' +
                '}';
    }
}
