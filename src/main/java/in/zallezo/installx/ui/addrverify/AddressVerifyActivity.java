/*
 * Verifies the address and mobile number for one record, identified by ddn, which is read from a
 * DDNDetailResponse passed as JSON in the launching intent. On create it seeds the ID-type spinner
 * with a placeholder and requests the government ID types; a successful reply starts the
 * verify-status request and refills the spinner. A camera photo is saved as a private JPEG,
 * audited and uploaded through UploadFileAWS, whose uploadAWS callback stores the remote URL and
 * shows it. The Retrofit callbacks all hide the loader, act on an ok of "true", and otherwise show
 * the error reason or the raw error body. The handlers share ddn, listIdTypes, selID, imagePath
 * and URL.
 */
package in.zallezo.installx.ui.addrverify;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.CalendarUtils;
import com.arpaul.utilitieslib.ValidationUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import in.zallezo.installx.R;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.Utils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.custom.UploadFileAWS;
import in.zallezo.installx.listeners.SmsListener;
import in.zallezo.installx.models.response.AddrDetsResponse;
import in.zallezo.installx.models.response.AdrsVerifyStats;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.GovtIdTypeResponse;
import in.zallezo.installx.receiver.SmsReceiver;
import in.zallezo.installx.ui.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements PicUpload so the upload started in onActivityResult reports back through uploadAWS.
 * inflaterBase, llBase, pref, addrApiCalls and the loader and dialog helpers come from
 * BaseActivity.
 */
public class AddressVerifyActivity extends BaseActivity implements UploadFileAWS.PicUpload {
    /**
     * Passed as the last argument of every showCustomDialog call in this class.
     */
    private String TAG = AddressVerifyActivity.class.getSimpleName();
    private View vAddressVerifyActivity;
    @BindView(R.id.edtName)
    protected EditText edtName;
    @BindView(R.id.tvIdProof)
    protected TextView tvIdProof;
    @BindView(R.id.ivAddrTick)
    protected ImageView ivAddrTick;
    @BindView(R.id.btnOTP)
    protected Button btnOTP;
    @BindView(R.id.btnSubmitAddr)
    protected Button btnSubmitAddr;
    @BindView(R.id.ivTakeImage)
    protected ImageView ivTakeImage;
    @BindView(R.id.ivMobileTick)
    protected ImageView ivMobileTick;
    @BindView(R.id.btnSubmitPh)
    protected Button btnSubmitPh;
    @BindView(R.id.edtPhoneNum)
    protected EditText edtPhoneNum;
    @BindView(R.id.spIdType)
    protected Spinner spIdType;
    @BindView(R.id.edtOTP)
    protected EditText edtOTP;
    /**
     * Request code for the camera intent; onActivityResult only handles results that carry this
     * code.
     */
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1002;
    /**
     * Intent extra key whose value must be a DDNDetailResponse serialized as JSON, because
     * onCreate dereferences the parsed object straight away.
     */
    public static final String DDN_DETAILS_VERIFY = "ddn_details_verify";
    /**
     * Copied from ddnDetailResponse in onCreate; used by the verify-status request, the upload key
     * and every audit call.
     */
    private String ddn;
    private DDNDetailResponse ddnDetailResponse;
    private boolean addressVerifiaction, mobileVerifiaction;
    /**
     * Backs the spinner adapter. Index 0 is always the placeholder text, so spinner positions map
     * directly onto this list.
     */
    private List<String> listIdTypes;
    /**
     * Empty until a real ID type is chosen. Choosing the placeholder later leaves the earlier
     * choice in place.
     */
    private String selID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen layout is added to the base container from BaseActivity rather than being set
        // as the content view directly.
        vAddressVerifyActivity = inflaterBase.inflate(R.layout.activity_address_verify, null);
        llBase.addView(vAddressVerifyActivity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Binding runs after addView because ButterKnife looks the views up in the attached
        // hierarchy.
        ButterKnife.bind(this);

        // If the extra is absent the parsed result is null, and the logging on the next line needs
        // a non-null object.
        String response = getIntent().getStringExtra(DDN_DETAILS_VERIFY);
        DDNDetailResponse detailsResponse = new Gson().fromJson(response, new TypeToken<DDNDetailResponse>() {
        }.getType());
        AppConstant.LOG.errorLog("detailsResponse", detailsResponse.toString());

        ddnDetailResponse = detailsResponse;
        ddn = ddnDetailResponse.getDdn();
        bindControls();

        // The loader stays up until idListCallBack hides it in either its success or its failure
        // path.
        showLoader(false, getString(R.string.text_fetch_ids));
        // The session token defaults to "" when nothing is stored under SESSION_TOKEN.
        addrApiCalls.getAddressID(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", "")).enqueue(idListCallBack);

    }

    /**
     * Seeds the spinner with only the placeholder, so it has an entry before the ID types arrive
     * from the server.
     */
    private void bindControls() {
        listIdTypes = new ArrayList<>();
        listIdTypes.add(getString(R.string.text_select_id));

        setSpinnerAdapter(spIdType, listIdTypes);
        spIdType.setOnItemSelectedListener(idtypeClickListner);
    }

    /**
     * Checks the name first, then the chosen ID type, then the image URL, and shows a dialog for
     * the first one that fails. The URL check passes only once uploadAWS has stored an https URL,
     * so a photo must have been uploaded first.
     */
    public void onAddressVerify(View view) {
        //Name Validation
        if (TextUtils.isEmpty(edtName.getText().toString()))
            showCustomDialog(getString(R.string.name_missing), getString(R.string.error_name_req), getString(R.string.text_ok), "", getString(R.string.error_name_req), false, TAG);
            //Address ID Validation
        else if (TextUtils.isEmpty(selID) || selID.equalsIgnoreCase(getString(R.string.text_select_id)))
            showCustomDialog(getString(R.string.govt_type), getString(R.string.error_govt_id), getString(R.string.text_ok), "", getString(R.string.error_govt_id), false, TAG);
            //Image URL Validation
        else if (TextUtils.isEmpty(URL) || !URL.contains("https"))
            showCustomDialog(getString(R.string.addr_image), getString(R.string.error_image_missing), getString(R.string.text_ok), "", getString(R.string.error_image_missing), false, TAG);
        else {

            showLoader(false, getString(R.string.text_send_otp));
        }

    }

    /**
     * No output URI is supplied, so the camera returns only a thumbnail in the "data" extra, which
     * onActivityResult reads.
     */
    public void onTakeImage(View view) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);

    }

    /**
     * An empty number and a number rejected by ValidationUtils show the same message. Otherwise
     * the loader is shown and the number is passed to Utils.encrypt; any exception is printed and
     * swallowed.
     */
    public void onSendOTP(View view) {

        if (TextUtils.isEmpty(edtPhoneNum.getText().toString()))
            showCustomDialog(getString(R.string.mobile_verify), getString(R.string.error_mobile_req), getString(R.string.text_ok), "", getString(R.string.error_mobile_req), false, TAG);
        else if (!ValidationUtils.validatePhoneNumber(edtPhoneNum.getText().toString()))
            showCustomDialog(getString(R.string.mobile_verify), getString(R.string.error_mobile_req), getString(R.string.text_ok), "", getString(R.string.error_mobile_req), false, TAG);
        else {
            showLoader(false, getString(R.string.text_send_otp));

            try {
                Utils.encrypt(edtPhoneNum.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks, in order, the name, an empty phone number, the phone format and an empty OTP,
     * stopping at the first failure. It then follows the same loader-and-encrypt step as
     * onSendOTP.
     */
    public void onMobileVerify(View view) {
        if (TextUtils.isEmpty(edtName.getText().toString()))
            showCustomDialog(getString(R.string.name_missing), getString(R.string.error_name_req), getString(R.string.text_ok), "", getString(R.string.error_name_req), false, TAG);
        else if (TextUtils.isEmpty(edtPhoneNum.getText().toString()))
            showCustomDialog(getString(R.string.mobile_verify), getString(R.string.error_mobile_req), getString(R.string.text_ok), "", getString(R.string.error_mobile_req), false, TAG);
        else if (!ValidationUtils.validatePhoneNumber(edtPhoneNum.getText().toString()))
            showCustomDialog(getString(R.string.mobile_verify), getString(R.string.error_mobile_req), getString(R.string.text_ok), "", getString(R.string.error_mobile_req), false, TAG);
        else if (TextUtils.isEmpty(edtOTP.getText().toString()))
            showCustomDialog(getString(R.string.mobile_otp), getString(R.string.error_otp_missing), getString(R.string.text_ok), "", getString(R.string.error_otp_missing), false, TAG);
        else {
            showLoader(false, getString(R.string.text_send_otp));
            try {
                Utils.encrypt(edtPhoneNum.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the selected text in selID. The placeholder is compared ignoring case and skipped, so
     * it never overwrites a real choice.
     */
    private AdapterView.OnItemSelectedListener idtypeClickListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (!listIdTypes.get(position).equalsIgnoreCase(getString(R.string.text_select_id))) {
                selID = listIdTypes.get(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * A new adapter is built over the given list on each call, so refilling the spinner means
     * calling this again with the new list.
     */
    private void setSpinnerAdapter(Spinner spinner, List<String> arrayList) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }


    /**
     * Handles the ID-type list. The body's ok flag is a string compared to "true" ignoring case.
     * The response payload is turned back into text and parsed with Gson into GovtIdTypeResponse.
     */
    retrofit2.Callback<BaseResponse> idListCallBack = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            // The loader is hidden before any branch, so every outcome clears it;
            // callAddrVerifyDet then shows its own loader.
            hideLoader();
            if (response.isSuccessful()) {

                if (response.body().getOk().equalsIgnoreCase("true")) {

                    try {
                        GovtIdTypeResponse govtIdTypeResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<GovtIdTypeResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("govtIdTypeResponse", govtIdTypeResponse.toString());

                        // The status request starts before the spinner is filled. If
                        // setSpinnerGovtId then throws, the catch below shows an error dialog and
                        // the list keeps only the placeholder.
                        callAddrVerifyDet();
                        setSpinnerGovtId(govtIdTypeResponse);

                    } catch (Exception e) {
                        e.printStackTrace();
                        showCustomDialog(getString(R.string.govt_id_type), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.govt_id_type), false, TAG);
                    }
                } else {

                    // When ok is not "true", the error payload is parsed into ErrorResponse and
                    // its reason becomes the dialog text.
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.govt_id_type), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.govt_id_type), false, TAG);
                }

            } else {

                // For a non-2xx status the raw error body is shown. Reading it can throw, and then
                // the exception is only printed and no dialog appears.
                try {
                    String s = response.errorBody().string();
                    showCustomDialog(getString(R.string.govt_id_type), s, getString(R.string.text_ok), "", getString(R.string.govt_id_type), false, TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {

            // Network failures and exceptions while making the request get the generic ward_error
            // message.
            hideLoader();
            showCustomDialog(getString(R.string.govt_id_type), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.govt_id_type), false, TAG);

        }
    };

    /**
     * Shows a new loader and requests the verification status for ddn; addStatsCallback handles
     * the reply.
     */
    void callAddrVerifyDet() {
        showLoader(false, getString(R.string.text_fetch_addr_dets));
        addrApiCalls.getVerifyStatus(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), ddn).enqueue(addStatsCallback);

    }

    /**
     * On success it only parses and logs AdrsVerifyStats. A parse error here is printed without a
     * dialog, whereas idListCallBack shows one.
     */
    retrofit2.Callback<BaseResponse> addStatsCallback = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {

                if (response.body().getOk().equalsIgnoreCase("true")) {

                    try {
                        AdrsVerifyStats adrsVerifyStats = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<AdrsVerifyStats>() {
                        }.getType());
                        AppConstant.LOG.errorLog("AddrStats", adrsVerifyStats.toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.addr_verify), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.addr_verify), false, TAG);
                }

            } else {

                try {
                    String s = response.errorBody().string();
                    showCustomDialog(getString(R.string.addr_verify), s, getString(R.string.text_ok), "", getString(R.string.addr_verify), false, TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {

            hideLoader();
            showCustomDialog(getString(R.string.addr_verify), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.addr_verify), false, TAG);

        }
    };

    /**
     * Parses AddrDetsResponse and hands it to setupAddrData, with the same error dialogs titled
     * addr_verify.
     */
    retrofit2.Callback<BaseResponse> addrDetsCallBack = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {

                if (response.body().getOk().equalsIgnoreCase("true")) {

                    try {
                        AddrDetsResponse addrDetsResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<AddrDetsResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("AddrDetsResponse", addrDetsResponse.toString());
                        setupAddrData(addrDetsResponse);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.addr_verify), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.addr_verify), false, TAG);
                }

            } else {

                try {
                    String s = response.errorBody().string();
                    showCustomDialog(getString(R.string.addr_verify), s, getString(R.string.text_ok), "", getString(R.string.addr_verify), false, TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {

            hideLoader();
            showCustomDialog(getString(R.string.addr_verify), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.addr_verify), false, TAG);

        }
    };

    /**
     * Replaces the list with the server's and inserts the placeholder at index 0 of that returned
     * list. For example, a server list [A, B] becomes [placeholder, A, B], and spinner position 2
     * then selects B.
     */
    private void setSpinnerGovtId(GovtIdTypeResponse response) {
        listIdTypes = response.getGovt_id_types();
        listIdTypes.add(0, getString(R.string.text_select_id));
        setSpinnerAdapter(spIdType, listIdTypes);

    }

    /**
     * A successful reply is only logged with a "Success" prefix; errors show dialogs titled
     * address_verify.
     */
    retrofit2.Callback<BaseResponse> postAddrVerifyCallBack = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {

                if (response.body().getOk().equalsIgnoreCase("true")) {

                    try {
                        AppConstant.LOG.errorLog("postAddrVerifyCallBack", "Success" + response.body().getResponse().toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.address_verify), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.address_verify), false, TAG);
                }

            } else {

                try {
                    String s = response.errorBody().string();
                    showCustomDialog(getString(R.string.address_verify), s, getString(R.string.text_ok), "", getString(R.string.address_verify), false, TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {

            hideLoader();
            showCustomDialog(getString(R.string.address_verify), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.address_verify), false, TAG);

        }
    };

    /**
     * On success it logs the payload and calls readSMS to start listening for incoming SMS.
     */
    retrofit2.Callback<BaseResponse> senOTPCallBack = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {

                if (response.body().getOk().equalsIgnoreCase("true")) {

                    try {
                        AppConstant.LOG.errorLog("senOTPCallBack", response.body().getResponse().toString());
                        readSMS();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.otp), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);
                }

            } else {

                try {
                    String s = response.errorBody().string();
                    showCustomDialog(getString(R.string.otp), s, getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {

            hideLoader();
            showCustomDialog(getString(R.string.otp), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);

        }
    };

    /**
     * A successful reply is only logged; error paths use the same otp-titled dialogs as
     * senOTPCallBack.
     */
    retrofit2.Callback<BaseResponse> verifyMobileNoCallBack = new retrofit2.Callback<BaseResponse>() {

        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {

                if (response.body().getOk().equalsIgnoreCase("true")) {

                    try {
                        AppConstant.LOG.errorLog("verifyMobileNoCallBack", "Success" + response.body().getResponse().toString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.otp), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);
                }

            } else {

                try {
                    String s = response.errorBody().string();
                    showCustomDialog(getString(R.string.otp), s, getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {

            hideLoader();
            showCustomDialog(getString(R.string.otp), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.otp), false, TAG);

        }
    };

    /**
     * Absolute path of the most recently saved photo in the app's private files directory.
     */
    private String imagePath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // A cancelled capture or another request code is ignored, so the earlier image, path and
        // URL are kept.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) i.getExtras().get("data");

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value is ignored, and decoding the bytes on the next
            // lines gives back an equivalent bitmap.
            photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);

            byte[] byteArray = bytes.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            // nextInt can be negative, for example "Image-42.jpeg". The same number again
            // overwrites the earlier file.
            int n = new Random().nextInt();
            // The File is used only for its name and absolute path. openFileOutput writes into the
            // same getFilesDir() directory, so the path matches the written file.
            File f = new File(getFilesDir(), "Image" + n + ".jpeg");

            FileOutputStream fos = null;
            try {
                // MODE_PRIVATE truncates any existing file with this name.
                fos = this.openFileOutput(f.getName(), Context.MODE_PRIVATE);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }


            // The uploaded file is this JPEG at quality 50, while the preview below shows the
            // decoded bitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imagePath = f.getAbsolutePath();
            Log.e("Image path <<>> ", imagePath);
            ivTakeImage.setImageBitmap(bitmap);

            if (imagePath != null) {
                // The key has the form
                // images/DI_4.4_{ddn}_{USERPHONE}_{yyyy-MM-dd'T'HH:mm:ss.SSS}.jpg.
                String datePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
                // The current time goes into the object key, so uploads for the same ddn and phone
                // get distinct names.
                String filedate = CalendarUtils.getDateinPattern(datePattern);
                // USERPHONE is read from preferences using the one-argument overload.
                String finalName = "images/DI_4.4_" + ddn + "_" + pref.getDataPref("USERPHONE") + "_" + filedate + ".jpg";
                // The first audit records the local path before the upload starts; uploadAWS sends
                // a second audit with the result.
                sendAudit(imagePath, ddn, "ADDRESS_VERIFY_IMAGE_AUDIT");
                (new UploadFileAWS()).uploadImageToAmazon(this, imagePath, finalName, this);

            } else {
                Toast.makeText(this, "Something went wrong while uploading image.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Set only by uploadAWS after a successful upload. onAddressVerify and setupAddrVerify both
     * require it to contain "https".
     */
    private String URL;

    @Override
    public void uploadAWS(int statusCode, Object What) {
        // PIC_UPLOADED is the status treated as success, and What is then taken to be the uploaded
        // URL string. For any other status What is shown as the toast text; concatenating with ""
        // turns a null into "null" rather than throwing.
        if (statusCode == UploadFileAWS.PIC_UPLOADED) {
            URL = (String) What;
            setupAddrVerify();
            // The audit receives the remote URL on success and null on failure, so both outcomes
            // are recorded.
            sendAudit(URL, ddn, "ADDRESS_VERIFY_IMAGE_AUDIT");
        } else {
            sendAudit(null, ddn, "ADDRESS_VERIFY_IMAGE_AUDIT");
            Toast.makeText(this, "" + What, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Replaces the local preview with the uploaded image, loaded by Picasso, only when URL is
     * non-empty and contains "https".
     */
    void setupAddrVerify() {
        if (!TextUtils.isEmpty(URL) && URL.contains("https"))
            Picasso.get().load(URL).into(ivTakeImage);
    }


    private void setupAddrData(AddrDetsResponse response) {

    }

    /**
     * Registers a listener with SmsReceiver that shows each received message text as a toast.
     */
    private void readSMS() {
        SmsReceiver.bindListener(new SmsListener() {
            @Override
            public void messageReceived(String messageText) {
                Toast.makeText(AddressVerifyActivity.this, messageText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The anonymous listener holds a reference to this activity, so it is unbound before the
        // activity is destroyed.
        SmsReceiver.unBindListener();
        super.onDestroy();
    }
}
