/*
 * Bundles an issue report: the ddn and work order it concerns, an issue text, an image URL, and
 * the user's location with its accuracy. The string fields are marked @Nullable, so callers may
 * leave any of them unset and readers must handle null.
 */
package in.zallezo.installx.models.request;

import android.support.annotation.Nullable;

public class ReportIssueRequest {

    @Nullable
    String ddn;

    @Nullable
    String issue;

    @Nullable
    String image_url;
    @Nullable
    String work_order;

    /**
     * A primitive float, so it is 0 until set. A reading of 0 looks the same as one that was never
     * given.
     */
    float user_current_location_accuracy;

    public @Nullable
    String getDdn() {
        return ddn;
    }

    public void setDdn(@Nullable String ddn) {
        this.ddn = ddn;
    }

    public @Nullable
    String getIssue() {
        return issue;
    }

    public void setIssue(@Nullable String issue) {
        this.issue = issue;
    }

    public @Nullable
    float getUser_current_location_accuracy() {
        return user_current_location_accuracy;
    }

    public void setUser_current_location_accuracy(@Nullable float user_current_location_accuracy) {
        this.user_current_location_accuracy = user_current_location_accuracy;
    }

    public CurrentLocationRequest getUser_current_location() {
        return user_current_location;
    }

    public void setUser_current_location(CurrentLocationRequest user_current_location) {
        this.user_current_location = user_current_location;
    }

    /**
     * Declared after its accessors but part of the same state, and null until
     * setUser_current_location is called. toString prints it through CurrentLocationRequest's own
     * toString, or as null when unset.
     */
    CurrentLocationRequest user_current_location;

    public @Nullable
    String getImage_url() {
        return image_url;
    }

    public void setImage_url(@Nullable String image_url) {
        this.image_url = image_url;
    }

    public @Nullable
    String getWork_order() {
        return work_order;
    }

    public void setWork_order(@Nullable String work_order) {
        this.work_order = work_order;
    }

    @Override
    public String toString() {
        return "ReportIssueRequest{" +
                "ddn='" + ddn + '\'' +
                ", issue='" + issue + '\'' +
                ", image_url='" + image_url + '\'' +
                ", work_order='" + work_order + '\'' +
                ", user_current_location_accuracy=" + user_current_location_accuracy +
                ", user_current_location=" + user_current_location +
                '}';
    }
}
