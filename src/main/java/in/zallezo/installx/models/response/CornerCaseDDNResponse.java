/*
 * Wraps one CornerCaseDDN in the field ddns_with_roads, which stays null until it is set.
 */
package in.zallezo.installx.models.response;

public class CornerCaseDDNResponse {

    private CornerCaseDDN ddns_with_roads;

    public CornerCaseDDN getDdns_with_roads() {
        return ddns_with_roads;
    }

    public void setDdns_with_roads(CornerCaseDDN ddns_with_roads) {
        this.ddns_with_roads = ddns_with_roads;
    }
}
