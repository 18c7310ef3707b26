/*
 * Lists the roads of one work order, prefix code and ward; each road is a DDNResponse that carries
 * its own DDN entries.
 */
package in.zallezo.installx.models.response;

import java.util.List;

public class DDNRoadResponse {

    /**
     * Reached through getDDNs and setDDNs. Each element holds one road_no and its list, so the
     * entries for a given road are found by scanning for a matching road_no.
     */
    List<DDNResponse> ddns_on_roads;
    String work_order;
    String prefix_code;
    String ward;


    public List<DDNResponse> getDDNs() {
        return ddns_on_roads;
    }

    public void setDDNs(List<DDNResponse> ddnResponses) {
        this.ddns_on_roads = ddnResponses;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    public String getPrefix_code() {
        return prefix_code;
    }

    public void setPrefix_code(String prefix_code) {
        this.prefix_code = prefix_code;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }


    /**
     * Prints the nested list first, showing each DDNResponse through its own toString.
     */
    @Override
    public String toString() {
        return "DDNRoadResponse{" +
                "ddns_on_roads=" + ddns_on_roads +
                ", work_order='" + work_order + '\'' +
                ", prefix_code='" + prefix_code + '\'' +
                ", ward='" + ward + '\'' +
                '}';
    }

}
