/*
 * Three package-private fields with no accessors, so only code in the same package reaches them.
 */
package in.zallezo.installx.models.response;

public class DDNListResponse {
    String zallezo;
    LocationResponse location;
    String status;

}
