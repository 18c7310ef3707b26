/*
 * Shows one DDN's address and building photo, asks the server which of its mobile and address
 * checks are done, and sends the user on to mobile or address verification or to map navigation.
 * The DDN arrives as JSON in the DDN_DETAILS_VERIFY extra; onCreate parses it, starts the status
 * request and fills the screen. The status reply sets isMobile and isAddress and marks the checks
 * that are done. If any check is done, it starts a second request, and the click handlers pass
 * that request's details on. Address verification opens only after the mobile check is done.
 */
package in.zallezo.installx.ui.addrverify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.response.AddVerifyDataResponse;
import in.zallezo.installx.models.response.AddrDetsResponse;
import in.zallezo.installx.models.response.AddressResponse;
import in.zallezo.installx.models.response.AdrsDetailsDataResponse;
import in.zallezo.installx.models.response.AdrsVerifyStats;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.ImageResponse;
import in.zallezo.installx.models.response.LocationResponse;
import in.zallezo.installx.ui.BaseActivity;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class NewAdrsVerifyActivity extends BaseActivity {
    /**
     * Intent extra key whose value must be a DDNDetailResponse serialized as JSON; onCreate reads
     * it back with Gson.
     */
    public static final String DDN_DETAILS_VERIFY = "ddn_details_verify";
    @BindView(R.id.tvDDNAddress)
    protected TextView ddnAdressTxtVw;
    @BindView(R.id.building_img_vw)
    protected ImageView buildingImgVw;
    @BindView(R.id.mob_tick_img_vw)
    protected ImageView mobTickimgVw;
    @BindView(R.id.adr_tick_img_vw)
    protected ImageView adrTickImgVw;
    @BindView(R.id.adr_edit_img_vw)
    protected ImageView adrEditImgVw;
    @BindView(R.id.mob_edit_img_vw)
    protected ImageView mobEditImgVw;
    /**
     * Copies of the server's verification flags, set by checkStatus; both stay false until the
     * status reply arrives, so clicks made earlier treat nothing as verified.
     */
    boolean isAddress, isMobile;
    private String TAG = NewAdrsVerifyActivity.class.getSimpleName();
    private View vAddressVerifyActivity;
    private DDNDetailResponse ddnDetailResponse;
    private String ddn;
    private String img_URL;
    private AddrDetsResponse addrDetsResponse;
    /**
     * The last flags read from the status reply; checkStatus receives them as parameters with the
     * same names.
     */
    private boolean addressVerifiaction, mobileVerifiaction;
    /**
     * Handles the details request started by checkStatus. Until it succeeds, addrDetsResponse
     * stays null and the click handlers send no details extra.
     */
    retrofit2.Callback<BaseResponse> addrDetsCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                // The server reports success as the string "true" inside the body, compared
                // without case and separately from the HTTP status.
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        AdrsDetailsDataResponse adrsDetailsDataResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<AdrsDetailsDataResponse>() {
                        }.getType());
                        addrDetsResponse = adrsDetailsDataResponse.getDetails();
                        AppConstant.LOG.errorLog("AddrDetsResponse", addrDetsResponse.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A false flag carries an error object, and its reason becomes the dialog
                    // text.
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(NewAdrsVerifyActivity.this.getString(R.string.addr_verify), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.addr_verify), false,
                            TAG);
                }

            } else {
                try {
                    // On a non-2xx HTTP status the raw error body text is shown as the dialog
                    // message.
                    String res = response.errorBody().string();
                    showCustomDialog(NewAdrsVerifyActivity.this.getString(R.string.addr_verify), res, getString(R.string.text_ok), "", getString(R.string.addr_verify), false,
                            TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            // Network or conversion failures hide the loader and show the generic ward_error
            // string.
            hideLoader();
            showCustomDialog(NewAdrsVerifyActivity.this.getString(R.string.addr_verify), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.addr_verify), false,
                    TAG);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is placed inside the base activity's llBase container, so ButterKnife.bind
        // must come after addView to find these views.
        vAddressVerifyActivity = inflaterBase.inflate(R.layout.activity_adrs_verify_new, null);
        llBase.addView(vAddressVerifyActivity, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        ButterKnife.bind(this);
        DDNDetailResponse detailsResponse = new Gson().fromJson(getIntent().getStringExtra(DDN_DETAILS_VERIFY), new TypeToken<DDNDetailResponse>() {
        }.getType());
        AppConstant.LOG.errorLog("detailsResponse", detailsResponse.toString());
        ddnDetailResponse = detailsResponse;
        ddn = ddnDetailResponse.getDdn();
        // The status request is only enqueued here; initValue fills the screen at once from the
        // intent data, and the reply updates the tick icons later.
        callAddrVerifyDet();
        initValue();
    }

    private void initValue() {
        tvScreenName.setText(ddn);
        AddressResponse addResponse = ddnDetailResponse.getAddress();
        StringBuilder addbuilder = new StringBuilder();
        // Each non-empty part is followed by a comma and a line break, the locality gets neither,
        // and a full stop closes the text: apt "12", road "MG Road" and locality "Pune", with the
        // rest empty, give "12,\nMG Road,\nPune.".
        if (!TextUtils.isEmpty(addResponse.getUser_aptnum()))
            addbuilder.append(addResponse.getUser_aptnum() + ",\n");
        if (!TextUtils.isEmpty(addResponse.getUser_buildingname()))
            addbuilder.append(addResponse.getUser_buildingname() + ",\n");
        if (!TextUtils.isEmpty(addResponse.getLandmark()))
            addbuilder.append(addResponse.getLandmark() + ",\n");
        if (!TextUtils.isEmpty(addResponse.getRoad_name()))
            addbuilder.append(addResponse.getRoad_name() + ",\n");
        if (!TextUtils.isEmpty(addResponse.getSublocality()))
            addbuilder.append(addResponse.getSublocality() + ",\n");
        if (!TextUtils.isEmpty(addResponse.getLocality()))
            addbuilder.append(addResponse.getLocality());
        ddnAdressTxtVw.setText(addbuilder.toString() + ".");
        // Only the first image's default URL is used; a DDN with no image yet shows none.
        List<ImageResponse> images = ddnDetailResponse.getZallezo_media().getImages();
        img_URL = images.isEmpty() ? "" : images.get(0).getDefault_().getURL();
        if (!TextUtils.isEmpty(img_URL) && img_URL.contains("https://")) {
            Picasso.get().load(img_URL).into(buildingImgVw);
        }


    }

    /**
     * Stores the flags for the click handlers and fetches the details only when at least one check
     * is done. It then switches the icon of each done check to a tick and shows its edit icon.
     * With both flags false, nothing is requested and the icons keep their layout state.
     */
    private void checkStatus(boolean addressVerifiaction, boolean mobileVerifiaction) {
        isMobile = mobileVerifiaction;
        isAddress = addressVerifiaction;
        if (addressVerifiaction || mobileVerifiaction) {
            showLoader(false, TAG);
            // The session token is read from preferences under SESSION_TOKEN, or is an empty
            // string when unset.
            Call<BaseResponse> addrDetsCall = addrApiCalls.getAddrVerifyDet(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), ddn);
            addrDetsCall.enqueue(addrDetsCallBack);
        }
        if (addressVerifiaction) {
            adrTickImgVw.setImageDrawable(getResources().getDrawable(R.drawable.ic_verify_tick));
            adrEditImgVw.setVisibility(View.VISIBLE);
        }
        if (mobileVerifiaction) {
            mobTickimgVw.setImageDrawable(getResources().getDrawable(R.drawable.ic_verify_tick));
            mobEditImgVw.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Starts the status request for the current ddn; addStatsCallback receives the reply and hands
     * it on to checkStatus.
     */
    void callAddrVerifyDet() {
        showLoader(false, getString(R.string.text_fetch_addr_dets));
        Call<BaseResponse> addStatsCall = addrApiCalls.getVerifyStatus(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), ddn);
        addStatsCall.enqueue(addStatsCallback);
    }

    /**
     * Parses the verification status reply and passes its two flags to checkStatus; its error
     * paths match those of addrDetsCallBack.
     */
    retrofit2.Callback<BaseResponse> addStatsCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        AddVerifyDataResponse addVerifyDataResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<AddVerifyDataResponse>() {
                        }.getType());
                        AdrsVerifyStats addrStats = addVerifyDataResponse.getStatus();
                        AppConstant.LOG.errorLog("AddrStats", addrStats.toString());
                        addressVerifiaction = addrStats.isAddressVerifiaction();
                        mobileVerifiaction = addrStats.isMobileVerifiaction();
                        // Calling checkStatus from here makes the details request follow the
                        // status reply, because the details request depends on whether any check
                        // is done.
                        checkStatus(addressVerifiaction, mobileVerifiaction);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(NewAdrsVerifyActivity.this.getString(R.string.addr_verify), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.addr_verify), false,
                            TAG);
                }

            } else {
                try {
                    String res = response.errorBody().string();
                    showCustomDialog(NewAdrsVerifyActivity.this.getString(R.string.addr_verify), res, getString(R.string.text_ok), "", getString(R.string.addr_verify), false,
                            TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(NewAdrsVerifyActivity.this.getString(R.string.addr_verify), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.addr_verify), false,
                    TAG);
        }
    };

    /**
     * Opens mobile verification with the ddn, the details as JSON (or null if the details reply
     * has not arrived) and whether the mobile is already verified.
     */
    public void onMobileVerifyClick(View view) {
        Intent mob_intent = new Intent(NewAdrsVerifyActivity.this, MobileVerifyActivity.class);
        mob_intent.putExtra("ddn", ddnDetailResponse.getDdn());
        mob_intent.putExtra("mob_details", addrDetsResponse != null ? new Gson().toJson(addrDetsResponse) : null);
        mob_intent.putExtra("is_mobile", isMobile);
        startActivity(mob_intent);
    }

    public void onAddressVerifyClick(View view) {
        // Address verification depends on the mobile flag from the status reply; before that reply
        // arrives the flag is false, so the dialog is shown.
        if (isMobile) {
            Intent adrs_intent = new Intent(NewAdrsVerifyActivity.this, IdVerifyActivity.class);
            adrs_intent.putExtra("ddn", ddnDetailResponse.getDdn());
            adrs_intent.putExtra("adr_details", addrDetsResponse != null ? new Gson().toJson(addrDetsResponse) : null);
            adrs_intent.putExtra("is_adrs", isAddress);
            startActivity(adrs_intent);
        } else
            showCustomDialog(getString(R.string.addr_verify), "Please Verify Mobile first", getString(R.string.text_ok), "", "Mobile not verified", false, TAG);
    }

    public void onNavigateClick(View view) {
        navigateToDDN(ddnDetailResponse.getProjected_location());
    }

    /**
     * Builds a maps directions URL. daddr takes latitude then longitude, so coords index 1 is
     * written before index 0, and Locale.ENGLISH keeps a dot as the decimal mark. For coords
     * [77.5946, 12.9716] the URL ends with daddr=12.971600,77.594600 ().
     */
    private void navigateToDDN(LocationResponse projected_location) {
        String packageName = "com.google.android.apps.maps";
        String urlFormat = "http://maps.google.com/maps?daddr=%f,%f (%s)";
        String url = String.format(Locale.ENGLISH, urlFormat,
                projected_location.getCoords().get(1), projected_location.getCoords().get(0),
                "");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage limits the view intent to the Google Maps app rather than letting the system
        // pick a handler.
        i.setPackage(packageName);
        startActivity(i);
    }

}
