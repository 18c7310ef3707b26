/*
 * Binds six views from a fragment's layout into that fragment's fields, and clears those fields
 * again. The constructor looks up each view by id inside the given source view and casts it to the
 * field's type. Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. The
 * target is captured so that unbind can later null the same fields.
 */
package in.zallezo.installx.ui.clusteredmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class DDNDetailFragment_ViewBinding implements Unbinder {
  private DDNDetailFragment target;

  @UiThread
  public DDNDetailFragment_ViewBinding(DDNDetailFragment target, View source) {
    this.target = target;

    target.tvDDNT = Utils.findRequiredViewAsType(source, R.id.tvDDN, "field 'tvDDNT'", TextView.class);
    target.tvDDNAddress = Utils.findRequiredViewAsType(source, R.id.tvDDNAddress, "field 'tvDDNAddress'", TextView.class);
    target.buildingImgVw = Utils.findRequiredViewAsType(source, R.id.building_img_vw, "field 'buildingImgVw'", ImageView.class);
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    target.tvInstall = Utils.findRequiredViewAsType(source, R.id.tvInstall, "field 'tvInstall'", TextView.class);
    target.tvClose = Utils.findRequiredViewAsType(source, R.id.tvClose, "field 'tvClose'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DDNDetailFragment target = this.target;
    // Clearing target before the fields are nulled means a second unbind finds null and throws, so
    // each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDDNT = null;
    target.tvDDNAddress = null;
    target.buildingImgVw = null;
    target.llButtons = null;
    target.tvInstall = null;
    target.tvClose = null;
  }
}
