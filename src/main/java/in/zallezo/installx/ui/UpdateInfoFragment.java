/*
 * Shows a DDN's stored address and building photo for editing, then saves the edits. onCreateView
 * parses the DDN JSON from the arguments, and init fills the form and loads the first image. On
 * submit, if a new photo was captured, it is uploaded through UploadFileAWS; uploadAWS then posts
 * the image URL, and imageCallBack submits the address only once the server accepts the image.
 * Without a new photo, buildAddressDetails runs at once. mCurrentPhotoPath carries the capture
 * from onActivityResult to the submit listener, and the loader shown on submit is hidden in the
 * callbacks.
 */
package in.zallezo.installx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.CalendarUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import in.zallezo.installx.R;
import in.zallezo.installx.common.PicUtils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.custom.UploadFileAWS;
import in.zallezo.installx.models.ImageRequest;
import in.zallezo.installx.models.response.AddressResponse;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.ImageResponse;
import in.zallezo.installx.ui.installddn.InstallDDNActivity;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PicUpload so that UploadFileAWS reports the upload result back through uploadAWS on
 * this instance.
 */
public class UpdateInfoFragment extends Fragment implements UploadFileAWS.PicUpload {


    /**
     * Set in onCreateView and used for prefs, API calls, the loader and dialogs, so it must be set
     * before any click or callback runs.
     */
    private BaseActivity installDDNActivity;
    @BindView(R.id.building_img_vw)
    protected ImageView buildingImgVw;
    @BindView(R.id.house_number_e_txt)
    protected EditText houseNoETxt;
    @BindView(R.id.building_name_e_txt)
    protected EditText building_name_e_txt;
    @BindView(R.id.landmark_e_txt)
    protected EditText landmark_e_txt;
    @BindView(R.id.road_name_e_txt)
    protected EditText road_name_e_txt;
    @BindView(R.id.sub_locality_e_txt)
    protected EditText sub_locality_e_txt;
    @BindView(R.id.locality_e_txt)
    protected EditText locality_e_txt;
    @BindView(R.id.city_e_txt)
    protected EditText city_e_txt;
    @BindView(R.id.pin_code_e_txt)
    protected EditText pin_code_e_txt;
    @BindView(R.id.submit_btn)
    protected Button submit_btn;
    /**
     * Stays null until a capture succeeds; while it is null, submit skips the upload and sends
     * only the address.
     */
    private String mCurrentPhotoPath;
    private PicUtils picUtils;
    private String URL;
    private DDNDetailResponse ddnDetailResponse;
    /**
     * Passed to openCamera and checked in onActivityResult, so the two must match.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1021;
    /**
     * Takes the host activity's simple name and is passed as the tag for the loader and dialogs.
     */
    public static final String TAG = InstallDDNActivity.class.getSimpleName();

    public UpdateInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when the image click or onActivityResult uses it.
        picUtils = new PicUtils(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_update_info, container, false);
        ButterKnife.bind(this, view);
        // The host is a BaseActivity: InstallDDNActivity or VerifyInstallActivity.
        installDDNActivity = (BaseActivity) getActivity();
        // The arguments must hold "BUNDLE_DDN" as a JSON DDNDetailResponse, and there is no null
        // check. The parsed object also supplies the DDN id for every later request.
        String response = getArguments().getString("BUNDLE_DDN");
        ddnDetailResponse = new Gson().fromJson(response, new TypeToken<DDNDetailResponse>() {
        }.getType());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after ButterKnife has bound the views and ddnDetailResponse has been parsed in
        // onCreateView, both of which init relies on.
        init();
    }

    private void init() {
        submit_btn.setOnClickListener(onSubmitClickListner);
        buildingImgVw.setOnClickListener(onImgeClickListner);

        // A DDN never photographed has no image yet, and then none is shown.
        List<ImageResponse> images = ddnDetailResponse.getZallezo_media().getImages();
        // Only the default URL of the first image is used; any others are ignored.
        String url = images.isEmpty() ? "" : images.get(0).getDefault_().getURL();
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("https://")) {
                Picasso.get().load(url).into(buildingImgVw);
            }
        }

        AddressResponse addressResponse=ddnDetailResponse.getAddress();

        // The same pattern repeats for all eight fields: a null value is shown as an empty box
        // instead of reaching setText as null.
        if (addressResponse.getUser_aptnum()!=null) {
            houseNoETxt.setText(addressResponse.getUser_aptnum());
        }else
        {
            houseNoETxt.setText("");
        }

        if (addressResponse.getUser_buildingname()!=null) {
            building_name_e_txt.setText(addressResponse.getUser_buildingname());
        }else
        {
            building_name_e_txt.setText("");
        }
        if (addressResponse.getLandmark()!=null) {
            landmark_e_txt.setText(addressResponse.getLandmark());
        }else
        {
            landmark_e_txt.setText("");
        }
        if (addressResponse.getRoad_name()!=null) {
            road_name_e_txt.setText(addressResponse.getRoad_name());
        }else
        {
            road_name_e_txt.setText("");
        }
        if (addressResponse.getSublocality()!=null) {
            sub_locality_e_txt.setText(addressResponse.getSublocality());
        }else
        {
            sub_locality_e_txt.setText("");
        }
        if (addressResponse.getLocality()!=null) {
            locality_e_txt.setText(addressResponse.getLocality());
        }else
        {
            locality_e_txt.setText("");
        }
        if (addressResponse.getCity()!=null) {
            city_e_txt.setText(addressResponse.getCity());
        }else
        {
            city_e_txt.setText("");
        }
        if (addressResponse.getPostal_code()!=null) {
            pin_code_e_txt.setText(addressResponse.getPostal_code());
        }else
        {
            pin_code_e_txt.setText("");
        }
    }


    View.OnClickListener onSubmitClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The loader goes up before either branch and comes down in uploadAWS on failure or in
            // the Retrofit callbacks.
            installDDNActivity.showLoader(false,TAG);

            if (mCurrentPhotoPath!=null)
            {
                String date= CalendarUtils.getDateinPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
                // 4.4 is a double literal concatenated as "4.4". With DDN D and phone P, the key
                // is "images/DI_4.4_D_P_<timestamp>.jpg".
                String imageKey = "images/DI_"+4.4+"_"+ddnDetailResponse.getDdn()+"_"+installDDNActivity.pref.getDataPref("USERPHONE")+"_"+date+".jpg";
                ((BaseActivity)getActivity()).sendAudit(mCurrentPhotoPath,ddnDetailResponse.getDdn(),"UPDATE_INFO_IMAGE_AUDIT");
                // The upload is asynchronous, and the address is not sent here; it follows only
                // through uploadAWS and imageCallBack.
                new UploadFileAWS().uploadImageToAmazon(getActivity().getApplicationContext(),mCurrentPhotoPath,imageKey,UpdateInfoFragment.this);
            }else
            {
                // With no new photo, the address is saved directly through a single request.
                buildAddressDetails();
            }
        }
    };
    View.OnClickListener onImgeClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

           // Only a successful capture sets the path, from onCameraResult; a cancelled one leaves
           // the photo taken before (none at first).
           picUtils.openCamera(ddnDetailResponse.getDdn(),
                    installDDNActivity.pref.getDataPref("USERPHONE"),CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored, so any earlier photo path is
        // kept.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            mCurrentPhotoPath = picUtils.onCameraResult();
            // Shows the captured file as a preview scaled by PicUtils for this view.
            buildingImgVw.setImageBitmap(picUtils.setPic(mCurrentPhotoPath, buildingImgVw));
        }
    }

    // handles the response of submitting the edited address details

    Callback<BaseResponse> submitAddressCallBack = new Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            installDDNActivity.hideLoader();
            // An HTTP success can still be a logical failure. "ok" is compared case-insensitively
            // with "true", and otherwise the "error" field is re-parsed to show its reason.
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        installDDNActivity.showCustomDialog(getString(R.string.login_page), "Succesfully edited details",
                                getString(R.string.text_ok), "", TAG, false,TAG);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    installDDNActivity.showCustomDialog(getString(R.string.login_page), errorResponse.getReason(),
                            getString(R.string.text_ok), "", TAG, false,TAG);
                }
            } else {
                try {
                    // A non-2xx reply shows the raw error body text as the dialog message.
                    String error = response.errorBody().string();
                    Log.e("error response", error);
                    installDDNActivity.showCustomDialog(getString(R.string.login_page), error,
                            getString(R.string.text_ok), "", TAG, false,TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            installDDNActivity.hideLoader();
            // A transport failure shows the generic failure string rather than any detail from t.
            installDDNActivity.showCustomDialog(getString(R.string.login_page), getString(R.string.failed_to_login_error),
                    getString(R.string.text_ok), "", TAG, false,TAG);
        }
    };

    /**
     * Builds a fresh request object that holds only the DDN id, the address and the work order.
     * The local variable shadows the field, so this.ddnDetailResponse supplies the id. All eight
     * fields are sent as typed, including empty strings.
     */
    private void buildAddressDetails() {
        DDNDetailResponse ddnDetailResponse= new DDNDetailResponse();
        AddressResponse addressResponse=new AddressResponse();
        addressResponse.setCity(city_e_txt.getText().toString());
        addressResponse.setLandmark(landmark_e_txt.getText().toString());
        addressResponse.setLocality(locality_e_txt.getText().toString());
        addressResponse.setSublocality(sub_locality_e_txt.getText().toString());
        addressResponse.setRoad_name(road_name_e_txt.getText().toString());
        addressResponse.setUser_aptnum(houseNoETxt.getText().toString());
        addressResponse.setUser_buildingname(building_name_e_txt.getText().toString());
        addressResponse.setPostal_code(pin_code_e_txt.getText().toString());
        ddnDetailResponse.setDdn(this.ddnDetailResponse.getDdn());
        ddnDetailResponse.setAddress(addressResponse);
        // The work order and session token are read from the host's prefs under "work_order" and
        // "SESSION_TOKEN".
        ddnDetailResponse.setWork_order(installDDNActivity.pref.getDataPref("work_order"));
        installDDNActivity.apiCalls.editDDNDetails(ddnDetailResponse, ZPEndPoints.ZPApiKey(),
                installDDNActivity.pref.getDataPref("SESSION_TOKEN")).enqueue(submitAddressCallBack);
    }

    /**
     * Closes the dialog, pops back and then calls the host's onUpdate, in that order.
     */
    public void onCloseFragment() {
        installDDNActivity.hideCustomDialog();
        installDDNActivity.onBackPressed();
        installDDNActivity.onUpdate();
    }

    /**
     * Links the image step to the address step: only an ok reply leads to buildAddressDetails, and
     * any error ends the chain with a dialog. These dialogs pass the login_page string as the tag
     * in place of TAG.
     */
    Callback<BaseResponse>imageCallBack = new Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            installDDNActivity.hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        // The loader was already hidden above, and exceptions thrown while
                        // building the address request are printed and swallowed.
                        buildAddressDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    installDDNActivity.showCustomDialog(getString(R.string.login_page), errorResponse.getReason(),
                            getString(R.string.text_ok), "", getString(R.string.login_page), false,TAG);
                }
            } else {
                try {
                    String error = response.errorBody().string();
                    Log.e("error response", error);
                    installDDNActivity.showCustomDialog(getString(R.string.login_page), error,
                            getString(R.string.text_ok), "", getString(R.string.login_page), false,TAG);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            installDDNActivity.hideLoader();
            installDDNActivity.showCustomDialog(getString(R.string.login_page), getString(R.string.failed_to_login_error),
                    getString(R.string.text_ok), "", getString(R.string.login_page), false,TAG);
        }
    };

    @Override
    public void uploadAWS(int status, Object o) {
        // PIC_UPLOADED means the upload succeeded and o is the uploaded image URL. Any other
        // status is treated as a failure, with o as the message.
        if (status == UploadFileAWS.PIC_UPLOADED) {
            String imageURL = (String) o;
            ImageRequest imageRequest = new ImageRequest();
            imageRequest.setDdn(ddnDetailResponse.getDdn());
            imageRequest.setWork_order(installDDNActivity.pref.getDataPref("work_order"));
            imageRequest.setImage_url(imageURL);
            // The audit is sent right after queuing, without waiting for the server's reply.
            installDDNActivity.apiCalls.editDDNImage(imageRequest, ZPEndPoints.ZPApiKey(),
                    installDDNActivity.pref.getDataPref("SESSION_TOKEN")).enqueue(imageCallBack);

            ((BaseActivity)getActivity()).sendAudit(imageURL,ddnDetailResponse.getDdn(),"UPDATE_INFO_IMAGE_AUDIT");

        } else {
            // No Retrofit callback follows a failed upload, so the loader must be hidden here. The
            // audit records a null URL, and ""+o shows "null" when o is null.
            installDDNActivity.hideLoader();
            ((BaseActivity)getActivity()).sendAudit(null,ddnDetailResponse.getDdn(),"UPDATE_INFO_IMAGE_AUDIT");
            Toast.makeText(getActivity(), "" + o, Toast.LENGTH_SHORT).show();
        }

    }

}
