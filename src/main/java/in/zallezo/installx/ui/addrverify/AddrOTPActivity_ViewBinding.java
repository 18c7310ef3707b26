/*
 * Looks up the phone label, the OTP input and the timer label by id in a source view, and assigns
 * them to AddrOTPActivity's fields. The one-argument constructor uses the window's decor view as
 * that source. unbind nulls those fields and works only once, because it clears target before the
 * fields and throws on a second call.
 */
package in.zallezo.installx.ui.addrverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mukesh.OtpView;

import in.zallezo.installx.R;

public class AddrOTPActivity_ViewBinding implements Unbinder {
  private AddrOTPActivity target;

  @UiThread
  public AddrOTPActivity_ViewBinding(AddrOTPActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddrOTPActivity_ViewBinding(AddrOTPActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class, so the
    // layout must contain all three views.
    target.phoneTVw = Utils.findRequiredViewAsType(source, R.id.phone_t_vw, "field 'phoneTVw'", TextView.class);
    target.otpVw = Utils.findRequiredViewAsType(source, R.id.otp_view, "field 'otpVw'", OtpView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tvTimer, "field 'tvTimer'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddrOTPActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTVw = null;
    target.otpVw = null;
    target.tvTimer = null;
  }
}
