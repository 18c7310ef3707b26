/*
 * Connects UpdateInfoFragment's annotated view fields to an inflated layout. The constructor looks
 * up ten views by id and assigns each to its field; ButterKnife's findRequiredViewAsType throws if
 * a view is missing or has the wrong type, and uses the description string in its message. unbind
 * nulls the same fields and may run only once.
 */
package in.zallezo.installx.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class UpdateInfoFragment_ViewBinding implements Unbinder {
  private UpdateInfoFragment target;

  @UiThread
  public UpdateInfoFragment_ViewBinding(UpdateInfoFragment target, View source) {
    this.target = target;

    // Each lookup takes an id, a description for the error message and the expected class.
    target.buildingImgVw = Utils.findRequiredViewAsType(source, R.id.building_img_vw, "field 'buildingImgVw'", ImageView.class);
    target.houseNoETxt = Utils.findRequiredViewAsType(source, R.id.house_number_e_txt, "field 'houseNoETxt'", EditText.class);
    target.building_name_e_txt = Utils.findRequiredViewAsType(source, R.id.building_name_e_txt, "field 'building_name_e_txt'", EditText.class);
    target.landmark_e_txt = Utils.findRequiredViewAsType(source, R.id.landmark_e_txt, "field 'landmark_e_txt'", EditText.class);
    target.road_name_e_txt = Utils.findRequiredViewAsType(source, R.id.road_name_e_txt, "field 'road_name_e_txt'", EditText.class);
    target.sub_locality_e_txt = Utils.findRequiredViewAsType(source, R.id.sub_locality_e_txt, "field 'sub_locality_e_txt'", EditText.class);
    target.locality_e_txt = Utils.findRequiredViewAsType(source, R.id.locality_e_txt, "field 'locality_e_txt'", EditText.class);
    target.city_e_txt = Utils.findRequiredViewAsType(source, R.id.city_e_txt, "field 'city_e_txt'", EditText.class);
    target.pin_code_e_txt = Utils.findRequiredViewAsType(source, R.id.pin_code_e_txt, "field 'pin_code_e_txt'", EditText.class);
    target.submit_btn = Utils.findRequiredViewAsType(source, R.id.submit_btn, "field 'submit_btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateInfoFragment target = this.target;
    // Clearing target first makes a second unbind call throw here instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buildingImgVw = null;
    target.houseNoETxt = null;
    target.building_name_e_txt = null;
    target.landmark_e_txt = null;
    target.road_name_e_txt = null;
    target.sub_locality_e_txt = null;
    target.locality_e_txt = null;
    target.city_e_txt = null;
    target.pin_code_e_txt = null;
    target.submit_btn = null;
  }
}
