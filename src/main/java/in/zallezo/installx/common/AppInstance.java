/*
 * Sets up app-wide services once at process start: crash reporting, analytics and three Retrofit
 * clients, each on its own base URL from ZPEndPoints. The static getters hand out the API
 * interfaces and the application context, and they return null until onCreate has run. Each init
 * method builds a new OkHttpClient and reassigns the shared static retrofit field, so after
 * onCreate that field holds the address-verification instance, the last one built.
 */
package in.zallezo.installx.common;

import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import in.zallezo.installx.webservices.AddrVerifyCalls;
import in.zallezo.installx.webservices.ApiCalls;
import in.zallezo.installx.webservices.LoginApiCalls;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AppInstance extends Application {

    private static Context sContext;

    private FirebaseAnalytics mFirebaseAnalytics;

    private OkHttpClient client;
    public static Retrofit retrofit;

    private static ApiCalls apiCalls;
    private static LoginApiCalls loginApiCalls;
    private static AddrVerifyCalls addrVerifyApiCalls;

    @Override
    public void onCreate() {
        super.onCreate();


        // Stored so code without a Context can reach the application context through getContext.
        sContext = getApplicationContext();


        Fabric.with(this, new Crashlytics());

        // This order decides which instance the public retrofit field ends up pointing at. The
        // three service interfaces each keep their own instance regardless.
        initLoginRetrofit();
        initRetrofit();
        initAddrVerifyRetrofit();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    private void initHTTPClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

        // Level NONE keeps the interceptor in the chain but logs nothing.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // The 45-second connect and read timeouts apply to all three services, since each init
        // builds a client the same way.
        client = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
    }

    private void initRetrofit() {
        initHTTPClient();

        retrofit = new Retrofit.Builder()
                .baseUrl(ZPEndPoints.get("api_base_url"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiCalls = retrofit.create(ApiCalls.class);
    }

    private void initLoginRetrofit() {
        initHTTPClient();

        retrofit = new Retrofit.Builder()
                .baseUrl(ZPEndPoints.get("login_base_url"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        loginApiCalls = retrofit.create(LoginApiCalls.class);
    }

    private void initAddrVerifyRetrofit() {
        initHTTPClient();

        retrofit = new Retrofit.Builder()
                .baseUrl(ZPEndPoints.get("verify_base_url"))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        addrVerifyApiCalls = retrofit.create(AddrVerifyCalls.class);
    }

    public static ApiCalls getApiService() {
        return apiCalls;
    }

    public static LoginApiCalls getLoginApiService() {
        return loginApiCalls;
    }

    public static AddrVerifyCalls getAddrVerifyApiService() {
        return addrVerifyApiCalls;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * Both mode flags are hard-coded to false.
     */
    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }
}
