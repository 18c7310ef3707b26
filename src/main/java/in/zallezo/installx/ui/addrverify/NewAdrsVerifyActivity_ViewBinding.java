/*
 * Binds NewAdrsVerifyActivity's six annotated view fields to the layout views with matching ids,
 * and sets them back to null on unbind.
 */
package in.zallezo.installx.ui.addrverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class NewAdrsVerifyActivity_ViewBinding implements Unbinder {
  private NewAdrsVerifyActivity target;

  @UiThread
  public NewAdrsVerifyActivity_ViewBinding(NewAdrsVerifyActivity target) {
    // The one-argument form searches the window's decor view, so the layout must already be
    // attached to llBase when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewAdrsVerifyActivity_ViewBinding(NewAdrsVerifyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the message names the field.
    target.ddnAdressTxtVw = Utils.findRequiredViewAsType(source, R.id.tvDDNAddress, "field 'ddnAdressTxtVw'", TextView.class);
    target.buildingImgVw = Utils.findRequiredViewAsType(source, R.id.building_img_vw, "field 'buildingImgVw'", ImageView.class);
    target.adrTickImgVw = Utils.findRequiredViewAsType(source, R.id.adr_tick_img_vw, "field 'adrTickImgVw'", ImageView.class);
    target.mobTickimgVw = Utils.findRequiredViewAsType(source, R.id.mob_tick_img_vw, "field 'mobTickimgVw'", ImageView.class);
    target.mobEditImgVw = Utils.findRequiredViewAsType(source, R.id.mob_edit_img_vw, "field 'mobEditImgVw'", ImageView.class);
    target.adrEditImgVw = Utils.findRequiredViewAsType(source, R.id.adr_edit_img_vw, "field 'adrEditImgVw'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewAdrsVerifyActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call and this check
    // catches any repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ddnAdressTxtVw = null;
    target.buildingImgVw = null;
    target.adrTickImgVw = null;
    target.mobTickimgVw = null;
    target.mobEditImgVw = null;
    target.adrEditImgVw = null;
  }
}
