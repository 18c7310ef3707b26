/*
 * Describes a ddn reported as missing: where the user stood, where a map marker was placed, a
 * street address, a photo URL, and the work order, prefix code, ward and road number it belongs
 * to. Both locations share the CurrentLocationRequest type, so only the field they are stored in
 * tells them apart. Swapping the two setter calls would swap the positions without any error.
 */
package in.zallezo.installx.models.request;

import in.zallezo.installx.models.response.AddressResponse;

public class SubmitMissingDDN {
    CurrentLocationRequest user_current_location;
    CurrentLocationRequest marker_location;
    /**
     * Typed as AddressResponse from the response package, so an address object obtained from a
     * response can be stored here as it is.
     */
    AddressResponse address;

    public CurrentLocationRequest getUser_current_location() {
        return user_current_location;
    }

    public void setUser_current_location(CurrentLocationRequest user_current_location) {
        this.user_current_location = user_current_location;
    }

    public CurrentLocationRequest getMarker_location() {
        return marker_location;
    }

    public void setMarker_location(CurrentLocationRequest marker_location) {
        this.marker_location = marker_location;
    }

    public AddressResponse getAddress() {
        return address;
    }

    public void setAddress(AddressResponse address) {
        this.address = address;
    }

    /**
     * Plain strings with no checks. Because road_no is kept as text, values with letters or
     * leading zeros pass through unchanged.
     */
    String image_url;
    String work_order;
    String prefix_code;
    String ward;
    String road_no;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    public String getPrefix_code() {
        return prefix_code;
    }

    public void setPrefix_code(String prefix_code) {
        this.prefix_code = prefix_code;
    }

    public String getWard() {
        return ward;
    }

    public void setWard(String ward) {
        this.ward = ward;
    }

    public String getRoad_no() {
        return road_no;
    }

    public void setRoad_no(String road_no) {
        this.road_no = road_no;
    }

    /**
     * Prints nested objects through their own toString; any that are unset appear as null.
     */
    @Override
    public String toString() {
        return "SubmitMissingDDN{" +
                "user_current_location=" + user_current_location +
                ", marker_location=" + marker_location +
                ", address=" + address +
                ", image_url='" + image_url + '\'' +
                ", work_order='" + work_order + '\'' +
                ", prefix_code='" + prefix_code + '\'' +
                ", ward='" + ward + '\'' +
                ", road_no='" + road_no + '\'' +
                '}';
    }
}
