/*
 * Carries the result of a login: the user id, username, first name, user type, client id, a
 * session token and the list of work orders. Every field is public and also has a getter and
 * setter, so code can read the values either way. Each field is bound to its JSON key by an
 * explicit annotation.
 */
package in.zallezo.installx.models.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {

    /**
     * The annotation binds this field to the JSON key _id; every other field here is bound the
     * same way, even where the key and the name match.
     */
    @SerializedName("_id")
    public String _id;
    @SerializedName("username")
    public String username;
    @SerializedName("first_name")
    public String first_name;
    @SerializedName("user_type")
    public String user_type;
    @SerializedName("clientId")
    public String clientId;
    /**
     * The JSON key contains hyphens, which are not legal in a Java name, so the field uses
     * underscores and the annotation supplies the real key.
     */
    @SerializedName("x-zallezo-sessiontoken")
    public String x_zallezo_sessiontoken;
    /**
     * Stays null when the key is absent, while an empty JSON array gives an empty list instead.
     */
    @SerializedName("workOrder")
    public List<String> workOrder;

    public String get_id() {
        return _id;
    }

    public void set_id(String id) {
        this._id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getX_zallezo_sessiontoken() {
        return x_zallezo_sessiontoken;
    }

    public void setX_zallezo_sessiontoken(String x_zallezo_sessiontoken) {
        this.x_zallezo_sessiontoken = x_zallezo_sessiontoken;
    }

    public List<String> getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(List<String> workOrder) {
        this.workOrder = workOrder;
    }

    /**
     * Lists the fields in declaration order and prints workOrder in the list's own format, e.g.
     * workOrder=[A, B].
     */
    @Override
    public String toString() {
        return "LoginResponse{" +
                "_id='" + _id + '\'' +
                ", username='" + username + '\'' +
                ", first_name='" + first_name + '\'' +
                ", user_type='" + user_type + '\'' +
                ", clientId='" + clientId + '\'' +
                ", x_zallezo_sessiontoken='" + x_zallezo_sessiontoken + '\'' +
                ", workOrder=" + workOrder +
                '}';
    }
}
