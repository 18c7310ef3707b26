/*
 * Carries the list of government ID type names as strings.
 */
package in.zallezo.installx.models.response;

import java.util.List;

public class GovtIdTypeResponse {
    /**
     * Stays null until set, so an empty list and a missing list are different states for callers.
     */
    List<String> govt_id_types;

    public List<String> getGovt_id_types() {
        return govt_id_types;
    }

    public void setGovt_id_types(List<String> govt_id_types) {
        this.govt_id_types = govt_id_types;
    }

    @Override
    public String toString() {
        return "GovtIdTypeResponse{" +
                ", govt_id_types=" + govt_id_types +
                '}';
    }
}
