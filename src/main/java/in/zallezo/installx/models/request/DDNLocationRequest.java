package in.zallezo.installx.models.request;

import java.util.List;

/**
 * A typed point ("Point") with its coordinates in the order the caller adds them.
 */
public class DDNLocationRequest {
    String type;
    List<Double> coords;

    public void setType(String type) {
        this.type = type;
    }

    public void setCoords(List<Double> coords) {
        this.coords = coords;
    }

    @Override
    public String toString() {
        return "DDNLocationRequest{" +
                "type='" + type + '\'' +
                ", coords=" + coords +
                '}';
    }
}
