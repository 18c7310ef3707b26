/*
 * Wraps a list of VerifyDdnDO entries.
 */
package in.zallezo.installx.models.response;

import java.util.ArrayList;

public class VerifyProxiDDNResponse {

    /**
     * Starts as an empty list, so getDdns returns non-null until setDdns replaces it, possibly
     * with null.
     */
    ArrayList<VerifyDdnDO> ddns = new ArrayList<VerifyDdnDO>();

    public ArrayList<VerifyDdnDO> getDdns() {
        return ddns;
    }

    public void setDdns(ArrayList<VerifyDdnDO> ddns) {
        this.ddns = ddns;
    }

    @Override
    public String toString() {
        return "VerifyProxiDDNResponse{" +
                "ddns=" + ddns +
                '}';
    }
}
