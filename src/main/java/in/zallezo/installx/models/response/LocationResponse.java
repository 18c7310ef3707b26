/*
 * A point whose coords list holds longitude first, then latitude, for example [78.48, 17.38].
 * getCoords returns the list itself, or null when the list is absent.
 */
package in.zallezo.installx.models.response;

import java.util.List;

/**
 * A point as [longitude, latitude].
 */
public class LocationResponse {
    List<Double> coords;

    public List<Double> getCoords() {
        return coords;
    }

    @Override
    public String toString() {
        return "LocationResponse{" +
                "coords=" + coords +
                '}';
    }
}
