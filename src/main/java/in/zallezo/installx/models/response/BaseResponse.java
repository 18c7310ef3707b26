package in.zallezo.installx.models.response;

import com.google.gson.JsonElement;

/**
 * The envelope of every reply. response and error are kept as JSON so callers can parse them
 * into the model they expect from their toString().
 */
public class BaseResponse {
    String ok;
    JsonElement response;
    JsonElement error;

    public String getOk() {
        return ok;
    }

    public JsonElement getResponse() {
        return response;
    }

    public JsonElement getError() {
        return error;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "ok='" + ok + '\'' +
                ", response=" + response +
                ", error=" + error +
                '}';
    }
}
