/*
 * Represents a user profile read from a JSON response and passed between Android components as a
 * Parcelable. The JSON constructor fills the profile fields, the first session and the session
 * token for keys that are present; getUserDetail builds a separate object from the same kind of
 * JSON, taking createdAt and updatedAt but not the session data or source_zallezo. writeToParcel
 * and the Parcel constructor move twelve profile strings, the session string and the topic list in
 * one fixed order that both must keep. Fields the parcel does not carry return to their initial
 * values after a round trip.
 */
package in.zallezo.installx.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.arpaul.utilitieslib.JSONUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User DO files
 */
public class UserDO extends BaseDO implements Parcelable {

    @SerializedName("_id")
    @Expose private String userID = "";
    @SerializedName("name")
    @Expose private String name = "";
    @SerializedName("username")
    @Expose private String username= "";
    @SerializedName("primary_phone")
    @Expose private String primary_phone= "";
    @SerializedName("ddn")
    @Expose private String ddn = "";
    @SerializedName("countrycode")
    @Expose private String countrycode = "";
    @SerializedName("ref_code")
    @Expose private String ref_code = "";
    @SerializedName("state")
    @Expose private String state = "";
    @SerializedName("district")
    @Expose private String district = "";
    @SerializedName("city")
    @Expose private String city = "";
    @SerializedName("neighbourhood_id")
    @Expose private String neighbourhood_id = "";
    /**
     * created_at and updated_at are filled only by getUserDetail and have no getters; neither the
     * parcel nor the other constructors carry them.
     */
    @SerializedName("createdAt")
    @Expose private String created_at = "";
    @SerializedName("updatedAt")
    @Expose private String updated_at = "";
    /**
     * The session token, user_type, user_sessions and subscribeTopics start null, while the other
     * strings start empty; the token is set only by the JSON constructor and setSessionToken and
     * is not written to the parcel.
     */
    @SerializedName("x-zallezo-sessiontoken")
    @Expose private String user_sessiontoken;
    @SerializedName("source_zallezo")
    @Expose private String source_zallezo = "";
    @SerializedName("user_type")
    @Expose private String user_type;
    @SerializedName("user_sessions")
    @Expose private String user_sessions;
    /**
     * Assigned only by the Parcel constructor, so an object built from JSON or from the field
     * constructor returns null from getSubscribeTopics.
     */
    @SerializedName("subscribeTopics")
    @Expose private ArrayList<String> subscribeTopics;

    public UserDO() {}
    /**
     * Rebuilds the object from a parcel
     *
     * @param src the parcel holding the user fields
     */
    protected UserDO(Parcel src) {
        // Reads in exactly the order writeToParcel writes; adding, removing or reordering a field
        // on one side alone shifts every later value into the wrong field.
        this.userID = src.readString();
        this.user_type = src.readString();
        this.name = src.readString();
        this.username = src.readString();
        this.primary_phone = src.readString();
        this.ddn = src.readString();
        this.countrycode = src.readString();
        this.ref_code = src.readString();
        this.state = src.readString();
        this.district = src.readString();
        this.city = src.readString();
        this.neighbourhood_id = src.readString();
        this.user_sessions = src.readString();
        // Reads back the list written by writeStringList; a null list written there comes back as
        // null.
        this.subscribeTopics = src.createStringArrayList();
    }

    /**
     * subscribeTopics, source_zallezo and the session token are not set here, so they keep their
     * initial values.
     */
    public UserDO(String userID, String user_type, String name, String username, String phone, String ddn, String countrycode, String ref_code, String state, String district, String city, String neighbourhood_id, String user_sessions)
    {
        // Takes the twelve profile strings and the session string in the same order the parcel
        // uses, with phone stored as primary_phone.
        this.userID = userID;
        this.user_type = user_type;
        this.name = name;
        this.username = username;
        this.primary_phone = phone;
        this.ddn = ddn;
        this.countrycode = countrycode;
        this.ref_code = ref_code;
        this.state = state;
        this.district = district;
        this.city = city;
        this.neighbourhood_id = neighbourhood_id;
        this.user_sessions = user_sessions;
    }

    /**
     * Each field is copied only when JSONUtils.hasJSONtag reports its key, so an absent key keeps
     * the field's initial value, empty string or null. Keys are read one after another in a fixed
     * order, which decides what is already set if a read fails.
     */
    public UserDO(JSONObject responseObject) {
        super();
        try {
            if (JSONUtils.hasJSONtag(responseObject, "_id")) {
                this.userID = responseObject.getString("_id");
            }
            if (JSONUtils.hasJSONtag(responseObject, "user_type")) {
                this.user_type = responseObject.getString("user_type");
            }
            if (JSONUtils.hasJSONtag(responseObject, "name")) {
                this.name = responseObject.getString("name");
            }
            if (JSONUtils.hasJSONtag(responseObject, "username")) {
                this.username = responseObject.getString("username");
            }
            if (JSONUtils.hasJSONtag(responseObject, "primary_phone")) {
                this.primary_phone = responseObject.getString("primary_phone");
            }
            if (JSONUtils.hasJSONtag(responseObject, "ddn")) {
                this.ddn = responseObject.getString("ddn");
            }
            if (JSONUtils.hasJSONtag(responseObject, "countrycode")) {
                this.countrycode = responseObject.getString("countrycode");
            }
            if (JSONUtils.hasJSONtag(responseObject, "ref_code")) {
                this.ref_code = responseObject.getString("ref_code");
            }
            if (JSONUtils.hasJSONtag(responseObject, "state")) {
                this.state = responseObject.getString("state");
            }
            if (JSONUtils.hasJSONtag(responseObject, "district")) {
                this.district = responseObject.getString("district");
            }
            if (JSONUtils.hasJSONtag(responseObject, "city")) {
                this.city = responseObject.getString("city");
            }
            if (JSONUtils.hasJSONtag(responseObject, "neighbourhood_id")) {
                this.neighbourhood_id = responseObject.getString("neighbourhood_id");
            }
            if (JSONUtils.hasJSONtag(responseObject, "source_zallezo")) {
                this.source_zallezo = responseObject.getString("source_zallezo");
            }
            if (JSONUtils.hasJSONtag(responseObject, "user_sessions")) {
                // user_sessions is read as an array and only its first entry kept, e.g.
                // ["s1","s2"] gives "s1"; an empty array leaves the field null. If the value is
                // not an array, getJSONArray throws and the session token below is never read.
                JSONArray session = responseObject.getJSONArray("user_sessions");
                if (session != null && session.length() > 0) {
                    this.user_sessions = session.getString(0);
                }
            }
            if (JSONUtils.hasJSONtag(responseObject, "x-zallezo-sessiontoken")) {
                this.user_sessiontoken = responseObject.getString("x-zallezo-sessiontoken");
            }

        } catch (JSONException je) {
            // A JSONException ends parsing; fields assigned before it keep their values and the
            // object is still constructed.
            je.printStackTrace();
        }
    }

    public void setUserID(String userID){  this.userID = userID;  }

    public String getUserID(){  return this.userID;  }

    public void setUserType(String user_type){  this.user_type = user_type;  }

    public String getUserType(){  return this.user_type;  }

    public void setName(String name){  this.name = name;  }

    public String getName(){  return this.name;  }

    public void setUserName(String username){  this.username = username;  }

    public String getUserName(){  return this.username;  }

    public void setPrimaryPhone(String primary_phone){  this.primary_phone = primary_phone;  }

    public String getPrimaryPhone(){  return this.primary_phone;  }

    public void setDDN(String userddn){  this.ddn = userddn;  }

    public String getDDN(){  return this.ddn;  }

    public void setCountryCode(String countrycode){  this.countrycode = countrycode;  }

    public String getCountryCode(){  return this.countrycode;  }

    public void setRefCode(String ref_code){  this.ref_code = ref_code;  }

    public String getRefCode(){  return this.ref_code;  }

    public void setState(String state){  this.state = state;  }

    public String getState(){  return this.state;  }

    public void setDistrict(String district){  this.district = district;  }

    public String getDistrict(){  return this.district;  }

    public void setCity(String city){  this.city = city;  }

    public String getCity(){  return this.city;  }

    public void setNeighbourhoodId(String neighbourhood_id){  this.neighbourhood_id = neighbourhood_id;  }

    public String getNeighbourhoodId(){  return this.neighbourhood_id;  }

    public void setSessionToken(String usersessiontoken){  this.user_sessiontoken = usersessiontoken;  }

    public String getSessionToken(){  return this.user_sessiontoken;  }

    public void setSourceZallezo(String source_zallezo){  this.source_zallezo = source_zallezo;  }

    public String getSourceZallezo(){  return this.source_zallezo;  }

    public void setUserSessions(String user_sessions){  this.user_sessions = user_sessions;  }

    public String getUserSessions(){  return this.user_sessions;  }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller change this
     * object's topics.
     */
    public ArrayList<String> getSubscribeTopics() {
        return subscribeTopics;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's reads one for one.
        dest.writeString(this.userID);
        dest.writeString(this.user_type);
        dest.writeString(this.name);
        dest.writeString(this.username);
        dest.writeString(this.primary_phone);
        dest.writeString(this.ddn);
        dest.writeString(this.countrycode);
        dest.writeString(this.ref_code);
        dest.writeString(this.state);
        dest.writeString(this.district);
        dest.writeString(this.city);
        dest.writeString(this.neighbourhood_id);
        dest.writeString(this.user_sessions);
        dest.writeStringList(this.subscribeTopics);
    }

    /** Receiver to be able to receive the data from the Intent  */
    public static final Creator<UserDO> CREATOR = new Creator<UserDO>() {
        @Override
        public UserDO createFromParcel(Parcel source) {
            return new UserDO(source);
        }

        @Override
        public UserDO[] newArray(int size) {
            return new UserDO[size];
        }
    };

    /**
     * Builds and returns a new UserDO rather than changing this one, and reads no state from the
     * instance it is called on. The keys differ from the JSON constructor: createdAt and updatedAt
     * are taken, while user_sessions, source_zallezo and the session token are not.
     */
    public UserDO getUserDetail(JSONObject responseObject){
        UserDO userDO = new UserDO();
        try {
            if (JSONUtils.hasJSONtag(responseObject, "_id")) {
                userDO.userID = responseObject.getString("_id");
            }
            if (JSONUtils.hasJSONtag(responseObject, "user_type")) {
                userDO.user_type = responseObject.getString("user_type");
            }
            if (JSONUtils.hasJSONtag(responseObject, "name")) {
                userDO.name = responseObject.getString("name");
            }
            if (JSONUtils.hasJSONtag(responseObject, "username")) {
                userDO.username = responseObject.getString("username");
            }
            if (JSONUtils.hasJSONtag(responseObject, "primary_phone")) {
                userDO.primary_phone = responseObject.getString("primary_phone");
            }
            if (JSONUtils.hasJSONtag(responseObject, "ddn")) {
                userDO.ddn = responseObject.getString("ddn");
            }
            if (JSONUtils.hasJSONtag(responseObject, "countrycode")) {
                userDO.countrycode = responseObject.getString("countrycode");
            }
            if (JSONUtils.hasJSONtag(responseObject, "ref_code")) {
                userDO.ref_code = responseObject.getString("ref_code");
            }
            if (JSONUtils.hasJSONtag(responseObject, "state")) {
                userDO.state = responseObject.getString("state");
            }
            if (JSONUtils.hasJSONtag(responseObject, "city")) {
                userDO.city = responseObject.getString("city");
            }
            if (JSONUtils.hasJSONtag(responseObject, "district")) {
                userDO.district = responseObject.getString("district");
            }
            if (JSONUtils.hasJSONtag(responseObject, "neighbourhood_id")) {
                userDO.neighbourhood_id = responseObject.getString("neighbourhood_id");
            }
            if (JSONUtils.hasJSONtag(responseObject, "createdAt")) {
                userDO.created_at = responseObject.getString("createdAt");
            }
            if (JSONUtils.hasJSONtag(responseObject, "updatedAt")) {
                userDO.updated_at = responseObject.getString("updatedAt");
            }

        } catch (JSONException je) {
            je.printStackTrace();
        } finally {
            // Returning from finally means the caller always receives userDO, filled up to the
            // point where any exception occurred, and no exception leaves this method.
            return userDO;
        }
    }

}
