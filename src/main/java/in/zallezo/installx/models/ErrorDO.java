/*
 * Carries an error code and reason between components, and can be built empty, from the two
 * values, from a JSON response or from a Parcel. The JSON constructor fills only the keys present,
 * so a missing key leaves code at 0 and reason null. writeToParcel and the Parcel constructor must
 * keep the same order, int then string, for CREATOR to restore the object.
 */
package in.zallezo.installx.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.arpaul.utilitieslib.JSONUtils;
import com.arpaul.utilitieslib.StringUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error DO files
 */
public class ErrorDO implements Parcelable {

    @SerializedName("code")
    @Expose private int code;
    @SerializedName("reason")
    @Expose private String reason;

    public ErrorDO() {}

    /**
     * Rebuilds the object from a parcel
     *
     * @param src the parcel holding the code and the reason
     */
    protected ErrorDO(Parcel src) {
        // Reads in the order writeToParcel writes: the int code first, then the reason string.
        code = src.readInt();
        reason = src.readString();
    }

    public ErrorDO(int code, String reason)
    {
        this.code = code;
        this.reason = reason;
    }

    public ErrorDO(JSONObject responseObject) {
        try {
            if (JSONUtils.hasJSONtag(responseObject, "code")) {
                // The code is read from JSON as a string and converted to an int through
                // StringUtils.getInt.
                this.code = StringUtils.getInt(responseObject.getString("code"));
            }
            if (JSONUtils.hasJSONtag(responseObject, "reason")) {
                this.reason = responseObject.getString("reason");
            }
        } catch (JSONException je) {
            // A JSONException stops the parsing; a field already read keeps its value and the rest
            // stay at 0 or null.
            je.printStackTrace();
        }
    }

    public void setCode(int code){  this.code = code;  }

    public int getCode(){  return this.code;  }

    public void setReason(String reason){  this.reason = reason;  }

    public String getReason(){  return this.reason;  }

    @Override
    public String toString() {
        return "Error {"  +
                "code=" + code +
                ", reason=" + reason + "}";
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(reason);
    }

    /** Receiver to be able to receive the data from the Intent  */
    public static final Parcelable.Creator<ErrorDO> CREATOR = new Parcelable.Creator<ErrorDO>() {
        @Override
        public ErrorDO createFromParcel(Parcel source) {
            return new ErrorDO(source);
        }

        @Override
        public ErrorDO[] newArray(int size) {
            return new ErrorDO[size];
        }
    };
}
