/*
 * Sets the three count TextViews of a DashboardActivity from the views with matching ids, and
 * clears them again on unbind. Lookup runs under the window's decor view unless a source view is
 * given, and a missing id or a view of the wrong type stops binding with an error naming the
 * field.
 */
package in.zallezo.installx.ui.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class DashboardActivity_ViewBinding implements Unbinder {
  private DashboardActivity target;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    this.target = target;

    target.instldDDNTxtVw = Utils.findRequiredViewAsType(source, R.id.instld_count_t_vw, "field 'instldDDNTxtVw'", TextView.class);
    target.isueDDNTxtVw = Utils.findRequiredViewAsType(source, R.id.issue_ddn_count_t_vw, "field 'isueDDNTxtVw'", TextView.class);
    target.missingDDNTxtVw = Utils.findRequiredViewAsType(source, R.id.missng_ddn_t_vw, "field 'missingDDNTxtVw'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DashboardActivity target = this.target;
    // unbind works once: a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.instldDDNTxtVw = null;
    target.isueDDNTxtVw = null;
    target.missingDDNTxtVw = null;
  }
}
