/*
 * A DDN's address as eight text parts, from apartment number to postal code. Each getter and
 * setter reads or stores its part unchanged, with no trimming or checks. Callers must therefore
 * expect any getter to return null before joining parts or showing them.
 */
package in.zallezo.installx.models.response;

/**
 * A DDN's address; parts missing from the JSON stay null.
 */
public class AddressResponse {
    String user_aptnum;
    String user_buildingname;
    String landmark;
    String road_name;
    String sublocality;
    String locality;
    String city;
    /**
     * Kept as text, so leading zeros survive.
     */
    String postal_code;

    public String getUser_aptnum() {
        return user_aptnum;
    }

    public void setUser_aptnum(String user_aptnum) {
        this.user_aptnum = user_aptnum;
    }

    public String getUser_buildingname() {
        return user_buildingname;
    }

    public void setUser_buildingname(String user_buildingname) {
        this.user_buildingname = user_buildingname;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getRoad_name() {
        return road_name;
    }

    public void setRoad_name(String road_name) {
        this.road_name = road_name;
    }

    public String getSublocality() {
        return sublocality;
    }

    public void setSublocality(String sublocality) {
        this.sublocality = sublocality;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public void setPostal_code(String postal_code) {
        this.postal_code = postal_code;
    }

    /**
     * Null parts print as the word null, for example city='null'.
     */
    @Override
    public String toString() {
        return "AddressResponse{" +
                "user_aptnum='" + user_aptnum + '\'' +
                ", user_buildingname='" + user_buildingname + '\'' +
                ", landmark='" + landmark + '\'' +
                ", road_name='" + road_name + '\'' +
                ", sublocality='" + sublocality + '\'' +
                ", locality='" + locality + '\'' +
                ", city='" + city + '\'' +
                ", postal_code='" + postal_code + '\'' +
                '}';
    }
}
