/*
 * Carries one resident's details as five plain strings, each with a getter and setter. Nothing
 * checks the values, so any field stays null until it is set.
 */
package in.zallezo.installx.models.response;

public class AddrDetsResponse {

    private String mobileNo;
    private String residentName;
    private String govtIdType;
    /**
     * Kept as a plain string; nothing here checks that it holds a well-formed address.
     */
    private String idImageUrl;
    private String zallezo;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getResidentName() {
        return residentName;
    }

    public void setResidentName(String residentName) {
        this.residentName = residentName;
    }

    public String getGovtIdType() {
        return govtIdType;
    }

    public void setGovtIdType(String govtIdType) {
        this.govtIdType = govtIdType;
    }

    public String getIdImageUrl() {
        return idImageUrl;
    }

    public void setIdImageUrl(String idImageUrl) {
        this.idImageUrl = idImageUrl;
    }

    public String getZallezo() {
        return zallezo;
    }

    public void setZallezo(String zallezo) {
        this.zallezo = zallezo;
    }

    /**
     * Prints every field in quotes, so a null value appears as the text null inside quotes, e.g.
     * mobileNo='null'.
     */
    @Override
    public String toString() {
        return "AddrDetsResponse{" +
                "mobileNo='" + mobileNo + '\'' +
                ", residentName='" + residentName + '\'' +
                ", govtIdType='" + govtIdType + '\'' +
                ", idImageUrl='" + idImageUrl + '\'' +
                ", zallezo='" + zallezo + '\'' +
                '}';
    }
}
