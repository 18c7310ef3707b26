package in.zallezo.installx.models.request;

/**
 * The agent's point, of the same shape as the DDN's.
 */
public class UserLocationRequest extends DDNLocationRequest {
}
