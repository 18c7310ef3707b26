/*
 * Describes one road segment by its segment number, grid number and coordinate lists.
 */
package in.zallezo.installx.models.response;

import java.util.List;

public class RoadSegResponse {
    private String road_segment_no;
    private String grid_no;
    private List<List<Double>> coordinates;

    public String getRoad_segment_no() {
        return road_segment_no;
    }

    public void setRoad_segment_no(String road_segment_no) {
        this.road_segment_no = road_segment_no;
    }

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }

    public String getGrid_no() {
        return grid_no;
    }

    public void setGrid_no(String grid_no) {
        this.grid_no = grid_no;
    }

    /**
     * Prints grid_no before coordinates and shows the nested lists in the usual list format, e.g.
     * coordinates=[[1.0, 2.0]].
     */
    @Override
    public String toString() {
        return "RoadSegResponse{" +
                "road_segment_no='" + road_segment_no + '\'' +
                ", grid_no='" + grid_no + '\'' +
                ", coordinates=" + coordinates +
                '}';
    }
}
