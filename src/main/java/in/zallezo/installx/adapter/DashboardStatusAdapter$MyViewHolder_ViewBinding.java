/*
 * Connects a DashboardStatusAdapter.MyViewHolder's two TextView fields to the views in its row,
 * and later disconnects them. The constructor looks up each id in the given source view and stores
 * the result on the holder. unbind clears those fields again, and each binding can be released
 * only once.
 */
package in.zallezo.installx.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class DashboardStatusAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DashboardStatusAdapter.MyViewHolder target;

  @UiThread
  public DashboardStatusAdapter$MyViewHolder_ViewBinding(DashboardStatusAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // The description string names the holder field, so a failed lookup for a required view
    // reports which field it was.
    target.title_t_vw = Utils.findRequiredViewAsType(source, R.id.title_t_vw, "field 'title_t_vw'", TextView.class);
    target.count_subtitle_t_vw = Utils.findRequiredViewAsType(source, R.id.count_subtitle_t_vw, "field 'count_subtitle_t_vw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardStatusAdapter.MyViewHolder target = this.target;
    // A second unbind finds target already null and throws, which stops one binding from being
    // released twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_t_vw = null;
    target.count_subtitle_t_vw = null;
  }
}
