/*
 * Connects the verify-install screen's eighteen view fields to views with matching ids. These
 * cover the root and zoom layouts, the scan and bottom rows, the DDN texts, the building, board
 * and tick images, a scan surface and five buttons. The one-argument constructor uses the window's
 * decor view as the source for the two-argument constructor. unbind drops the activity and sets
 * each field back to null, and it can run only once.
 */
package in.zallezo.installx.ui.verifydashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class VerifyInstallActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set to null by unbind, so a later call can tell the bindings
     * are gone.
     */
    private VerifyInstallActivity target;

    @UiThread
    public VerifyInstallActivity_ViewBinding(VerifyInstallActivity target) {
        // The decor view contains the activity's whole content, so all the ids below can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerifyInstallActivity_ViewBinding(VerifyInstallActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view cannot be cast to the given class.
        // The layout must therefore provide every one of these views.
        target.root_vw = Utils.findRequiredViewAsType(source, R.id.root_vw, "field 'root_vw'", RelativeLayout.class);
        target.buildingZoomLayout = Utils.findRequiredViewAsType(source, R.id.building_zoom_layout, "field 'buildingZoomLayout'", RelativeLayout.class);
        target.scanLLayout = Utils.findRequiredViewAsType(source, R.id.scan_l_layout, "field 'scanLLayout'", LinearLayout.class);
        target.bottomLLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLLayout'", LinearLayout.class);
        target.navigateBtn = Utils.findRequiredViewAsType(source, R.id.navigate_btn, "field 'navigateBtn'", Button.class);
        // The same tvDDN id is also used by the search screen's binding. Each lookup only searches
        // its own source view, so the two do not clash.
        target.ddnTxtVw = Utils.findRequiredViewAsType(source, R.id.tvDDN, "field 'ddnTxtVw'", TextView.class);
        target.ddnAdressTxtVw = Utils.findRequiredViewAsType(source, R.id.tvDDNAddress, "field 'ddnAdressTxtVw'", TextView.class);
        target.buildingImgVw = Utils.findRequiredViewAsType(source, R.id.building_img_vw, "field 'buildingImgVw'", ImageView.class);
        target.buildingZoomImgVw = Utils.findRequiredViewAsType(source, R.id.building_zoom_img_vw, "field 'buildingZoomImgVw'", ImageView.class);
        target.instalBrdImgVw = Utils.findRequiredViewAsType(source, R.id.instal_brd_img_vw, "field 'instalBrdImgVw'", ImageView.class);
        target.tickImgVw = Utils.findRequiredViewAsType(source, R.id.tick_img_vw, "field 'tickImgVw'", ImageView.class);
        // The scan surface is bound as a SurfaceView. The activity code that draws into it is what
        // decides when that surface is ready.
        target.scanSurfaceVw = Utils.findRequiredViewAsType(source, R.id.svScan, "field 'scanSurfaceVw'", SurfaceView.class);
        target.reportBtn = Utils.findRequiredViewAsType(source, R.id.report_btn, "field 'reportBtn'", Button.class);
        target.installBtn = Utils.findRequiredViewAsType(source, R.id.instl_btn, "field 'installBtn'", Button.class);
        target.picBtn = Utils.findRequiredViewAsType(source, R.id.pic_btn, "field 'picBtn'", Button.class);
        target.scanBtn = Utils.findRequiredViewAsType(source, R.id.scan_btn, "field 'scanBtn'", Button.class);
        target.tvDDNScan = Utils.findRequiredViewAsType(source, R.id.tvDDNScan, "field 'tvDDNScan'", TextView.class);
        target.ddn_desc_layout = Utils.findRequiredViewAsType(source, R.id.ddn_desc_layout, "field 'ddn_desc_layout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyInstallActivity target = this.target;
        // Checking and clearing the target before the fields makes a repeated unbind fail at once
        // rather than clear the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity's views be garbage-collected once the screen is
        // gone, even if the activity object is still referenced.
        target.root_vw = null;
        target.buildingZoomLayout = null;
        target.scanLLayout = null;
        target.bottomLLayout = null;
        target.navigateBtn = null;
        target.ddnTxtVw = null;
        target.ddnAdressTxtVw = null;
        target.buildingImgVw = null;
        target.buildingZoomImgVw = null;
        target.instalBrdImgVw = null;
        target.tickImgVw = null;
        target.scanSurfaceVw = null;
        target.reportBtn = null;
        target.installBtn = null;
        target.picBtn = null;
        target.scanBtn = null;
        target.tvDDNScan = null;
        target.ddn_desc_layout = null;
    }
}
