/*
 * Fills a StatusDashboardActivity's status RecyclerView, previous and next buttons, and project
 * and ward spinners from views with the same ids, found under the decor view or a given source
 * view. unbind nulls those five fields and can run only once; a second call throws
 * IllegalStateException.
 */
package in.zallezo.installx.ui.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class StatusDashboardActivity_ViewBinding implements Unbinder {
  private StatusDashboardActivity target;

  @UiThread
  public StatusDashboardActivity_ViewBinding(StatusDashboardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatusDashboardActivity_ViewBinding(StatusDashboardActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has another
    // type, so the layout must contain all five views.
    target.status_list_vw = Utils.findRequiredViewAsType(source, R.id.status_list_vw, "field 'status_list_vw'", RecyclerView.class);
    target.btnPrevious = Utils.findRequiredViewAsType(source, R.id.btnPrevious, "field 'btnPrevious'", Button.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", Button.class);
    target.spinnerProject = Utils.findRequiredViewAsType(source, R.id.spinnerProject, "field 'spinnerProject'", Spinner.class);
    target.spinnerWard = Utils.findRequiredViewAsType(source, R.id.spinnerWard, "field 'spinnerWard'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusDashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.status_list_vw = null;
    target.btnPrevious = null;
    target.btnNext = null;
    target.spinnerProject = null;
    target.spinnerWard = null;
  }
}
