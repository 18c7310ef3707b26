package in.zallezo.installx.models.response;

import java.util.List;

/**
 * A DDN's images; callers read the first one.
 */
public class ZallezoMediaResponse {
    List<ImageResponse> images;

    public List<ImageResponse> getImages() {
        return images;
    }

    @Override
    public String toString() {
        return "ZallezoMediaResponse{" +
                "images=" + images +
                '}';
    }
}
