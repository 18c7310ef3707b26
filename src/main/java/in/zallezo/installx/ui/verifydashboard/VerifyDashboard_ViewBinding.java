/*
 * Connects the verifier dashboard's ten view fields (a Mapbox map view, the my-location image, the
 * locality and ward rows with their texts and counts, a frame container and a GO button) to views
 * with matching ids. The one-argument constructor uses the window's decor view as the source.
 * unbind sets every field back to null.
 */
package in.zallezo.installx.ui.verifydashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mapbox.mapboxsdk.views.MapView;

import in.zallezo.installx.R;

public class VerifyDashboard_ViewBinding implements Unbinder {
    /**
     * The dashboard being bound. It is null after unbind, which marks the bindings as cleared.
     */
    private VerifyDashboard target;

    @UiThread
    public VerifyDashboard_ViewBinding(VerifyDashboard target) {
        // The decor view holds the whole window, so it can reach every view set as the activity's
        // content.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerifyDashboard_ViewBinding(VerifyDashboard target, View source) {
        this.target = target;

        // The map view is cast to the Mapbox MapView class. A view with this id but of another
        // type makes the lookup throw.
        target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
        target.ibMyLocation = Utils.findRequiredViewAsType(source, R.id.ibMyLocation, "field 'ibMyLocation'", ImageView.class);
        target.tvLocality = Utils.findRequiredViewAsType(source, R.id.tvLocality, "field 'tvLocality'", TextView.class);
        target.tvLocalityCount = Utils.findRequiredViewAsType(source, R.id.tvLocalityCount, "field 'tvLocalityCount'", TextView.class);
        target.llLocality = Utils.findRequiredViewAsType(source, R.id.llLocality, "field 'llLocality'", LinearLayout.class);
        target.llWard = Utils.findRequiredViewAsType(source, R.id.llWard, "field 'llWard'", LinearLayout.class);
        target.tvWard = Utils.findRequiredViewAsType(source, R.id.tvWard, "field 'tvWard'", TextView.class);
        target.tvWardCount = Utils.findRequiredViewAsType(source, R.id.tvWardCount, "field 'tvWardCount'", TextView.class);
        target.flcontainer = Utils.findRequiredViewAsType(source, R.id.flcontainer, "field 'flcontainer'", FrameLayout.class);
        // The lookups run in order, so a missing id stops the constructor at that field and the
        // later fields stay unset.
        target.btnGO = Utils.findRequiredViewAsType(source, R.id.btnGO, "field 'btnGO'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyDashboard target = this.target;
        // A second call throws because the target was already set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mapView = null;
        target.ibMyLocation = null;
        target.tvLocality = null;
        target.tvLocalityCount = null;
        target.llLocality = null;
        target.llWard = null;
        target.tvWard = null;
        target.tvWardCount = null;
        target.flcontainer = null;
        target.btnGO = null;
    }
}
