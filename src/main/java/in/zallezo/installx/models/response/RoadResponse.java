/*
 * Identifies one road by its work order, prefix code, ward and road number, and attaches its
 * geometry.
 */
package in.zallezo.installx.models.response;

public class RoadResponse {
    String work_order;
    String prefix_code;
    String ward;
    String road_no;
    /**
     * Even when geometry is set, its coordinates may be null, so reading points takes two null
     * checks: one on geometry and one on getCoordinates.
     */
    RoadGeometryResponse geometry;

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

    public String getRoad_no() {
        return road_no;
    }

    public void setRoad_no(String road_no) {
        this.road_no = road_no;
    }

    public RoadGeometryResponse getGeometry() {
        return geometry;
    }

    public void setGeometry(RoadGeometryResponse geometry) {
        this.geometry = geometry;
    }

    /**
     * Prints geometry through RoadGeometryResponse's own toString, e.g.
     * geometry=RoadGeometryResponse{type='...', coordinates=null}.
     */
    @Override
    public String toString() {
        return "RoadResponse{" +
                "work_order='" + work_order + '\'' +
                ", prefix_code='" + prefix_code + '\'' +
                ", ward='" + ward + '\'' +
                ", road_no='" + road_no + '\'' +
                ", geometry=" + geometry +
                '}';
    }
}
