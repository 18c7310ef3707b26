/*
 * A RoadResponse extended with the road's line as a list of points, each a [longitude, latitude]
 * pair. toString reads road_no through the parent's getter. coordinates is null when absent.
 */
package in.zallezo.installx.models.response;

import java.util.List;

/**
 * A road with its line as [longitude, latitude] pairs.
 */
public class ProxiRoadResponse extends RoadResponse {
    List<List<Double>> coordinates;

    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    @Override
    public String toString() {
        return "ProxiRoadResponse{" +
                "road_no='" + getRoad_no() + '\'' +
                ", coordinates=" + coordinates +
                '}';
    }
}
