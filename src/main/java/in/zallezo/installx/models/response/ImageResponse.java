/*
 * Describes one media image: its id and description, plus three DefaultURL holders for the default
 * size and two thumbnails, each wrapping one url string.
 */
package in.zallezo.installx.models.response;

import com.google.gson.annotations.SerializedName;

public class ImageResponse {
    String media_id;
    String image_description;
    DefaultURL thumbnail;
    /**
     * A second thumbnail holder; its JSON key is matched as the field name thumbnail_250, exactly
     * as written.
     */
    DefaultURL thumbnail_250;

    /*workaround for keyword*/
    @SerializedName("default")
    DefaultURL default_;

    /**
     * Holds the value of the JSON key "default". Callers reach the string through
     * getDefault_().getURL(), which throws a NullPointerException if the holder is null.
     */
    public DefaultURL getDefault_() {
        return default_;
    }

    public void setDefault_(DefaultURL default_) {
        this.default_ = default_;
    }

    public String getMedia_id() {
        return media_id;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
    }

    public String getImage_description() {
        return image_description;
    }

    public void setImage_description(String image_description) {
        this.image_description = image_description;
    }

    public DefaultURL getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(DefaultURL thumbnail) {
        this.thumbnail = thumbnail;
    }

    public DefaultURL getThumbnail_250() {
        return thumbnail_250;
    }

    public void setThumbnail_250(DefaultURL thumbnail_250) {
        this.thumbnail_250 = thumbnail_250;
    }

    /**
     * Prints default_ first and then the rest, each DefaultURL through its own toString, e.g.
     * thumbnail=DefaultURL{URL='...'}.
     */
    @Override
    public String toString() {
        return "ImageResponse{" +
                "default_=" + default_ +
                ", media_id='" + media_id + '\'' +
                ", image_description='" + image_description + '\'' +
                ", thumbnail=" + thumbnail +
                ", thumbnail_250=" + thumbnail_250 +
                '}';
    }
}
