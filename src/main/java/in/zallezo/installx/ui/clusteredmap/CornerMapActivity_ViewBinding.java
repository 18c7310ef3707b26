/*
 * Fills the four @BindView fields of CornerMapActivity by looking up each id in a view tree and
 * casting the view to the field's type; a missing view or a wrong type throws. unbind nulls those
 * fields and drops the target, so a second call throws IllegalStateException.
 */
package in.zallezo.installx.ui.clusteredmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mapbox.mapboxsdk.views.MapView;

import in.zallezo.installx.R;

public class CornerMapActivity_ViewBinding implements Unbinder {
  private CornerMapActivity target;

  @UiThread
  public CornerMapActivity_ViewBinding(CornerMapActivity target) {
    // The one-argument form searches the window's decor view, so the layout must already be
    // attached.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CornerMapActivity_ViewBinding(CornerMapActivity target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.ibMyLocation = Utils.findRequiredViewAsType(source, R.id.ibMyLocation, "field 'ibMyLocation'", ImageView.class);
    target.rlToplayer = Utils.findRequiredViewAsType(source, R.id.rlToplayer, "field 'rlToplayer'", RelativeLayout.class);
    target.flcontainer = Utils.findRequiredViewAsType(source, R.id.flcontainer, "field 'flcontainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CornerMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.ibMyLocation = null;
    target.rlToplayer = null;
    target.flcontainer = null;
  }
}
