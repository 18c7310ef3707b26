/*
 * Immutable holder for one fix. It stores latitude and longitude in degrees plus accuracy and
 * bearing exactly as Location reports them. All four are set in the constructor and only read
 * afterwards. toString lists every value for logging.
 */
package in.zallezo.installx.models;

/**
 * One location fix as FetchLocation hands it to the screens.
 */
public class LocationDO {

    private double latitude;
    private double longitude;
    private float accuracy;
    private float bearing;

    public LocationDO(double latitude, double longitude, float accuracy, float bearing) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.bearing = bearing;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    @Override
    public String toString() {
        return "LocationDO{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                ", bearing=" + bearing +
                '}';
    }
}
