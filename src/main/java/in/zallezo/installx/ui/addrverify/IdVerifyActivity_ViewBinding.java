/*
 * Sets IdVerifyActivity's spinner and image view from a view tree and nulls them again on unbind;
 * the one-argument constructor searches the window's decor view. findRequiredViewAsType throws
 * when either ID is missing or has the wrong view type. Because target is cleared on the first
 * unbind, a second unbind call throws IllegalStateException.
 */
package in.zallezo.installx.ui.addrverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class IdVerifyActivity_ViewBinding implements Unbinder {
  private IdVerifyActivity target;

  @UiThread
  public IdVerifyActivity_ViewBinding(IdVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IdVerifyActivity_ViewBinding(IdVerifyActivity target, View source) {
    this.target = target;

    target.spIdType = Utils.findRequiredViewAsType(source, R.id.spIdType, "field 'spIdType'", Spinner.class);
    target.idImgVw = Utils.findRequiredViewAsType(source, R.id.id_imgvw, "field 'idImgVw'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IdVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spIdType = null;
    target.idImgVw = null;
  }
}
