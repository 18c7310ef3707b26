/*
 * Binds the map activity's five views, including the map and the detail container, into its
 * fields, and clears them again. Each view is looked up by id in a source view and cast to its
 * field type, and the lookup fails if a view is missing or has the wrong type. unbind nulls the
 * same fields and throws if it is called a second time.
 */
package in.zallezo.installx.ui.clusteredmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mapbox.mapboxsdk.views.MapView;

import in.zallezo.installx.R;

public class MapActivity_ViewBinding implements Unbinder {
  private MapActivity target;

  @UiThread
  public MapActivity_ViewBinding(MapActivity target) {
    // Searches the window's decor view, so the activity's layout must already be attached to the
    // window when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapActivity_ViewBinding(MapActivity target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.ibMyLocation = Utils.findRequiredViewAsType(source, R.id.ibMyLocation, "field 'ibMyLocation'", ImageView.class);
    target.tvLocality = Utils.findRequiredViewAsType(source, R.id.tvLocality, "field 'tvLocality'", TextView.class);
    target.tvWard = Utils.findRequiredViewAsType(source, R.id.tvWard, "field 'tvWard'", TextView.class);
    target.flcontainer = Utils.findRequiredViewAsType(source, R.id.flcontainer, "field 'flcontainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.ibMyLocation = null;
    target.tvLocality = null;
    target.tvWard = null;
    target.flcontainer = null;
  }
}
