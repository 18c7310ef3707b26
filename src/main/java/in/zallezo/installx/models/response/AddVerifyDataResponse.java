/*
 * Holds the address and mobile verification flags, which Gson reads from the JSON key "result"
 * into one AdrsVerifyStats object.
 */
package in.zallezo.installx.models.response;

import com.google.gson.annotations.SerializedName;

public class AddVerifyDataResponse {

    @SerializedName("result")
    private AdrsVerifyStats result;


    /**
     * Exposed under the name status, although the field and its JSON key are both result.
     */
    public AdrsVerifyStats getStatus() {
        return result;
    }

    public void setStatus(AdrsVerifyStats status) {
        this.result = status;
    }

    @Override
    public String toString() {
        return "AddVerifyDataResponse{" +
                "result=" + result +
                '}';
    }
}
