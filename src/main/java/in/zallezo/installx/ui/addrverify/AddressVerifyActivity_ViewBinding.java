/*
 * Connects the input fields, buttons, ID-type spinner and label, and image views of
 * AddressVerifyActivity to its fields. Each view is looked up by id in a source view and written
 * into the matching field. When no source is passed, the window's decor view is used. unbind
 * clears every bound field and works only once.
 */
package in.zallezo.installx.ui.addrverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class AddressVerifyActivity_ViewBinding implements Unbinder {
  private AddressVerifyActivity target;

  @UiThread
  public AddressVerifyActivity_ViewBinding(AddressVerifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddressVerifyActivity_ViewBinding(AddressVerifyActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the layout or the view has a different class, so
    // the layout must supply all eleven views.
    target.edtPhoneNum = Utils.findRequiredViewAsType(source, R.id.edtPhoneNum, "field 'edtPhoneNum'", EditText.class);
    target.edtOTP = Utils.findRequiredViewAsType(source, R.id.edtOTP, "field 'edtOTP'", EditText.class);
    target.btnSubmitPh = Utils.findRequiredViewAsType(source, R.id.btnSubmitPh, "field 'btnSubmitPh'", Button.class);
    target.btnOTP = Utils.findRequiredViewAsType(source, R.id.btnOTP, "field 'btnOTP'", Button.class);
    target.spIdType = Utils.findRequiredViewAsType(source, R.id.spIdType, "field 'spIdType'", Spinner.class);
    target.tvIdProof = Utils.findRequiredViewAsType(source, R.id.tvIdProof, "field 'tvIdProof'", TextView.class);
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edtName, "field 'edtName'", EditText.class);
    target.btnSubmitAddr = Utils.findRequiredViewAsType(source, R.id.btnSubmitAddr, "field 'btnSubmitAddr'", Button.class);
    target.ivMobileTick = Utils.findRequiredViewAsType(source, R.id.ivMobileTick, "field 'ivMobileTick'", ImageView.class);
    target.ivAddrTick = Utils.findRequiredViewAsType(source, R.id.ivAddrTick, "field 'ivAddrTick'", ImageView.class);
    target.ivTakeImage = Utils.findRequiredViewAsType(source, R.id.ivTakeImage, "field 'ivTakeImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddressVerifyActivity target = this.target;
    // target is read and cleared before the fields are nulled, so the views are released once and
    // any repeat call is rejected with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtPhoneNum = null;
    target.edtOTP = null;
    target.btnSubmitPh = null;
    target.btnOTP = null;
    target.spIdType = null;
    target.tvIdProof = null;
    target.edtName = null;
    target.btnSubmitAddr = null;
    target.ivMobileTick = null;
    target.ivAddrTick = null;
    target.ivTakeImage = null;
  }
}
