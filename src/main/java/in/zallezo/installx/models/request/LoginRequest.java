package in.zallezo.installx.models.request;

/**
 * Body of LoginApiCalls.login, which nothing calls; it carries no field.
 */
public class LoginRequest {
}
