/*
 * Wraps a JSONObject and turns org.json's checked exceptions into fallback values: "" or null for
 * strings, 0, false, or null for arrays and objects. Stack traces print only in debug mode. Its
 * main addition is key-path lookup, where a dotted path walks nested objects and returns the value
 * at the last key, or null if any step is missing. ZPEndPoints builds one of these from the parsed
 * endpoints asset and does all its reads through getObjectForKeyPath.
 */
package in.zallezo.installx.common;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZPJSONHandler {
  private static final String TAG = "ZPJSONHandler";
  private static final boolean DEBUG = AppInstance.isDebugMode();
  private JSONObject mData = null;
  /**
   * Decides what getString returns for a missing or non-string-coercible key: "" by default, or
   * null after setCanReturnEmptyString(false).
   */
  private boolean mCanReturnEmptyString = true;

  public ZPJSONHandler() {
    setData(new JSONObject());
  }

  public ZPJSONHandler(JSONObject data) {
    setData(data);
  }

  public ZPJSONHandler(String json) throws JSONException {
    setData(new JSONObject(json));
  }

  public void setData(JSONObject data) {
    mData = data;
  }

  public final JSONObject getData() {
    return mData;
  }

  public void setCanReturnEmptyString(boolean bCanReturnEmptyString) {
    mCanReturnEmptyString = bCanReturnEmptyString;
  }

  public void put(String key, Object obj) {
    try {
      mData.put(key, obj);
    } catch (JSONException e) {
      if (DEBUG) {
        e.printStackTrace();
      }
    }
  }

  public boolean has(String key) {
    return mData.has(key);
  }

  /**
   * Replaces the object rather than emptying it, so a JSONObject fetched earlier through getData
   * keeps its old contents.
   */
  public void clear() {
    mData = new JSONObject();
  }

  @Override
  @Nullable
  public String toString() {
    return mData.toString();
  }

  public final String getString(String key) {
    try {
      return mData.getString(key);
    } catch (JSONException e) {
      if (DEBUG) {
        e.printStackTrace();
      }
      return mCanReturnEmptyString ? "" : null;
    }
  }

  public int getInt(String key) {
    // A missing or non-numeric key returns 0, which callers cannot tell apart from a stored 0.
    int i = 0;
    try {
      i = mData.getInt(key);
    } catch (JSONException e) {
      if (DEBUG) {
        e.printStackTrace();
      }
    }
    return i;
  }

  public final boolean getBoolean(String key) {
    try {
      return mData.getBoolean(key);
    } catch (JSONException e) {
      if (DEBUG) {
        e.printStackTrace();
      }
      return false;
    }
  }

  @Nullable
  public final JSONArray getJSONArray(String key) {
    try {
      return mData.getJSONArray(key);
    } catch (JSONException e) {
      if (DEBUG) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public final JSONObject getJSONObjectAtIndex(String key, int index) {
    JSONObject obj = null;
    try {
      JSONArray jsonArray = mData.getJSONArray(key);
      // An empty array returns null before indexing; an out-of-range index throws JSONException
      // inside the try and also ends as null.
      if (null == jsonArray || jsonArray.length() <= 0) {
        return null;
      }
      obj = jsonArray.getJSONObject(index);
    } catch (JSONException e) {
      if (DEBUG) {
        e.printStackTrace();
      }
    }
    return obj;
  }

  public final JSONObject getJSONObject(String key) {
    try {
      return mData.getJSONObject(key);
    } catch (JSONException e) {
      if (DEBUG) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Converts JSONArray to a List.
   */
  public <T> List<T> covertToList(JSONArray jsonArray) {
    List<T> array = new ArrayList<T>();
    int length = jsonArray.length();
    try {
      for (int index = 0; index < length; index++) {
        array.add((T) jsonArray.get(index));
      }
    } catch (Exception e) {
      if (DEBUG) {
        e.printStackTrace();
      }
      array = null;
    }

    return array;
  }

  public final Object getObjectForKeyPath(JSONObject json, String keyPath) { //key1.key2.key3.(keyN-1).value
    List<String> keys = Arrays.asList(TextUtils.split(keyPath, "\\."));
    // A path without a dot is read directly from the given object; a missing key gives null.
    if (1 == keys.size()) { //has no dot
      Object val = null;
      try {
        val = json.get(keyPath);
      } catch (JSONException e) {
        if (DEBUG) {
          e.printStackTrace();
        }
        val = null;
      }
      return val;
    } else {
      ListIterator<String> iterator = keys.listIterator();
      JSONObject jsonObj;
      Object value = null;

      String tmpStr;
      jsonObj = null;
      try {
        // Every key except the last descends one level through getJSONObject; the last is read
        // with get. For "production.api_base_url", the first pass sets jsonObj to
        // json["production"], and the second sets value to that object's "api_base_url".
        while (iterator.hasNext()) {
          tmpStr = iterator.next();
          if (iterator.hasNext()) {
            // A null jsonObj marks the first step, so the walk starts from the root argument.
            if (null == jsonObj) {
              jsonObj = json.getJSONObject(tmpStr);
            } else {
              jsonObj = jsonObj.getJSONObject(tmpStr);
            }
          } else {
            value = jsonObj.get(tmpStr);
          }
        }
      } catch (JSONException e) {
        if (DEBUG) {
          e.printStackTrace();
        }
        value = null;
      }

      return value;
    }
  }

  public final Object getObjectForKeyPath(String keyPath) {
    return getObjectForKeyPath(mData, keyPath);
  }

  public final String getStringForKeyPath(String keyPath) {
    Object obj = getObjectForKeyPath(keyPath);
    // Non-string values cause a ClassCastException here rather than returning null.
    return null != obj ? (String) obj : null;
  }
}
