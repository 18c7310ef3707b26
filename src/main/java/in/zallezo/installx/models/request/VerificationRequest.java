/*
 * Records one verification: two ddn strings, an image URL, the user's latitude, longitude and
 * accuracy, a bearing, whether the board is visible, and how many nails are attached.
 * VerificationSubmitRequest wraps one of these together with a ddn and work order.
 */
package in.zallezo.installx.models.request;

public class VerificationRequest {

    /**
     * ddn1 and ddn2 are independent strings; nothing here requires them to match.
     */
    String ddn1;

    public String getDdn1() {
        return ddn1;
    }

    public void setDdn1(String ddn1) {
        this.ddn1 = ddn1;
    }

    public String getDdn2() {
        return ddn2;
    }

    public void setDdn2(String ddn2) {
        this.ddn2 = ddn2;
    }

    String ddn2;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    String image_url;

    public Double getCurrent_lat() {
        return current_lat;
    }

    public void setCurrent_lat(Double current_lat) {
        this.current_lat = current_lat;
    }

    public Double getCurrent_lon() {
        return current_lon;
    }

    public void setCurrent_lon(Double current_lon) {
        this.current_lon = current_lon;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    /**
     * The getter name joins the boolean is prefix to the field name is_board_visible, hence the
     * doubled Is.
     */
    public boolean isIs_board_visible() {
        return is_board_visible;
    }

    public void setIs_board_visible(boolean is_board_visible) {
        this.is_board_visible = is_board_visible;
    }

    public int getNo_of_nails_attached() {
        return no_of_nails_attached;
    }

    public void setNo_of_nails_attached(int no_of_nails_attached) {
        this.no_of_nails_attached = no_of_nails_attached;
    }

    /**
     * These three are boxed Double, so they stay null when unset. bearing, is_board_visible and
     * no_of_nails_attached are primitives and default to 0, false and 0 instead.
     */
    Double current_lat;
    Double current_lon;
    Double accuracy;
    float bearing;
    boolean is_board_visible;
    int no_of_nails_attached;

    @Override
    public String toString() {
        return "VerificationRequest{" +
                "ddn1='" + ddn1 + '\'' +
                ", ddn2='" + ddn2 + '\'' +
                ", image_url='" + image_url + '\'' +
                ", current_lat=" + current_lat +
                ", current_lon=" + current_lon +
                ", accuracy=" + accuracy +
                ", bearing=" + bearing +
                ", is_board_visible=" + is_board_visible +
                ", no_of_nails_attached=" + no_of_nails_attached +
                '}';
    }
}
