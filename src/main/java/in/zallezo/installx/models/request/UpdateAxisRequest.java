/*
 * Carries a prefix code, ward, road, ddn, grid number and work order as strings, plus an integer
 * key. Each field is declared below its accessors, and all of them are package-private.
 */
package in.zallezo.installx.models.request;

public class UpdateAxisRequest {
    String prefix_code;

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

    String ward;

    public String getDdn() {
        return ddn;
    }

    public void setDdn(String ddn) {
        this.ddn = ddn;
    }

    String ddn;

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    String road;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getGrid_no() {
        return grid_no;
    }

    public void setGrid_no(String grid_no) {
        this.grid_no = grid_no;
    }

    String grid_no;

    public String getWork_order() {
        return work_order;
    }

    public void setWork_order(String work_order) {
        this.work_order = work_order;
    }

    String work_order;
    /**
     * A primitive int, so it reads 0 until setKey is called; unlike the strings it can never be
     * null.
     */
    int key;

    /**
     * Prints road before ddn, which differs from the order the fields are declared in.
     */
    @Override
    public String toString() {
        return "UpdateAxisRequest{" +
                "prefix_code='" + prefix_code + '\'' +
                ", ward='" + ward + '\'' +
                ", road='" + road + '\'' +
                ", ddn='" + ddn + '\'' +
                ", grid_no='" + grid_no + '\'' +
                ", work_order='" + work_order + '\'' +
                ", key=" + key +
                '}';
    }
}
