/*
 * Binds StatusActivity's five annotated view fields to the layout views with matching ids, and
 * releases them on unbind.
 */
package in.zallezo.installx.ui.addrverify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class StatusActivity_ViewBinding implements Unbinder {
  private StatusActivity target;

  @UiThread
  public StatusActivity_ViewBinding(StatusActivity target) {
    // With no explicit source, views are looked up in the activity window's decor view, which
    // contains the llBase content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatusActivity_ViewBinding(StatusActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent or belongs to another
    // view class.
    target.topRLayout = Utils.findRequiredViewAsType(source, R.id.top_layout, "field 'topRLayout'", RelativeLayout.class);
    target.statusmsgTVw = Utils.findRequiredViewAsType(source, R.id.status_msg_t_vw, "field 'statusmsgTVw'", TextView.class);
    target.bottomBtn = Utils.findRequiredViewAsType(source, R.id.bottom_button, "field 'bottomBtn'", Button.class);
    target.btnMsgtVw = Utils.findRequiredViewAsType(source, R.id.bottom_msg_t_vw, "field 'btnMsgtVw'", TextView.class);
    target.statusImgVw = Utils.findRequiredViewAsType(source, R.id.status_img_vw, "field 'statusImgVw'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatusActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to these views, so they can be
    // collected even while the activity object is still referenced.
    target.topRLayout = null;
    target.statusmsgTVw = null;
    target.bottomBtn = null;
    target.btnMsgtVw = null;
    target.statusImgVw = null;
  }
}
