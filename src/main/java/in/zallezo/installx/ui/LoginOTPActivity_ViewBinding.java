/*
 * Binds the three views LoginOTPActivity reads to their layout ids and clears them again on
 * unbind. The one-argument constructor searches the activity's decor view, so the layout must
 * already be attached. Required views that are missing or of the wrong type make the constructor
 * throw.
 */
package in.zallezo.installx.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mukesh.OtpView;

import in.zallezo.installx.R;

public class LoginOTPActivity_ViewBinding implements Unbinder {
  private LoginOTPActivity target;

  @UiThread
  public LoginOTPActivity_ViewBinding(LoginOTPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginOTPActivity_ViewBinding(LoginOTPActivity target, View source) {
    this.target = target;

    target.phoneTVw = Utils.findRequiredViewAsType(source, R.id.phone_t_vw, "field 'phoneTVw'", TextView.class);
    target.otpVw = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'otpVw'", OtpView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginOTPActivity target = this.target;
    // A second unbind throws because the target was nulled by the first. The view fields are
    // cleared only after the target is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTVw = null;
    target.otpVw = null;
    target.tvTimer = null;
  }
}
