/*
 * Sets MobileVerifyActivity's name and mobile fields from a view tree and nulls them on unbind; by
 * default it searches the window's decor view. A missing or wrongly typed view makes
 * findRequiredViewAsType throw. A second unbind call throws IllegalStateException, since the first
 * call clears target.
 */
package in.zallezo.installx.ui.addrverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class MobileVerifyActivity_ViewBinding implements Unbinder {
  private MobileVerifyActivity target;

  @UiThread
  public MobileVerifyActivity_ViewBinding(MobileVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MobileVerifyActivity_ViewBinding(MobileVerifyActivity target, View source) {
    this.target = target;

    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtPhoneNum = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtPhoneNum'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtName = null;
    target.edtPhoneNum = null;
  }
}
