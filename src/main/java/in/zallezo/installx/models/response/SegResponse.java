/*
 * Carries one segment record: six identifying strings, two point lists and optional start and end
 * segment objects, with plain getters and setters and a toString for logging. Every field is
 * annotated nullable, so callers must check each value before use; the class never fills in
 * defaults.
 */
package in.zallezo.installx.models.response;

import android.support.annotation.Nullable;

import java.util.List;

public class SegResponse {
    /**
     * The annotation covers all six strings declared on the next line, not just the first one.
     */
    @Nullable
    String work_order,prefix_code,ward,ward_name,osm_id,s_no;
    @Nullable
    List<List<Double>> coordinates;
    /**
     * Each inner list is one point given as a list of numbers; an empty outer list means no
     * points, while null means the value was never set.
     */
    @Nullable
    List<List<Double>> roadCoordinates;
    @Nullable
    StartSegment startSegment;
    @Nullable
    EndSegment endSegment;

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

    public String getWard_name() {
        return ward_name;
    }

    public void setWard_name(String ward_name) {
        this.ward_name = ward_name;
    }

    public String getOsm_id() {
        return osm_id;
    }

    public void setOsm_id(String osm_id) {
        this.osm_id = osm_id;
    }

    /**
     * Exposes the s_no field under the name seq_no, so searching for the field name will not find
     * callers of this accessor or its setter.
     */
    public String getSeq_no() {
        return s_no;
    }

    public void setSeq_no(String s_no) {
        this.s_no = s_no;
    }

    /**
     * Returns the coordinates list itself under a different name, so changes made through the
     * returned list alter this object.
     */
    public List<List<Double>> getLatlongList() {
        return coordinates;
    }

    public void setLatlongList(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }

    public List<List<Double>> getRoadCoordinates() {
        return roadCoordinates;
    }

    public void setRoadCoordinates(List<List<Double>> roadCoordinates) {
        this.roadCoordinates = roadCoordinates;
    }


    public StartSegment getStartSegment() {
        return startSegment;
    }

    public void setStartSegment(StartSegment startSegment) {
        this.startSegment = startSegment;
    }

    public EndSegment getEndSegment() {
        return endSegment;
    }

    public void setEndSegment(EndSegment endSegment) {
        this.endSegment = endSegment;
    }

    @Override
    public String toString() {
        return "SegResponse{" +
                "work_order='" + work_order + '\'' +
                ", prefix_code='" + prefix_code + '\'' +
                ", ward='" + ward + '\'' +
                ", ward_name='" + ward_name + '\'' +
                ", osm_id='" + osm_id + '\'' +
                ", s_no='" + s_no + '\'' +
                ", coordinates=" + coordinates +
                ", roadCoordinates=" + roadCoordinates +
                ", startSegment=" + startSegment +
                ", endSegment=" + endSegment +
                '}';
    }
}
