/*
 * Pairs a list of ProxiRoadResponse roads with a list of DDNDetResponse records in one object, so
 * both come back together; each list is null until set.
 */
package in.zallezo.installx.models.response;

import java.util.List;

/*
to include Road related responses, as well
 */
public class CornerCaseDDN {

    private List<ProxiRoadResponse> roads;
    private List<DDNDetResponse> ddns;

    public List<ProxiRoadResponse> getRoads() {
        return roads;
    }

    public void setRoads(List<ProxiRoadResponse> roadResponses) {
        this.roads = roadResponses;
    }

    /**
     * The ddns list is reached through getDdnDetResponse and setDdnDetResponse, not through
     * accessors named after the field.
     */
    public List<DDNDetResponse> getDdnDetResponse() {
        return ddns;
    }

    public void setDdnDetResponse(List<DDNDetResponse> ddns) {
        this.ddns = ddns;
    }

    @Override
    public String toString() {
        return "CornerCaseDDN{" +
                "roads=" + roads +
                ", ddns=" + ddns +
                '}';
    }
}
