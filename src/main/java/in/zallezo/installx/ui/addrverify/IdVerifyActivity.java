/*
 * Screen that collects a government ID type and an ID photo for a location and submits them. On
 * start it fetches the list of ID types and fills the spinner. When the caller passes existing
 * address details with IS_ADRS set, it pre-selects the stored type and shows the stored image. A
 * new photo taken through PicUtils is uploaded by UploadFileAWS, whose uploadAWS callback keeps
 * the returned URL and calls postVerify; without a new photo, the stored image URL is reused.
 * postVerify requires both selID and URL before sending, and the server's answer, success or not,
 * opens StatusActivity.
 */
package in.zallezo.installx.ui.addrverify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.CalendarUtils;
import com.arpaul.utilitieslib.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import in.zallezo.installx.R;
import in.zallezo.installx.common.PicUtils;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.custom.UploadFileAWS;
import in.zallezo.installx.models.request.IdVerify;
import in.zallezo.installx.models.response.AddrDetsResponse;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.GovtIdTypeResponse;
import in.zallezo.installx.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Do govt ID upload here
 */
public class IdVerifyActivity extends BaseActivity implements UploadFileAWS.PicUpload{

    private String TAG = IdVerifyActivity.class.getSimpleName();
    private static final String IMAGE_DIRECTORY = "/installx";
    /**
     * Intent extra keys read here. DDN_ADRS carries the identifier placed in the request and the
     * upload file name. IS_ADRS turns on prefill and selects the put endpoint. ADDRESS_DETAILS
     * holds the existing address details as JSON.
     */
    public static final String DDN_ADRS = "ddn";
    public static final String IS_ADRS = "is_adrs";
    public static final String ADDRESS_DETAILS = "adr_details";
    @BindView(R.id.spIdType)
    protected Spinner spIdType;

    /**
     * Spinner items. Index 0 is always the placeholder text, so each server ID type sits one
     * position later than in the response.
     */
    private List<String> listIdTypes;
    private View vIdVerifyActivity;
    /**
     * Chosen ID type. It stays empty until a non-placeholder item is picked, and postVerify
     * refuses to submit while it is empty.
     */
    private String selID = "";
    /**
     * Image URL sent with the request. onAddressVerify fills it from the stored address details,
     * or uploadAWS fills it from the upload result.
     */
    private String URL = "";

    @BindView(R.id.id_imgvw)
    protected ImageView idImgVw;

    private AddrDetsResponse addrDetsResponse;
    private DDNDetailResponse ddnDetailResponse;

    private boolean mobileVerifiaction, addressVerifiaction;

    private boolean isUploaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is added to the base container before ButterKnife.bind, because binding
        // looks up spIdType and idImgVw in this view tree.
        vIdVerifyActivity = inflaterBase.inflate(R.layout.activity_id_verify, null);
        llBase.addView(vIdVerifyActivity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ButterKnife.bind(this);

        // Must follow the bind call, since bindControls uses spIdType.
        bindControls();

        // The loader stays up until idListCallBack runs, and every path of that callback hides it.
        showLoader(false, getString(R.string.text_fetch_ids));
        addrApiCalls.getAddressID(ZPEndPoints.ZPApiKey(),
                pref.getDataPref("SESSION_TOKEN")).enqueue(idListCallBack);
        // takePhotoFromCamera and onActivityResult both rely on this instance.
        picUtils = new PicUtils(this);
    }

    /**
     * Selects the first item matching the stored ID type, ignoring case. For example, with items
     * [placeholder, A, B] and a stored type "b", the loop stops at index 2. With no stored type or
     * no match, the selection is left unchanged.
     */
    private void setupAddrData(AddrDetsResponse addrDetsResponse) {

        if (listIdTypes != null && listIdTypes.size() > 0) {
            for (int i=0; i < listIdTypes.size(); i++)
                if (!TextUtils.isEmpty(addrDetsResponse.getGovtIdType()) && listIdTypes.get(i).equalsIgnoreCase(addrDetsResponse.getGovtIdType())) {
                    spIdType.setSelection(i);
                    break;
                }
        }
    }

    /**
     * Only URLs containing "https" are loaded into idImgVw; any other value leaves the image as it
     * was.
     */
    void setupAddrVerify(String urlIdImage) {
        if(!TextUtils.isEmpty(urlIdImage) && urlIdImage.contains("https")) {
            Picasso.get().load(urlIdImage).into(idImgVw);
        }
    }

    /**
     * Starts with only the placeholder so the spinner is usable before the ID list arrives;
     * setSpinnerGovtId later replaces this list.
     */
    private void bindControls() {
        listIdTypes = new ArrayList<>();
        listIdTypes.add(getString(R.string.text_select_id));
        setSpinnerAdapter(spIdType, listIdTypes);
        spIdType.setOnItemSelectedListener(idtypeClickListner);
    }

    private AdapterView.OnItemSelectedListener idtypeClickListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Picking the placeholder does not clear selID, so an earlier choice stays in effect.
            if (!listIdTypes.get(position).equalsIgnoreCase(getString(R.string.text_select_id)))
                selID = listIdTypes.get(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void setSpinnerGovtId(GovtIdTypeResponse govtIdTypeResponse) {
        // The server's list becomes the spinner data itself, and the placeholder is inserted at
        // index 0, shifting every server type by one.
        listIdTypes = govtIdTypeResponse.getGovt_id_types();
        listIdTypes.add(0, getString(R.string.text_select_id));
        setSpinnerAdapter(spIdType, listIdTypes);
    }

    private void setSpinnerAdapter(Spinner spinner, List<String> listItems) {
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, listItems);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);

        // This re-reads ADDRESS_DETAILS on each call. It runs once from bindControls, when only
        // the placeholder is listed, and again after the ID list loads; only that second pass can
        // match a stored ID type.
        if (getIntent().getStringExtra(ADDRESS_DETAILS) != null) {
            addrDetsResponse = new Gson().fromJson(getIntent().getStringExtra(ADDRESS_DETAILS), new TypeToken<AddrDetsResponse>() {}.getType());
            if(getIntent().getBooleanExtra(IS_ADRS, false)) {
                setupAddrData(addrDetsResponse);
                setupAddrVerify(addrDetsResponse.getIdImageUrl());
            }
        }
    }

    /**
     * The captured photo comes back through onActivityResult under
     * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    public void onUploadClick(View view) {
        takePhotoFromCamera();
    }

    /**
     * Local path of the last captured photo. When it is set, onAddressVerify uploads it instead of
     * reusing the stored image URL.
     */
    private String mCurrentPhotoPath;
    public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1001;
    private PicUtils picUtils;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored, so any earlier photo path is
        // kept.
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            mCurrentPhotoPath = picUtils.onCameraResult();
            idImgVw.setImageBitmap(picUtils.setPic(mCurrentPhotoPath, idImgVw));
        }
    }

    private void takePhotoFromCamera() {
        // The DDN_ADRS extra and the stored phone number go to PicUtils, together with the request
        // code that onActivityResult checks.
        picUtils.openCamera(getIntent().getStringExtra(DDN_ADRS), pref.getDataPref("USERPHONE"), CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * On ok "true" the response is parsed into GovtIdTypeResponse and fills the spinner. A parse
     * failure, any other ok value, a non-2xx reply or a network failure each end in a dialog
     * instead.
     */
    retrofit2.Callback<BaseResponse> idListCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        GovtIdTypeResponse govtIdTypeResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<GovtIdTypeResponse>() {}.getType());
                        LogUtils.errorLog("govtIdTypeResponse", govtIdTypeResponse.toString());
                        setSpinnerGovtId(govtIdTypeResponse);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showCustomDialog(getString(R.string.govt_id_type), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.govt_id_type), false, TAG);
                    }
                }  else {
                    // The error object is parsed so that its reason can be shown.
                    ErrorResponse errorResponse = new Gson().fromJson(response.body().getError().toString(),
                            new TypeToken<ErrorResponse>() {
                            }.getType());
                    showCustomDialog(getString(R.string.govt_id_type), errorResponse.getReason(), getString(R.string.text_ok), "", getString(R.string.govt_id_type), false, TAG);
                }
            } else {
                try {
                    // For a non-2xx reply, the raw error body text becomes the dialog message.
                    String errStr = response.errorBody().string();
                    showCustomDialog(getString(R.string.govt_id_type), errStr, getString(R.string.text_ok), "", getString(R.string.govt_id_type), false, TAG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.govt_id_type), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.govt_id_type), false, TAG);
        }
    };

    /**
     * Every outcome of the submit call ends on StatusActivity with either "Success" or "failure",
     * including parse errors and network failures; no error text is passed on.
     */
    retrofit2.Callback<BaseResponse> postAddrVerifyCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();
            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        LogUtils.errorLog("postAddrVerifyCallBack", "Success" + response.body().getResponse().toString());
                        moveToStatusPage("Success");
                    } catch (Exception ex) {
                        moveToStatusPage("failure");
                        ex.printStackTrace();
                    }
                }  else {
                    moveToStatusPage("failure");
                }
            } else {
                moveToStatusPage("failure");
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            moveToStatusPage("failure");
        }
    };

    /**
     * StatusActivity receives the outcome under "status" and this class's simple name under
     * "from".
     */
    private void moveToStatusPage(String status) {
        Intent intent = new Intent(this, StatusActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("from", TAG);
        startActivity(intent);
    }

    private void postVerify() {
        // uploadAWS shows the loader before calling here, so it is hidden first; it is shown again
        // only when a request is actually sent.
        hideLoader();
        if (TextUtils.isEmpty(selID) || selID.equalsIgnoreCase(getString(R.string.text_select_id))) {
            showCustomDialog(getString(R.string.govt_type), getString(R.string.error_govt_id), getString(R.string.text_ok), "", getString(R.string.error_govt_id), false, TAG);
        } else if (TextUtils.isEmpty(URL) || !URL.contains("https")) {
            showCustomDialog(getString(R.string.addr_image), getString(R.string.error_image_missing), getString(R.string.text_ok), "", getString(R.string.error_image_missing), false, TAG);
        } else {
            showLoader(false, getString(R.string.text_send_otp));
            IdVerify idVerify = new IdVerify();
            idVerify.setGovt_id_type(selID);
            idVerify.setId_image_url(URL);
            idVerify.setZallezo(getIntent().getStringExtra(DDN_ADRS));
            // IS_ADRS selects putGovtDets over postGovtDets, and both enqueue the same callback.
            if(getIntent().getBooleanExtra(IS_ADRS, false)) {
                addrApiCalls.putGovtDets(ZPEndPoints.ZPApiKey(),
                        pref.getDataPref("SESSION_TOKEN", ""), idVerify).enqueue(postAddrVerifyCallBack);
            } else {
                addrApiCalls.postGovtDets(ZPEndPoints.ZPApiKey(),
                        pref.getDataPref("SESSION_TOKEN", ""), idVerify).enqueue(postAddrVerifyCallBack);
            }
        }
    }

    private File install_file;

    @Override
    public void uploadAWS(int status, Object result) {
        // postVerify hides this loader again and shows its own while sending.
        showLoader(false, TAG);
        // PIC_UPLOADED signals a successful upload
        if(status == UploadFileAWS.PIC_UPLOADED) {
            URL = (String)result;
            postVerify();
            // Each photo gets up to two audits under the same tag: the local path before upload,
            // then either the uploaded URL here or null when the upload fails.
            sendAudit(URL, getIntent().getStringExtra(DDN_ADRS), "ID_VERIFY_IMAGE_AUDIT");
        } else {
            hideLoader();
            sendAudit(null, getIntent().getStringExtra(DDN_ADRS), "ID_VERIFY_IMAGE_AUDIT");
            // The upload result object is shown as text in the toast.
            Toast.makeText(this, ""+result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With a fresh photo, it uploads the photo and continues in uploadAWS. Otherwise it reuses the
     * stored image URL, or an empty one when no details were passed, which postVerify then
     * rejects.
     */
    public void onAddressVerify(View view) {
        if(mCurrentPhotoPath != null) {
            showLoader(false, TAG);
            String strDate = CalendarUtils.getDateinPattern("yyyy-MM-dd'T'HH:mm:ss.SSS");
            // The object key is "images/DI_4.4_" followed by the DDN_ADRS extra, the stored phone
            // and a millisecond timestamp, joined by underscores and ending in ".jpg".
            String file_name = "images/DI_4.4_" + getIntent().getStringExtra(DDN_ADRS) + "_" + pref.getDataPref("USERPHONE")
                    + "_" + strDate + ".jpg";
            sendAudit(mCurrentPhotoPath, getIntent().getStringExtra(DDN_ADRS), "ID_VERIFY_IMAGE_AUDIT");
            new UploadFileAWS().uploadImageToAmazon(this, mCurrentPhotoPath, file_name,this);
        } else {
            URL = addrDetsResponse != null ? addrDetsResponse.getIdImageUrl() : "";
            postVerify();
        }
    }
}
