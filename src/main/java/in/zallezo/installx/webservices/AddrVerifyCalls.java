/*
 * Retrofit service interface for the address-verification flow: listing government ID types,
 * sending and checking an OTP for a mobile number, reading verification status and details, and
 * creating or updating government ID details. Every method sends the same API-key and
 * session-token headers and returns an unexecuted Call of the shared BaseResponse envelope, so the
 * caller must execute or enqueue it.
 */
package in.zallezo.installx.webservices;

import in.zallezo.installx.models.request.IdVerify;
import in.zallezo.installx.models.request.MobileVerify;
import in.zallezo.installx.models.request.OTPRequest;
import in.zallezo.installx.models.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface AddrVerifyCalls {

    @GET("govt-id-types")
    Call<BaseResponse> getAddressID(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

    /**
     * Sends the OTP request as the request body, unlike ApiCalls.sendOTP, which is a GET carrying
     * the phone number as a query parameter.
     */
    @POST("send-otp")
    Call<BaseResponse> sendOTP(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body OTPRequest otpRequest);

    @POST("mobile-no")
    Call<BaseResponse> verifyMobileNo(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body MobileVerify otpRequest);

    /**
     * Same MobileVerify body as verifyMobileNo, but sent with PUT to a different path.
     */
    @PUT("upd-mob")
    Call<BaseResponse> putVerifyMob(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body MobileVerify otpRequest);

    /**
     * The zallezo argument becomes a query parameter of the same name; getAddrVerifyDet below
     * takes it the same way.
     */
    @GET("address-verification-status")
    Call<BaseResponse> getVerifyStatus(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("zallezo") String zallezo);

    @GET("adverf-details")
    Call<BaseResponse> getAddrVerifyDet(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("zallezo") String zallezo);

    @POST("govt-id-details")
    Call<BaseResponse> postGovtDets(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body IdVerify otpRequest);

    @PUT("upd-govt")
    Call<BaseResponse> putGovtDets(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body IdVerify otpRequest);
}
