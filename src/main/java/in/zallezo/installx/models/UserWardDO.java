/*
 * Holds one user's ward and locality choice along with two coordinate pairs, one labelled current
 * and one labelled selected. Values come in through the full-argument constructor, the setters,
 * either of two JSON readers, or an Android Parcel. The JSON constructor fills this instance,
 * while getUserDetail builds and returns a separate one; both read the same nine keys the same
 * way. writeToParcel and the Parcel constructor must move the fields in the same order, because a
 * Parcel stores values without names. The Gson annotations map each field to the camelCase key
 * that the JSON readers also look up.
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

public class UserWardDO extends BaseDO implements Parcelable {

	@Expose
	@SerializedName("userId")
	private String userID = "";

	/**
	 * Unlike the other strings, this has no initialiser. The no-argument constructor, or a JSON
	 * object without wardId, leaves it null.
	 */
	@Expose
	@SerializedName("wardId")
	private String wardId;

	@Expose
	@SerializedName("localityId")
	private String localityId = "";

	@Expose
	@SerializedName("ward")
	private String ward = "";

	@Expose
	@SerializedName("locality")
	private String locality = "";

	/**
	 * All four coordinates default to 0. A key absent from the JSON therefore reads back as 0 and
	 * cannot be told apart from a real zero.
	 */
	@Expose
	@SerializedName("curLat")
	private double cur_lat = 0;

	@Expose
	@SerializedName("curLng")
	private double cur_lng = 0;

	@Expose
	@SerializedName("selLat")
	private double sel_lat = 0;

	@Expose
	@SerializedName("selLng")
	private double sel_lng = 0;

	/**
	 * Android calls this to rebuild an instance from a Parcel and to allocate typed arrays when
	 * unparcelling lists.
	 */
	public static final Creator<UserWardDO> CREATOR = new Creator<UserWardDO>() {
		@Override
		public UserWardDO createFromParcel(Parcel in) {
			return new UserWardDO(in);
		}

		@Override
		public UserWardDO[] newArray(int size) {
			return new UserWardDO[size];
		}
	};

	/**
	 * Reads the nine values in exactly the order writeToParcel wrote them: five strings, then four
	 * doubles. Swapping ward and locality here would silently exchange the two strings. Moving a
	 * readDouble ahead of the strings would misread the whole stream.
	 */
	protected UserWardDO(Parcel in) {
		userID = in.readString();
		wardId = in.readString();
		localityId = in.readString();
		ward = in.readString();
		locality = in.readString();
		cur_lat = in.readDouble();
		cur_lng = in.readDouble();
		sel_lat = in.readDouble();
		sel_lng = in.readDouble();
	}

	/**
	 * Leaves every field at its initial value; getUserDetail starts from this.
	 */
	public UserWardDO() {

	}

	public UserWardDO(String userID, String wardId, String localityId, String ward,
			String locality, double cur_lat, double cur_lng, double sel_lat, double sel_lng) {
		this.userID = userID;
		this.wardId = wardId;
		this.localityId = localityId;
		this.ward = ward;
		this.locality = locality;
		this.cur_lat = cur_lat;
		this.cur_lng = cur_lng;
		this.sel_lat = sel_lat;
		this.sel_lng = sel_lng;
	}

	/**
	 * Copies only the keys that JSONUtils.hasJSONtag reports. Coordinates are fetched with
	 * getString and converted by StringUtils.getDouble, so a JSON number such as 12.97 is handled
	 * through its text form. A JSONException stops the remaining reads. For example, a failure on
	 * selLat means selLng is never read, while earlier fields keep what was already copied.
	 */
	public UserWardDO(JSONObject object) {

		try {
			if (JSONUtils.hasJSONtag(object, "userId")) {
				this.userID = object.getString("userId");
			}

			if (JSONUtils.hasJSONtag(object, "wardId")) {
				this.wardId = object.getString("wardId");
			}

			if (JSONUtils.hasJSONtag(object, "localityId")) {
				this.localityId = object.getString("localityId");
			}

			if (JSONUtils.hasJSONtag(object, "ward")) {
				this.ward = object.getString("ward");
			}

			if (JSONUtils.hasJSONtag(object, "locality")) {
				this.locality = object.getString("locality");
			}

			if (JSONUtils.hasJSONtag(object, "curLat")) {
				this.cur_lat = StringUtils.getDouble(object.getString("curLat"));
			}

			if (JSONUtils.hasJSONtag(object, "curLng")) {
				this.cur_lng = StringUtils.getDouble(object.getString("curLng"));
			}

			if (JSONUtils.hasJSONtag(object, "selLat")) {
				this.sel_lat = StringUtils.getDouble(object.getString("selLat"));
			}

			if (JSONUtils.hasJSONtag(object, "selLng")) {
				this.sel_lng = StringUtils.getDouble(object.getString("selLng"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Set User ID
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * Get User ID
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * Set Ward ID
	 */
	public void setWardId(String wardId) {
		this.wardId = wardId;
	}

	/**
	 * Get Ward ID
	 */
	public String getWardId() {
		return wardId;
	}

	/**
	 * Set Locality ID
	 */
	public void setLocalityId(String localityId) {
		this.localityId = localityId;
	}

	/**
	 * Get Locality ID
	 */
	public String getLocalityId() {
		return localityId;
	}

	/**
	 * Set Ward
	 */
	public void setWard(String ward) {
		this.ward = ward;
	}

	/**
	 * Get Ward
	 */
	public String getWard() {
		return ward;
	}

	/**
	 * Set Locality
	 */
	public void setLocality(String locality) {
		this.locality = locality;
	}

	/**
	 * Get Locality
	 */
	public String getLocality() {
		return locality;
	}

	/**
	 * Set Current Latitude
	 */
	public void setCurLat(double cur_lat) {
		this.cur_lat = cur_lat;
	}

	/**
	 * Get Current Latitude
	 */
	public double getCurLat() {
		return this.cur_lat;
	}

	/**
	 * Set Current Longitude
	 */
	public void setCurLng(double cur_lng) {
		this.cur_lng = cur_lng;
	}

	/**
	 * Get Current Longitude
	 */
	public double getCurLng() {
		return this.cur_lng;
	}

	/**
	 * Set selected area Latitude
	 */
	public void setSelLat(double sel_lat) {
		this.sel_lat = sel_lat;
	}

	/**
	 * Get selected area Latitude
	 */
	public double getSelLat() {
		return this.sel_lat;
	}

	/**
	 * Set selected area Longitude
	 */
	public void setSelLng(double sel_lng) {
		this.sel_lng = sel_lng;
	}

	/**
	 * Get selected area Longitude
	 */
	public double getSelLng() {
		return this.sel_lng;
	}

	/**
	 * The order here is the contract with the Parcel constructor: userID, wardId, localityId,
	 * ward, locality, then curLat, curLng, selLat, selLng.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userID);
		dest.writeString(wardId);
		dest.writeString(localityId);
		dest.writeString(ward);
		dest.writeString(locality);
		dest.writeDouble(cur_lat);
		dest.writeDouble(cur_lng);
		dest.writeDouble(sel_lat);
		dest.writeDouble(sel_lng);
	}

	/**
	 * Returning 0 declares that the parcelled data carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Does not touch this instance. It builds and returns a new UserWardDO using the same keys and
	 * conversions as the JSON constructor. A JSONException is printed, and the result is never
	 * null.
	 */
	public UserWardDO getUserDetail(JSONObject jsonObject) {

		UserWardDO uwdo = new UserWardDO();

		try {
			if (JSONUtils.hasJSONtag(jsonObject, "userId")) {
				uwdo.userID = jsonObject.getString("userId");
			}

			if (JSONUtils.hasJSONtag(jsonObject, "wardId")) {
				uwdo.wardId = jsonObject.getString("wardId");
			}

			if (JSONUtils.hasJSONtag(jsonObject, "localityId")) {
				uwdo.localityId = jsonObject.getString("localityId");
			}

			if (JSONUtils.hasJSONtag(jsonObject, "ward")) {
				uwdo.ward = jsonObject.getString("ward");
			}

			if (JSONUtils.hasJSONtag(jsonObject, "locality")) {
				uwdo.locality = jsonObject.getString("locality");
			}

			if (JSONUtils.hasJSONtag(jsonObject, "curLat")) {
				uwdo.cur_lat = StringUtils.getDouble(jsonObject.getString("curLat"));
			}

			if (JSONUtils.hasJSONtag(jsonObject, "curLng")) {
				uwdo.cur_lng = StringUtils.getDouble(jsonObject.getString("curLng"));
			}

			if (JSONUtils.hasJSONtag(jsonObject, "selLat")) {
				uwdo.sel_lat = StringUtils.getDouble(jsonObject.getString("selLat"));
			}

			if (JSONUtils.hasJSONtag(jsonObject, "selLng")) {
				uwdo.sel_lng = StringUtils.getDouble(jsonObject.getString("selLng"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Throwable e) {
			// any other failure still yields the partly filled object
		}

		return uwdo;
	}
}
