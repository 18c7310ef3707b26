/*
 * Carries a version string and four threshold values, all kept as package-private Strings with
 * getters, setters and a toString for logging.
 */
package in.zallezo.installx.models.response;

public class VersionResponse {
    /**
     * Package-private fields let classes in this package read or write them directly, bypassing
     * the setters.
     */
    String version;
    String thresh_accu;
    String thresh_dist;
    String thresh_delay;
    String thresh_time;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Each threshold getter returns unparsed text; callers converting it to a number must handle
     * null and non-numeric input themselves.
     */
    public String getThresh_accu() {
        return thresh_accu;
    }

    public void setThresh_accu(String thresh_accu) {
        this.thresh_accu = thresh_accu;
    }

    public String getThresh_dist() {
        return thresh_dist;
    }

    public void setThresh_dist(String thresh_dist) {
        this.thresh_dist = thresh_dist;
    }

    public String getThresh_delay() {
        return thresh_delay;
    }

    public void setThresh_delay(String thresh_delay) {
        this.thresh_delay = thresh_delay;
    }

    public String getThresh_time() {
        return thresh_time;
    }

    public void setThresh_time(String thresh_time) {
        this.thresh_time = thresh_time;
    }

    @Override
    public String toString() {
        return "VersionResponse{" +
                "version='" + version + '\'' +
                ", thresh_accu='" + thresh_accu + '\'' +
                ", thresh_dist='" + thresh_dist + '\'' +
                ", thresh_delay='" + thresh_delay + '\'' +
                ", thresh_time='" + thresh_time + '\'' +
                '}';
    }
}
