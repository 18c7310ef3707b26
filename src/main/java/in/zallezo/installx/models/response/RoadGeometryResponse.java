/*
 * Describes a road's shape as a type string and a nested list of Double coordinates.
 */
package in.zallezo.installx.models.response;

import android.support.annotation.Nullable;

import java.util.List;

public class RoadGeometryResponse {
    String type;
    @Nullable
    List<List<Double>> coordinates;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Nullable
    public List<List<Double>> getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(@Nullable List<List<Double>> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String toString() {
        return "RoadGeometryResponse{" +
                "type='" + type + '\'' +
                ", coordinates=" + coordinates +
                '}';
    }
}
