/*
 * Request body that carries a point as two strings. The caller formats the numbers, so precision
 * is whatever it chose. Both fields stay null until set.
 */
package in.zallezo.installx.models.request;

/**
 * A point sent as text, for example latitude "17.385".
 */
public class CurrentLocationRequest {
    String latitude;
    String longitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "CurrentLocationRequest{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                '}';
    }
}
