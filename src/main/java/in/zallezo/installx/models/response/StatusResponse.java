/*
 * Maps a status summary whose JSON keys are upper-case onto four String fields through Gson's
 * SerializedName, keeping the raw text rather than numbers.
 */
package in.zallezo.installx.models.response;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {


        /**
         * Gson matches the key in the annotation, so renaming a field here is harmless, but
         * changing the annotation string stops that value from being filled.
         */
        @SerializedName("TOTAL_DDNS")
        private String total_ddn;
        @SerializedName("INSTALLED")
        private String installed;
        @SerializedName("CORNER_CASE")
        private String corner_case;
        @SerializedName("ISSUE")
        private String issue;

        /**
         * Returns the raw text; a caller needing a number must parse it and handle null when the
         * key was absent.
         */
        public String getTotal_ddn() {
            return total_ddn;
        }

        public void setTotal_ddn(String total_ddn) {
            this.total_ddn = total_ddn;
        }

        public String getInstalled() {
            return installed;
        }

        public void setInstalled(String installed) {
            this.installed = installed;
        }

        public String getCorner_case() {
            return corner_case;
        }

        public void setCorner_case(String corner_case) {
            this.corner_case = corner_case;
        }

        public String getIssue() {
            return issue;
        }

        public void setIssue(String issue) {
            this.issue = issue;
        }

        @Override
        public String toString() {
            return "StatusResponse{" +
                    "total_ddn='" + total_ddn + '\'' +
                    ", installed='" + installed + '\'' +
                    ", corner_case='" + corner_case + '\'' +
                    ", issue='" + issue + '\'' +
                    '}';
        }


}
