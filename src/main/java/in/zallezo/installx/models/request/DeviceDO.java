/*
 * Value holder describing the handset: seven text build values, the platform version as an
 * integer, and two hardware flags. The fields are only written through setters and read back only
 * by toString, which lists all ten. Unset strings stay null, the int stays 0 and the flags stay
 * false.
 */
package in.zallezo.installx.models.request;

/**
 * The device's build values and whether it has GPS and a SIM.
 */
public class DeviceDO {
    String board;
    String brand;
    String device;
    String host;
    String build_Id;
    String model;
    String product;
    /**
     * Kept as a number, unlike the other build values.
     */
    int androidversion;
    /**
     * An unset flag reads as false, the same as hardware reported absent.
     */
    boolean hasGPS;
    boolean hasSIM;

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setBuild_Id(String build_Id) {
        this.build_Id = build_Id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setAndroidversion(int androidversion) {
        this.androidversion = androidversion;
    }

    public void setHasGPS(boolean hasGPS) {
        this.hasGPS = hasGPS;
    }

    public void setHasSIM(boolean hasSIM) {
        this.hasSIM = hasSIM;
    }

    @Override
    public String toString() {
        return "DeviceDO{" +
                "board='" + board + '\'' +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", host='" + host + '\'' +
                ", build_Id='" + build_Id + '\'' +
                ", model='" + model + '\'' +
                ", product='" + product + '\'' +
                ", androidversion=" + androidversion +
                ", hasGPS=" + hasGPS +
                ", hasSIM=" + hasSIM +
                '}';
    }
}
