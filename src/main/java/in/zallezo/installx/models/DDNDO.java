/*
 * Holds a title, detail text and Mapbox LatLng position set through setters; no getters exist, the
 * strings start empty and the position starts null.
 */
package in.zallezo.installx.models;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class DDNDO extends BaseDO{

    private String ddn = "";
    private String ddnDetail = "";
    private LatLng location;

    public DDNDO() {

    }

    public void setTitle(String title) {
        ddn = title;
    }

    public void setSnippet(String detail) {
        ddnDetail = detail;
    }

    public void setPosition(LatLng location) {
        this.location = location;
    }
}
