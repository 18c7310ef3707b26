/*
 * Connects RoadSelectActivity's mapView and rvList fields to the views with matching ids, under
 * ButterKnife's Unbinder contract. The one-argument constructor searches the window's decor view.
 * unbind clears both fields and may run only once.
 */
package in.zallezo.installx.ui.roadselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mapbox.mapboxsdk.views.MapView;

import in.zallezo.installx.R;

public class RoadSelectActivity_ViewBinding implements Unbinder {
  private RoadSelectActivity target;

  @UiThread
  public RoadSelectActivity_ViewBinding(RoadSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoadSelectActivity_ViewBinding(RoadSelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted field name is used in that message.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoadSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before the fields are cleared, so a second unbind reaches the
    // exception above.
    this.target = null;

    target.mapView = null;
    target.rvList = null;
  }
}
