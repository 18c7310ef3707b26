/*
 * Holds one URL string, which Gson reads from the JSON key "url" into the field URL.
 */
package in.zallezo.installx.models.response;

import com.google.gson.annotations.SerializedName;

public class DefaultURL {
    /**
     * Gson matches field names exactly by default, so without this annotation it would look for
     * the key URL.
     */
    @SerializedName("url")
    String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    @Override
    public String toString() {
        return "DefaultURL{" +
                "URL='" + URL + '\'' +
                '}';
    }
}
