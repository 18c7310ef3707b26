/*
 * Groups a list of RoadSegResponse items with a prefix code, a work order string and a Location,
 * all exposed through getters and setters.
 */
package in.zallezo.installx.models.response;

import java.util.List;

public class SuggestedRoadSegment {
        /**
         * Named suggested_road_segments but reached through getRoadSegResponses and
         * setRoadSegResponses; the list is handed out as stored, with no copy, and stays null
         * until set.
         */
        private List<RoadSegResponse> suggested_road_segments;
        private  String prefix_code;
        private String workOrder;
        private  Location location;

        public List<RoadSegResponse> getRoadSegResponses() {
            return suggested_road_segments;
        }

        public void setRoadSegResponses(List<RoadSegResponse> suggested_road_segments) {
            this.suggested_road_segments = suggested_road_segments;
        }

        public String getPrefix_code() {
            return prefix_code;
        }


    public void setPrefix_code(String prefix_code) {
            this.prefix_code = prefix_code;
        }

        public String getWorkOrder() {
            return workOrder;
        }

        public void setWorkOrder(String workOrder) {
            this.workOrder = workOrder;
        }

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        /**
         * Prints the nested list and the Location through their own toString methods, so the
         * detail shown depends on those classes.
         */
        @Override
        public String toString() {
            return "SuggestedRoadSegment{" +
                    "suggested_road_segments=" + suggested_road_segments +
                    ", prefix_code='" + prefix_code + '\'' +
                    ", workOrder='" + workOrder + '\'' +
                    ", location=" + location +
                    '}';
        }
}
