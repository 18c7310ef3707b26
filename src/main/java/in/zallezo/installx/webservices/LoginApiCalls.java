/*
 * Retrofit service interface for starting and ending a user session under the sequentialZipprs
 * path.
 */
package in.zallezo.installx.webservices;

import in.zallezo.installx.models.request.LoginRequest;
import in.zallezo.installx.models.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginApiCalls {

    /**
     * Login is the only call here without a session-token header, since it sends credentials and
     * the API key to obtain a session.
     */
    @POST("sequentialZipprs/login")
    Call<BaseResponse> login(@Body LoginRequest loginRequest, @Header("x-zallezo-api-key") String apiKey);

    @GET("sequentialZipprs/logout")
    Call<BaseResponse> logout(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

}
