/*
 * Retrofit service interface for the main field workflow: work-order lookups of projects, ULBs,
 * localities, wards and DDNs; location-based searches for nearby roads and DDNs; reporting,
 * verification, installation and issue submission; image uploads and audit logs; and OTP sending
 * and validation. Each method returns an unexecuted Call of the shared BaseResponse envelope, and
 * every method except getVersion's siblings carries both the API-key and session-token headers.
 * Parameter order differs between methods, for example body first or headers last, which only
 * affects Java callers, since Retrofit binds each argument by its annotation, not its position.
 */
package in.zallezo.installx.webservices;

import in.zallezo.installx.models.ImageRequest;
import in.zallezo.installx.models.request.DeviceDetailRequest;
import in.zallezo.installx.models.request.ImageAuditRequest;
import in.zallezo.installx.models.request.ReportIssueRequest;
import in.zallezo.installx.models.request.ReportVerificationRequest;
import in.zallezo.installx.models.request.ScanDetailsRequest;
import in.zallezo.installx.models.request.UpdateAxisRequest;
import in.zallezo.installx.models.request.VerificationSubmitRequest;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiCalls {
    @GET("version")
    Call<BaseResponse> getVersion(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

    /**
     * Most list endpoints are scoped by the work_order query parameter; the ULB, locality and DDN
     * lookups narrow it further with ulb or ddn.
     */
    @GET("projects")
    Call<BaseResponse> getProjectList(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order);

    @GET("ulbs")
    Call<BaseResponse> getDDNinULB(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order);

    @GET("localities")
    Call<BaseResponse> getDDNinLocalities(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order, @Query("ulb") String ulb);

    @GET("ddn")
    Call<BaseResponse> getDDNDetails(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order, @Query("ddn") String ddn);

    /**
     * The leading slash makes Retrofit resolve this path against the host root, so it ignores any
     * path segment in the base URL, unlike the relative paths of the other methods.
     */
    @GET("/v4/internal/sequentialZipprs/suggested_road_segments")
    Call<BaseResponse> getRoadCornerCase(@Query("latitude") double latitude, @Query("longitude") double longitude, @Query("work_order") String work_order, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

    /**
     * prefix_code comes before the headers here; getStatusList and getSCornerDDN use the same
     * order, which callers must match.
     */
    @GET("wards")
    Call<BaseResponse> getWardList(@Query("prefix_code") String prefix_code, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order);

    @GET("issues")
    Call<BaseResponse> getListIssue(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

    @POST("device-details")
    Call<BaseResponse> sendDeviceDetail(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body DeviceDetailRequest deviceDetailRequest);

    /**
     * Latitude and longitude are sent as doubles under the current_location_ names;
     * getProximityDDNs below uses user_current_location_ names instead, so the two cannot share
     * one query map.
     */
    @GET("proximity-roads")
    Call<BaseResponse> getProximityRoads(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("prefix_code") String prefix_code, @Query("work_order") String work_order, @Query("ward") String ward,
                                         @Query("current_location_latitude") double latitude, @Query("current_location_longitude") double longitude);

    @GET("proximity-ddns-location")
    Call<BaseResponse> getProximityDDNs(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order, @Query("ulb") String ulb, @Query("ward") String ward,
                                        @Query("user_current_location_latitude") double latitude, @Query("user_current_location_longitude") double longitude);

    /**
     * Both PUTs below send whole request objects to be stored: report takes a
     * ReportVerificationRequest, verification-details a VerificationSubmitRequest.
     */
    @PUT("report")
    Call<BaseResponse> reportVerification(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body ReportVerificationRequest verificationRequest);

    @PUT("verification-details")
    Call<BaseResponse> verificationDetails(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body VerificationSubmitRequest verificationRequest);

    @GET("ward-ddn-stats")
    Call<BaseResponse> getStatusList(@Query("prefix_code") String prefix_code, @Query("ward") String ward, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order);

    @GET("cornercase-ddns-with-roads")
    Call<BaseResponse> getSCornerDDN(@Query("prefix_code") String prefix_code, @Query("ward") String ward, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order);

    @GET("agent-daily-stats")
    Call<BaseResponse> getDailySts(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("work_order") String work_order);

    @POST("android-s3-logs")
    Call<BaseResponse> s3Audit(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body ImageAuditRequest imageAuditRequest);

    /**
     * The fixed prefix_code, work_order and ward parameters are always sent, and every entry of
     * queryMap is appended as an extra query parameter, so callers can add optional filters
     * without a new method.
     */
    @GET("ddns-on-roads")
    Call<BaseResponse> getDDNonRoads(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("prefix_code") String prefix_code, @Query("work_order") String work_order, @Query("ward") String ward, @QueryMap Map<String, String> queryMap);

    /**
     * Installation details and issue reports share the ReportIssueRequest body type but post to
     * different endpoints.
     */
    @POST("ddn-installation-details")
    Call<BaseResponse> submitDDNInstall(@Body ReportIssueRequest reportIssueRequest, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

    @POST("ddn-issue")
    Call<BaseResponse> reportIssue(@Body ReportIssueRequest reportIssueRequest, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

    @PUT("access-road")
    Call<BaseResponse> editAxisRoad(@Body UpdateAxisRequest updateAxisRequest, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

    @POST("insert-accuracy-details")
    Call<BaseResponse> scanDetails(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body ScanDetailsRequest scanDetailsRequest);

    /**
     * installBoard posts a new installed-board image, while editDDNImage further down replaces an
     * existing one with PUT using the same ImageRequest type.
     */
    @POST("installed-ddn-image")
    Call<BaseResponse> installBoard(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Body ImageRequest imageRequest);

    /**
     * OTP sending and validation here are GETs with query parameters; validateOTP needs the secret
     * returned alongside the OTP, the code the user typed and the username.
     */
    @GET("sendOTP")
    Call<BaseResponse> sendOTP(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("phone_number") String mblNo);

    @GET("validateOTP")
    Call<BaseResponse> verifyMobileNo(@Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token, @Query("secret") String secret, @Query("otp") String otp, @Query("username") String username);


    @PUT("ddn-image")
    Call<BaseResponse> editDDNImage(@Body ImageRequest imageRequest, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

    /**
     * The DDNDetailResponse model read from the ddn endpoint is sent back as the body, so edits go
     * through the same field layout the server returned.
     */
    @PUT("ddn-address")
    Call<BaseResponse> editDDNDetails(@Body DDNDetailResponse detailResponse, @Header("x-zallezo-api-key") String apiKey, @Header("x-zallezo-sessiontoken") String token);

}
