/*
 * Describes one DDN in full: the ddn and status strings, an image URL, the actual and projected
 * locations, an address, media and a work order. All fields are package-private, so classes in
 * this package can also read them directly, besides the accessors.
 */
package in.zallezo.installx.models.response;

public class DDNDetailResponse {

    String ddn;
    String status;
    /**
     * image_url has no getter or setter, so code outside this package sees it only through
     * toString.
     */
    String image_url;
    LocationResponse location;
    /**
     * A second LocationResponse kept apart from location; each of the two is set on its own.
     */
    LocationResponse projected_location;
    AddressResponse address;
    ZallezoMediaResponse zallezo_media;
    String work_order;

    public String getDdn() {
        return ddn;
    }

    public void setDdn(String ddn) {
        this.ddn = ddn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public LocationResponse getLocation() {
        return location;
    }

    public void setLocation(LocationResponse location) {
        this.location = location;
    }


    public AddressResponse getAddress() {
        return address;
    }

    public void setAddress(AddressResponse address) {
        this.address = address;
    }

    public ZallezoMediaResponse getZallezo_media() {
        return zallezo_media;
    }

    public void setZallezo_media(ZallezoMediaResponse zallezo_media) {
        this.zallezo_media = zallezo_media;
    }

    public LocationResponse getProjected_location() {
        return projected_location;
    }

    public void setProjected_location(LocationResponse projected_location) {
        this.projected_location = projected_location;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    /**
     * Strings are printed in quotes and nested objects through their own toString, e.g. a null ddn
     * appears as ddn='null' while a null address appears as address=null.
     */
    @Override
    public String toString() {
        return "DDNDetailResponse{" +
                "ddn='" + ddn + '\'' +
                ", status='" + status + '\'' +
                ", image_url='" + image_url + '\'' +
                ", work_order='" + work_order + '\'' +
                ", location=" + location +
                ", projected_location=" + projected_location +
                ", address=" + address +
                ", zallezo_media=" + zallezo_media +
                '}';
    }
}
