/*
 * Connects a RoadSelectAdapter.LocationViewHolder's root layout and road-number TextView to the
 * views in its row, and clears them again on unbind. The constructor looks up each id in the
 * source view. Calling unbind a second time throws.
 */
package in.zallezo.installx.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class RoadSelectAdapter$LocationViewHolder_ViewBinding implements Unbinder {
  private RoadSelectAdapter.LocationViewHolder target;

  @UiThread
  public RoadSelectAdapter$LocationViewHolder_ViewBinding(RoadSelectAdapter.LocationViewHolder target,
      View source) {
    this.target = target;

    target.root_layout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'root_layout'", LinearLayout.class);
    // The view id road_no_t_vw is stored in a field with a different name, roadNoTVw, so the error
    // text names the field, not the id.
    target.roadNoTVw = Utils.findRequiredViewAsType(source, R.id.road_no_t_vw, "field 'roadNoTVw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoadSelectAdapter.LocationViewHolder target = this.target;
    // Once target is null the binding has already been released, so a repeat call fails fast
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_layout = null;
    target.roadNoTVw = null;
  }
}
