/*
 * Ties a work order, prefix code, ward and road number to the DDNListResponse held in ddns. Each
 * field has a plain getter and setter and is null until set.
 */
package in.zallezo.installx.models.response;

public class DDNOnRoadResponse {

    String work_order;
    String prefix_code;
    String ward;
    String road_no;
    /**
     * A single DDNListResponse object, not a list. That class defines no toString, so toString
     * here shows it in the default form of class name and hash code.
     */
    DDNListResponse ddns;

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

    public DDNListResponse getDdns() {
        return ddns;
    }

    public void setDdns(DDNListResponse ddns) {
        this.ddns = ddns;
    }

    @Override
    public String toString() {
        return "DDNOnRoadResponse{" +
                "work_order='" + work_order + '\'' +
                ", prefix_code='" + prefix_code + '\'' +
                ", ward='" + ward + '\'' +
                ", road_no='" + road_no + '\'' +
                ", ddns=" + ddns +
                '}';
    }
}
