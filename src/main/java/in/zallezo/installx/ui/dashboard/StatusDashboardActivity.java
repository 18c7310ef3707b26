/*
 * Shows DDN counts (total, installed, corner case, issue) for a chosen project and ward, and opens
 * a map of that ward's corner-case DDNs. onCreate builds the layout, wires the spinners and the
 * Next button, and starts the fused location client once location permission is held. Each onStart
 * restores the screen from preferences: it fetches projects, wards or counts only where nothing is
 * stored and otherwise rebuilds the spinners and counts from cached JSON. Spinner changes write
 * prefix_code and ward to preferences and trigger the next request. Every response callback caches
 * its result in preferences, so the shared state lives in those keys as well as in the select*
 * fields.
 */
package in.zallezo.installx.ui.dashboard;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arpaul.utilitieslib.PermissionUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import in.zallezo.installx.R;
import in.zallezo.installx.adapter.DashboardStatusAdapter;
import in.zallezo.installx.common.AppConstant;
import in.zallezo.installx.common.ZPEndPoints;
import in.zallezo.installx.models.response.BaseResponse;
import in.zallezo.installx.models.response.CornerCaseDDNResponse;
import in.zallezo.installx.models.response.ErrorResponse;
import in.zallezo.installx.models.response.ProjectListResponse;
import in.zallezo.installx.models.response.ProjectResponse;
import in.zallezo.installx.models.response.StatusResponse;
import in.zallezo.installx.models.response.WardListResponse;
import in.zallezo.installx.models.response.WardResponse;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.clusteredmap.CornerMapActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StatusDashboardActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String DDN_DETAILS = "ddn_details";

    /**
     * Passed to the loader and dialog helpers and sent to the map screen as the is_from extra.
     */
    private String TAG = StatusDashboardActivity.class.getSimpleName();

    /**
     * Shows one row per status label, rebuilt by setStatusAdapter each time the counts change.
     */
    @BindView(R.id.status_list_vw)
    protected RecyclerView status_list_vw;
    private View vDashboardActivity;
    @BindView(R.id.spinnerProject)
    protected Spinner spinnerProject;
    @BindView(R.id.spinnerWard)
    protected Spinner spinnerWard;

    private DashboardStatusAdapter dashboardStatusAdapter;
    /**
     * Parallel with listStatusCount: index 0 is the total, 1 installed, 2 corner case and 3 issue,
     * and setRecyclerView fills the counts in the same order.
     */
    private List<String> listStatusName;
    private List<String> listStatusCount;

    /**
     * Parallel with listPrefixCode, with the placeholder at index 0 paired with an empty prefix
     * code, so one spinner position indexes both lists.
     */
    private List<String> listprojectNames;
    private List<String> listPrefixCode;

    /**
     * Placeholder at index 0 followed by the sorted ward names; the ward spinner shows this list
     * and its listener reads it by position.
     */
    private List<String> listWard;
    private List<String> listWardNames;

    /**
     * selectPrefixCode stays null until it is restored from preferences or picked in the spinner,
     * and refreshStat sends nothing while it is null.
     */
    String selectPrefixCode, selectProjectName;
    /**
     * Starts empty rather than null, so refreshStat's null check already passes once a prefix code
     * is known; the Next button checks for an empty ward separately.
     */
    String selectWard = "";

    //Auto Location
    private GoogleApiClient googleApiClient;
    /**
     * The client that is actually built, connected and read for the last location; it is replaced
     * by each buildGoogleApiClient call and disconnected in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Last known fix from the fused provider, or null if there is none yet.
     */
    private Location mCurrentLocation;
    private boolean isGpsEnabled = false;
    private boolean ispermissionGranted = false;
    private boolean isConnected = false;
    /**
     * Set by createLocationRequest at the end of each buildGoogleApiClient call.
     */
    protected LocationRequest mLocationRequest;
    int issueRoads;
    static final int REQUEST_LOCATION = 199;
    protected LocationManager locationManager;
    private String provider;

    private final int SEG_INITIAL = 0;
    private final int SEG_PREV = -1;
    private final int SEG_NEXT = 1;
    private int segType = SEG_INITIAL;

    int pendingRoad;

    @BindView(R.id.btnPrevious)
    protected Button btnPrevious;
    @BindView(R.id.btnNext)
    protected Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is inflated into the container that BaseActivity supplies, and it must be
        // added before ButterKnife.bind so the bound IDs can be found in the activity's view
        // hierarchy.
        vDashboardActivity = inflaterBase.inflate(R.layout.activity_status_dashboard, null);
        llBase.addView(vDashboardActivity, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);
        // Runs after binding because it uses the buttons, spinners and recycler view.
        bindControls();

        // Any broadcast with this action reloads the counts for the current project and ward,
        // also while another screen is on top; it is registered once, until onDestroy.
        registerReceiver(brRefreshStat, new IntentFilter("in.zallezo.locx.ACTION_REFRESH_STAT"));
    }

    /**
     * On API 23 and above location permission is checked at runtime: if it is held the client is
     * built now, otherwise a request is made and onRequestPermissionsResult builds it. Below API
     * 23 the client is always built at once. The method then wires the listeners, shows zero
     * counts and calls refreshStat, which sends nothing on first creation because selectPrefixCode
     * is still null.
     */
    private void bindControls() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationPermission = new PermissionUtils().checkPermission(StatusDashboardActivity.this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
            );
            if (locationPermission != PackageManager.PERMISSION_GRANTED) {
                new PermissionUtils().requestPermission(StatusDashboardActivity.this, new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                        AppConstant.PERM_LOCATION);
            } else {
                buildGoogleApiClient();
                ispermissionGranted = true;
            }
        } else {
            buildGoogleApiClient();
            ispermissionGranted = true;
        }

        btnPrevious.setOnClickListener(btnMissingDDNClick);

        btnNext.setOnClickListener(btnClickListner);

        // Shows the four labels with zero counts until a status response arrives.
        initStatusNameList();
        // Both spinner listeners ignore the placeholder at position 0, which a spinner reports
        // when an adapter is first set.
        spinnerProject.setOnItemSelectedListener(projectSpinnerClickListner);

        spinnerWard.setOnItemSelectedListener(localitySpinnerClickListner);

        refreshStat();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case AppConstant.PERM_LOCATION:
                // PERM_LOCATION matches the request in bindControls. Only the first result, fine
                // location, is checked, and a denial leaves the client unbuilt.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    buildGoogleApiClient();
                    ispermissionGranted = true;
                }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        checkPreferenceValue();
    }

    /**
     * Picks one of three paths from the stored keys. With no prefix_code the project list is
     * fetched. With a prefix code but no ward, the project spinner is restored from cache and the
     * ward list is fetched. With both, both spinners and the counts are restored from cache, and
     * counts are fetched only if none are cached. For example, prefix_code "A1" and an empty ward
     * restores the projects and requests wards for "A1".
     */
    private void checkPreferenceValue() {
        if (TextUtils.isEmpty(pref.getDataPref("prefix_code", ""))) {
            showLoader("", "", false, TAG);
            // The loader shown here is hidden by projectListCallBack on success or failure.
            apiCalls.getProjectList(ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), pref.getDataPref("work_order", "")).enqueue(projectListCallBack);
        } else {
            if (TextUtils.isEmpty(pref.getDataPref("ward", ""))) {
                // Must be set before assignProjectSpinner, which uses it to pick the selected row.
                selectPrefixCode = pref.getDataPref("prefix_code", "");

                assignProjectSpinner();

                //Set ward spinner
                showLoader("", "", false, TAG);
                // Counts are not fetched on this path; they are fetched once the user picks a ward
                // in the rebuilt spinner.
                apiCalls.getWardList(selectPrefixCode, ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), pref.getDataPref("work_order", "")).enqueue(wardListCallBack);
            } else {
                selectPrefixCode = pref.getDataPref("prefix_code", "");
                selectWard = pref.getDataPref("ward", "");

                Gson gson = new Gson();

                assignProjectSpinner();

                //Set Ward spinner
                String jsonWard = pref.getDataPref("ward_list", "");
                WardResponse wardResponse = gson.fromJson(jsonWard, WardResponse.class);
                // Rewrites the same JSON back to ward_list and rebuilds listWard in sorted order.
                setSpinnerWard(wardResponse);

                List<WardListResponse> wardListResponses = wardResponse.getWards();
                // The index found below comes from this list sorted by toString(), while the
                // spinner rows come from listWard sorted by ward name.
                Collections.sort(wardListResponses, new Comparator<WardListResponse>() {
                    @Override
                    public int compare(WardListResponse o1, WardListResponse o2) {
                        return o1.toString().compareToIgnoreCase(o2.toString());
                    }
                });
                int i;
                // The loop does not stop at the first match, so with duplicate ward names the last
                // match wins. Position i + 1 skips the placeholder: a match at i = 2 selects row
                // 3. Because the selected ward equals the stored ward, the ward listener sends no
                // new request.
                for (i = 0; i < wardListResponses.size(); i++) {
                    if (wardListResponses.get(i).getWard().equalsIgnoreCase(selectWard))
                        spinnerWard.setSelection(i + 1);
                }


                //Set status list
                String jsonStat = pref.getDataPref("status_list", "");
                // This is whichever status response setRecyclerView cached last.
                StatusResponse statusResponse = gson.fromJson(jsonStat, StatusResponse.class);

                // Cached counts are shown without a network call; a request is made only when
                // nothing is cached.
                if (statusResponse != null) {
                    setRecyclerView(statusResponse);
                } else if (selectPrefixCode != null && selectWard != null) {
                    refreshStat();
                } else {
                    if (selectPrefixCode == null) {
                        showCustomDialog(getString(R.string.app_name), "Please select project", getString(R.string.text_ok), "", getString(R.string.err_roadseg_submit_fail), false, TAG);
                    } else if (selectWard == null) {
                        showCustomDialog(getString(R.string.app_name), "Please select ward", getString(R.string.text_ok), "", getString(R.string.err_roadseg_submit_fail), false, TAG);
                    }
                }

            }
        }
    }

    /**
     * Rebuilds the project spinner from the cached project_list JSON and selects the row whose
     * prefix code equals selectPrefixCode, ignoring case. Index j + 1 skips the placeholder.
     * Because the stored prefix then matches, the project listener neither clears the ward nor
     * refetches wards.
     */
    private void assignProjectSpinner() {
        Gson gson = new Gson();
        //set project spinner
        String jsonProject = pref.getDataPref("project_list", "");
        ProjectResponse projectResponse = gson.fromJson(jsonProject, ProjectResponse.class);
        setProjectSpinner(projectResponse);

        List<ProjectListResponse> projectListResponses = projectResponse.getProjects();
        int j;
        for (j = 0; j < projectListResponses.size(); j++) {
            if (projectListResponses.get(j).getPrefix_code().equalsIgnoreCase(selectPrefixCode))
                spinnerProject.setSelection(j + 1);
        }
    }


    //LOCATION FUNCTIONS
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        getCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended client is reconnected as it is; a failure is only reported.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        } else {
            buildGoogleApiClient();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(StatusDashboardActivity.this, "Unable to connect to location services", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps the newest fix so that later reads see it.
        mCurrentLocation = location;
    }

    /**
     * Reads the fused provider's last known location once, repeating the permission check on API
     * 23 and above. The result can be null when the device has no fix yet, and isConnected is set
     * only when a fix was found. The loader is hidden on every path.
     */
    void getCurrentLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int locationPermission = new PermissionUtils().checkPermission(StatusDashboardActivity.this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION});

            if (locationPermission == PackageManager.PERMISSION_GRANTED) {
                mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            } else {
                new PermissionUtils().requestPermission(StatusDashboardActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION});
            }
        } else {
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }

        if (mCurrentLocation != null) {
            isConnected = true;
        }
        hideLoader();
    }

    protected synchronized void buildGoogleApiClient() {
        // connect() leads to onConnected, which reads the last known location. The previous client
        // is disconnected first.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
        // isGpsEnabled() is inherited; the field keeps its result, and the toast warns the user
        // when it is false.
        if (isGpsEnabled()) {
            isGpsEnabled = true;
        } else {
            isGpsEnabled = false;
            Toast.makeText(StatusDashboardActivity.this, "GPS not enabled", Toast.LENGTH_SHORT).show();
        }
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
        locationManager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);

        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Creating an empty criteria object
        Criteria criteria = new Criteria();

        // Getting the name of the provider that meets the criteria
        provider = locationManager.getBestProvider(criteria, false);

        createLocationRequest();
    }

    /**
     * Asks for high-accuracy fixes with both the normal and the fastest interval at 5 * 1000 =
     * 5000 ms, so updates come at most every 5 seconds.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(5 * 1000);
        mLocationRequest.setFastestInterval(5 * 1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Three outcomes. An HTTP success whose ok field equals "true" (ignoring case) is reparsed
     * from the response's string form into a ProjectResponse and fills the project spinner, which
     * also caches it. Any other ok value is parsed as an ErrorResponse and its reason is shown. An
     * HTTP error shows the raw error body. Parse exceptions are printed and the spinner is left
     * unchanged.
     */
    retrofit2.Callback<BaseResponse> projectListCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();

            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        ProjectResponse projectResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<ProjectResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("workOrderResponse", projectResponse.toString());
                        setProjectSpinner(projectResponse);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.project), error.getReason(), getString(R.string.text_ok), "", getString(R.string.err_roadseg_submit_fail), false, TAG);
                }
            } else {
                try {
                    String errorResponse = response.errorBody().string();

                    showCustomDialog(getString(R.string.project), errorResponse, getString(R.string.text_ok), "", getString(R.string.project), false, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.project), getString(R.string.project_error), getString(R.string.text_ok), "", getString(R.string.project), false, TAG);
        }
    };

    /**
     * Same three outcomes as projectListCallBack. On an API or HTTP error the ward spinner is
     * first reset to an empty WardResponse, and that empty response is also cached under
     * ward_list, so only the placeholder remains.
     */
    retrofit2.Callback<BaseResponse> wardListCallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();

            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        WardResponse wardResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<WardResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("workOrderResponse", wardResponse.toString());
                        setSpinnerWard(wardResponse);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // setSpinnerWard's null check on the ward list leaves only "Select your ward"
                    // in the spinner.
                    setSpinnerWard(new WardResponse());
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.ward), error.getReason(), getString(R.string.text_ok), "", getString(R.string.err_roadseg_submit_fail), false, TAG);
                }
            } else {
                try {
                    setSpinnerWard(new WardResponse());
                    String errorResponse = response.errorBody().string();

                    showCustomDialog(getString(R.string.ward), errorResponse, getString(R.string.text_ok), "", getString(R.string.ward), false, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.ward), getString(R.string.ward_error), getString(R.string.text_ok), "", getString(R.string.ward), false, TAG);
        }
    };

    /**
     * A successful parse updates and caches the counts through setRecyclerView. A null result
     * shows the empty-ward dialog instead. String.valueOf lets a null result be logged as "null"
     * without throwing.
     */
    retrofit2.Callback<BaseResponse> statuScallBack = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();

            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        StatusResponse statusResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<StatusResponse>() {
                        }.getType());
                        AppConstant.LOG.errorLog("workOrderResponse", String.valueOf(statusResponse));

                        if (statusResponse != null)
                            setRecyclerView(statusResponse);
                        else {
                            showCustomDialog(getString(R.string.ward), getString(R.string.ward_empty_error), getString(R.string.text_ok), "", getString(R.string.ward), false, TAG);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.status), error.getReason(), getString(R.string.text_ok), "", getString(R.string.err_roadseg_submit_fail), false, TAG);
                }
            } else {
                try {
                    String errorResponse = response.errorBody().string();

                    showCustomDialog(getString(R.string.status), errorResponse, getString(R.string.text_ok), "", getString(R.string.status), false, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.status), getString(R.string.status_error), getString(R.string.text_ok), "", getString(R.string.status), false, TAG);
        }
    };

    /**
     * The position indexes both parallel project lists. The placeholder and a prefix code equal to
     * the stored one are ignored; the second check keeps assignProjectSpinner's restored selection
     * from clearing the ward. On a real change the new prefix is stored, the stored ward is
     * cleared, the ward spinner goes back to the placeholder, the counts are reset to zero and the
     * wards for the new project are fetched.
     */
    AdapterView.OnItemSelectedListener projectSpinnerClickListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            selectProjectName = listprojectNames.get(position);
            selectPrefixCode = listPrefixCode.get(position);
            if (!selectProjectName.equalsIgnoreCase("Select your project")) {
                if (!pref.getDataPref("prefix_code", "").equalsIgnoreCase(selectPrefixCode)) {
                    pref.setDataPref("prefix_code", selectPrefixCode);

                    pref.setDataPref("ward", "");
                    spinnerWard.setSelection(0);
                    initStatusNameList();

                    // No loader is shown for this request, although wardListCallBack calls
                    // hideLoader.
                    apiCalls.getWardList(selectPrefixCode, ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN", ""), pref.getDataPref("work_order", "")).enqueue(wardListCallBack);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * The placeholder and a ward equal to the stored one are ignored, so restoring the selection
     * in onStart sends no request. A new ward clears the osm_id, s_no and road_network
     * preferences, then stores the ward and fetches its counts.
     */
    AdapterView.OnItemSelectedListener localitySpinnerClickListner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The index lines up with the spinner rows because listWard is the list that
            // setSpinnerWard gave the adapter.
            selectWard = listWard.get(position);
            if (!selectWard.equalsIgnoreCase("Select your ward")) {
                if (!pref.getDataPref("ward", "").equalsIgnoreCase(selectWard)) {
                    pref.setDataPref("osm_id", "");
                    pref.setDataPref("s_no", "");
                    pref.setDataPref("road_network", "");

                    pref.setDataPref("ward", selectWard);
                    refreshStat();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Caches the response as JSON before sorting, so project_list keeps the server's order. The
     * projects are then sorted by name, ignoring case, into the parallel lists, with the
     * placeholder inserted last at index 0. Example: beta/B1 and Alpha/A1 give names [Select your
     * project, Alpha, beta] and codes ["", A1, B1].
     */
    private void setProjectSpinner(ProjectResponse projectResponse) {
        String jsonString = new Gson().toJson(projectResponse).toString();
        pref.setDataPref("project_list", jsonString);

        List<ProjectListResponse> projectList = projectResponse.getProjects();

        Collections.sort(projectList, new Comparator<ProjectListResponse>() {
            @Override
            public int compare(ProjectListResponse o1, ProjectListResponse o2) {
                return o1.getProject_name().toString().compareToIgnoreCase(o2.getProject_name().toString());
            }
        });

        listprojectNames = new ArrayList<>();
        listPrefixCode = new ArrayList<>();
        for (ProjectListResponse projectListResponse : projectList) {
            listprojectNames.add(projectListResponse.getProject_name());
            listPrefixCode.add(projectListResponse.getPrefix_code());
        }

        listprojectNames.add(0, "Select your project");
        listPrefixCode.add(0, "");

        setSpinnerAdapter(spinnerProject, listprojectNames);
    }

    /**
     * Caches the response under ward_list, then collects the ward names, sorts them ignoring case
     * and puts the placeholder at index 0. An absent ward list yields a spinner with only the
     * placeholder.
     */
    private void setSpinnerWard(WardResponse wardResponse) {
        String jsonString = new Gson().toJson(wardResponse).toString();
        pref.setDataPref("ward_list", jsonString);

        List<WardListResponse> wardList = wardResponse.getWards();

        listWard = new ArrayList<>();
        if (wardList != null) {
            for (WardListResponse wardListResponse : wardList) {
                listWard.add(wardListResponse.getWard());
            }

            Collections.sort(listWard, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.toString().compareToIgnoreCase(o2.toString());
                }
            });
        }
        listWard.add(0, "Select your ward");

        setSpinnerAdapter(spinnerWard, listWard);
    }

    /**
     * Each call replaces the spinner's adapter with one built on the given list, so the listeners'
     * position lookups must use the same list instance.
     */
    private void setSpinnerAdapter(Spinner spinner, List<String> listItem) {
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, listItem);

        // Drop down layout style
        dataAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);
    }

    /**
     * The label order here must match the order in which setRecyclerView adds the counts.
     */
    private void initStatusNameList() {
        listStatusName = new ArrayList<>();
        listStatusName.add("Total DDN's");
        listStatusName.add("Installed");
        listStatusName.add("Corner case");
        listStatusName.add("Issue");

        listStatusCount = new ArrayList<>();
        listStatusCount.add("0");
        listStatusCount.add("0");
        listStatusCount.add("0");
        listStatusCount.add("0");

        setStatusAdapter();
    }

    /**
     * A new adapter and layout manager are attached on every call rather than notifying the old
     * adapter of changes.
     */
    private void setStatusAdapter() {
        dashboardStatusAdapter = new DashboardStatusAdapter(this, listStatusName, listStatusCount);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        status_list_vw.setLayoutManager(mLayoutManager);
        status_list_vw.setItemAnimator(new DefaultItemAnimator());
        status_list_vw.setAdapter(dashboardStatusAdapter);
    }

    /**
     * Caches the whole response under status_list for onStart to restore, then rebuilds only the
     * count list; the labels from initStatusNameList are reused.
     */
    private void setRecyclerView(StatusResponse statusResponse) {
        String jsonString = new Gson().toJson(statusResponse).toString();
        pref.setDataPref("status_list", jsonString);
        listStatusCount = new ArrayList<>();
        listStatusCount.add(statusResponse.getTotal_ddn());
        listStatusCount.add(statusResponse.getInstalled());
        listStatusCount.add(statusResponse.getCorner_case());
        listStatusCount.add(statusResponse.getIssue());

        setStatusAdapter();
    }

    /**
     * Roads and DDNs travel as JSON strings, and is_from carries this class's simple name.
     */
    private void moveToMap(String roads, String ddns) {
        Intent intent = new Intent(StatusDashboardActivity.this, CornerMapActivity.class);
        intent.putExtra("proximity_roads", roads);
        intent.putExtra("ddns", ddns);
        intent.putExtra("is_from", TAG);
        startActivity(intent);
    }

    View.OnClickListener btnMissingDDNClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    // Loads the corner case DDNs of the selected project and ward and opens the map
    View.OnClickListener btnClickListner = new View.OnClickListener() {

        // Checks run in order: an empty or placeholder project, or an empty ward, gives the
        // combined message. The ward placeholder gives the ward-only message. Only then is the
        // corner-case request sent, with the loader shown until cornerDDNCallback hides it.
        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(selectPrefixCode) || selectPrefixCode.equalsIgnoreCase("select your project") || TextUtils.isEmpty(selectWard)) {
                showCustomDialog(getString(R.string.app_name), "Please provide Project and Ward ", getString(R.string.text_ok), "", getString(R.string.err_roadseg_submit_fail), false, TAG);
            } else {
                if (selectWard.equalsIgnoreCase("select your ward")){
                    showCustomDialog(getString(R.string.app_name), "Please provide  Ward ", getString(R.string.text_ok), "", getString(R.string.err_roadseg_submit_fail), false, TAG);
                } else {
                    showLoader(false, TAG);
                    apiCalls.getSCornerDDN(selectPrefixCode, selectWard, ZPEndPoints.ZPApiKey(),
                            pref.getDataPref("SESSION_TOKEN"),
                            pref.getDataPref("work_order")).enqueue(cornerDDNCallback);
                }
            }
        }
    };

    /**
     * On success the DDN list is checked first: an empty list shows a toast and the map is not
     * opened. Otherwise the DDNs and roads are serialised back to JSON and handed to moveToMap.
     * Exceptions while parsing, such as a missing ddns_with_roads object, are printed and nothing
     * opens. Error handling matches the other callbacks.
     */
    retrofit2.Callback<BaseResponse> cornerDDNCallback = new retrofit2.Callback<BaseResponse>() {
        @Override
        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
            hideLoader();

            if (response.isSuccessful()) {
                if (response.body().getOk().equalsIgnoreCase("true")) {
                    try {
                        CornerCaseDDNResponse cornerCaseDDNResponse = new Gson().fromJson(response.body().getResponse().toString(), new TypeToken<CornerCaseDDNResponse>() {
                        }.getType());

                        if (cornerCaseDDNResponse.getDdns_with_roads().getDdnDetResponse().size() < 1) {
                            Toast.makeText(StatusDashboardActivity.this, "There is no DDN found for your selected ward.",  Toast.LENGTH_LONG).show();
                        } else {
                            String listDDNs = new Gson().toJson(cornerCaseDDNResponse.getDdns_with_roads().getDdnDetResponse()).toString();
                            String listRoads = new Gson().toJson(cornerCaseDDNResponse.getDdns_with_roads().getRoads()).toString();

                            moveToMap(listRoads, listDDNs);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ErrorResponse error = new Gson().fromJson(response.body().getError().toString(), new TypeToken<ErrorResponse>() {
                    }.getType());
                    showCustomDialog(getString(R.string.project), error.getReason(), getString(R.string.text_ok), "", getString(R.string.err_roadseg_submit_fail), false, TAG);
                }
            } else {
                try {
                    String errorResponse = response.errorBody().string();

                    showCustomDialog(getString(R.string.project), errorResponse, getString(R.string.text_ok), "", getString(R.string.project), false, TAG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFailure(Call<BaseResponse> call, Throwable t) {
            hideLoader();
            showCustomDialog(getString(R.string.project), getString(R.string.project_error), getString(R.string.text_ok), "", getString(R.string.project), false, TAG);
        }
    };

    //Refresh Stat
    private void refreshStat() {
        // Only null is checked, so an empty ward still sends a request: prefix "A1" with ward ""
        // asks for counts with an empty ward. No loader is shown, although statuScallBack calls
        // hideLoader.
        if (selectPrefixCode != null && selectWard != null) {
            apiCalls.getStatusList(selectPrefixCode, selectWard, ZPEndPoints.ZPApiKey(), pref.getDataPref("SESSION_TOKEN"), pref.getDataPref("work_order")).enqueue(statuScallBack);
        }
    }

    /**
     * Reloads the counts for whatever project and ward are selected when the broadcast arrives.
     */
    BroadcastReceiver brRefreshStat = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshStat();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(brRefreshStat);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }
}
