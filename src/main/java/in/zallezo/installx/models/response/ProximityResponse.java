/*
 * Lists the nearby roads of one work order, prefix code and ward, with a plain getter and setter
 * for each field.
 */
package in.zallezo.installx.models.response;

import java.util.List;

public class ProximityResponse {

    /**
     * Package-private, so code in the same package may also read roads directly.
     */
    List<ProxiRoadResponse> roads;
    String work_order;
    String prefix_code;
    String ward;


    /**
     * The roads list is read through getProxiRoad but written through setProxyRoad, so each
     * spelling must be used as it stands.
     */
    public List<ProxiRoadResponse> getProxiRoad() {
        return roads;
    }

    public void setProxyRoad(List<ProxiRoadResponse> roads) {
        this.roads = roads;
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

    @Override
    public String toString() {
        return "LocationResponse{" +
                "coordinates=" + roads +
                ", work_order='" + work_order + '\'' +
                ", prefix_code='" + prefix_code + '\'' +
                ", ward='" + ward + '\'' +
                '}';
    }


}
