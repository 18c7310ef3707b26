/*
 * Shows one DDN's details in a dialog-style fragment. The JSON string under BUNDLE_DDN is read in
 * onCreate, parsed with Gson into DDNDetailResponse when the view is created, and written into the
 * DDN number, address and building-image views. The host activity must implement Communicator.
 * Install sends the raw JSON string to it and then removes the fragment, while Close only removes
 * the fragment. The button row is shown only when the bundle_show_install argument is true.
 */
package in.zallezo.installx.ui.clusteredmap;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import in.zallezo.installx.R;
import in.zallezo.installx.listeners.Communicator;
import in.zallezo.installx.models.response.AddressResponse;
import in.zallezo.installx.models.response.DDNDetailResponse;
import in.zallezo.installx.models.response.ImageResponse;

import java.util.List;

public class DDNDetailFragment extends DialogFragment implements LoaderManager.LoaderCallbacks {

    @BindView(R.id.tvInstall)
    protected TextView tvInstall;
    @BindView(R.id.tvClose)
    protected TextView tvClose;
    @BindView(R.id.tvDDN)
    protected TextView tvDDNT;
    @BindView(R.id.tvDDNAddress)
    protected TextView tvDDNAddress;
    @BindView(R.id.building_img_vw)
    protected ImageView buildingImgVw;
    @BindView(R.id.llButtons)
    protected LinearLayout llButtons;
    /**
     * Holds the raw DDN JSON from the arguments and is passed unchanged to the Communicator.
     */
    private String ddn = "";
    private Communicator communicator;

    public DDNDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the JSON with putString and does not set bundle_show_install, so fragments made here
     * hide the buttons.
     */
    public static DDNDetailFragment newInstance(String ddn) {
        DDNDetailFragment fragment = new DDNDetailFragment();
        Bundle args = new Bundle();
        args.putString("BUNDLE_DDN", ddn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ddn = getArguments().getString("BUNDLE_DDN");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootview = inflater.inflate(R.layout.fragment_ddndetail, container,
                false);
        ButterKnife.bind(this, rootview);
        // Fill the views with the DDN details
        initialiseUIControls(rootview);
        // getArguments() must be non-null here; a missing bundle_show_install key reads as false.
        if (getArguments().getBoolean("bundle_show_install")) {
            llButtons.setVisibility(View.VISIBLE);

        } else {
            llButtons.setVisibility(View.GONE);
        }
        tvInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // communicator is cleared in onDetach, so after detaching the call is skipped.
                if (communicator != null) {
                    communicator.respond(ddn);
                }
                closeFragment();
            }
        });
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeFragment();
            }
        });

        return rootview;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * The loader callbacks are empty and onCreateLoader returns null; no loader is started in this
     * class.
     */
    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        return null;
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement Communicator fails at once with a
        // RuntimeException.
        if (context instanceof Communicator) {
            communicator = (Communicator) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement Communicator");
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        communicator = null;
    }


    /**
     * Removes the fragment with a new transaction on the host's fragment manager rather than
     * dismiss(), so it needs an attached activity.
     */
    void closeFragment() {
        getActivity().getSupportFragmentManager().beginTransaction().remove(
                DDNDetailFragment.this).commit();
    }

    private void initialiseUIControls(View rootView) {
        // The stored string is parsed on each view creation, so a recreated view fills again from
        // the same JSON.
        DDNDetailResponse response = new Gson().fromJson(this.ddn, DDNDetailResponse.class);
        assignValue(response);
    }

    /**
     * Builds the address from the non-empty parts in order: apartment, building, road,
     * sublocality, locality. Each part but locality gets ",\n" after it, and "." is appended at
     * the end. For example, only road "Main" and locality "Town" give "Main,\nTown."; with no
     * locality the text ends in ",\n.". getAddress() and getZallezo_media() must be non-null.
     */
    private void assignValue(DDNDetailResponse ddn) {
        tvDDNT.setText(ddn.getDdn());
        AddressResponse addr = ddn.getAddress();
        String address = "";
        if (!TextUtils.isEmpty(addr.getUser_aptnum())) {
            address = address + addr.getUser_aptnum() + ",\n";
        }
        if (!TextUtils.isEmpty(addr.getUser_buildingname())) {
            address = address + addr.getUser_buildingname() + ",\n";
        }
        if (!TextUtils.isEmpty(addr.getRoad_name())) {
            address = address + addr.getRoad_name() + ",\n";
        }
        if (!TextUtils.isEmpty(addr.getSublocality())) {
            address = address + addr.getSublocality() + ",\n";
        }
        if (!TextUtils.isEmpty(addr.getLocality())) {
            address = address + addr.getLocality() ;
        }
        tvDDNAddress.setText(address + ".");

        // A DDN with no image yet shows none.
        List<ImageResponse> images = ddn.getZallezo_media().getImages();
        String bulding = images.isEmpty() ? "" : images.get(0).getDefault_().getURL();
        if (!TextUtils.isEmpty(bulding) && bulding.contains("https://")) {
            Picasso.get().load(bulding).into(buildingImgVw);
            Picasso.get().load(bulding).into(buildingImgVw);
        }
    }
}
