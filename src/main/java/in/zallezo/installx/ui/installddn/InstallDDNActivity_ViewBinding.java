/*
 * Assigns nineteen view fields of an InstallDDNActivity, covering layouts, buttons, text views,
 * image views and the scan SurfaceView, from views found by id under the decor view or a given
 * source view. unbind drops its target reference and then clears the same fields in the same
 * order, so each binder unbinds only once.
 */
package in.zallezo.installx.ui.installddn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class InstallDDNActivity_ViewBinding implements Unbinder {
  private InstallDDNActivity target;

  @UiThread
  public InstallDDNActivity_ViewBinding(InstallDDNActivity target) {
    // Without a source view the whole window is searched, so the activity's content must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InstallDDNActivity_ViewBinding(InstallDDNActivity target, View source) {
    this.target = target;

    // Fields are written directly, so they must be reachable from this package; a missing id or a
    // view of another class stops binding with an error naming the field.
    target.root_vw = Utils.findRequiredViewAsType(source, R.id.root_vw, "field 'root_vw'", RelativeLayout.class);
    target.buildingZoomLayout = Utils.findRequiredViewAsType(source, R.id.building_zoom_layout, "field 'buildingZoomLayout'", RelativeLayout.class);
    target.includBoardLayout = Utils.findRequiredViewAsType(source, R.id.include_board_layout, "field 'includBoardLayout'", RelativeLayout.class);
    target.scanLLayout = Utils.findRequiredViewAsType(source, R.id.scan_l_layout, "field 'scanLLayout'", LinearLayout.class);
    target.bottomLLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLLayout'", LinearLayout.class);
    target.navigateBtn = Utils.findRequiredViewAsType(source, R.id.navigate_btn, "field 'navigateBtn'", Button.class);
    // Several ids differ from their field names: select_axis_road_btn fills selectRoadBtn,
    // instl_btn fills installBtn, svScan fills scanSurfaceVw and bottom_layout fills
    // bottomLLayout, so renaming an id in the layout means changing it here.
    target.selectRoadBtn = Utils.findRequiredViewAsType(source, R.id.select_axis_road_btn, "field 'selectRoadBtn'", Button.class);
    target.ddnTxtVw = Utils.findRequiredViewAsType(source, R.id.tvDDN, "field 'ddnTxtVw'", TextView.class);
    target.ddnAdressTxtVw = Utils.findRequiredViewAsType(source, R.id.tvDDNAddress, "field 'ddnAdressTxtVw'", TextView.class);
    target.buildingImgVw = Utils.findRequiredViewAsType(source, R.id.building_img_vw, "field 'buildingImgVw'", ImageView.class);
    target.buildingZoomImgVw = Utils.findRequiredViewAsType(source, R.id.building_zoom_img_vw, "field 'buildingZoomImgVw'", ImageView.class);
    target.boardImgVw = Utils.findRequiredViewAsType(source, R.id.board_img_vw, "field 'boardImgVw'", ImageView.class);
    target.editImgVw = Utils.findRequiredViewAsType(source, R.id.edit_img_vw, "field 'editImgVw'", ImageView.class);
    target.tickImgVw = Utils.findRequiredViewAsType(source, R.id.tick_img_vw, "field 'tickImgVw'", ImageView.class);
    // The scan surface is bound as a plain SurfaceView; a view of any other class under svScan
    // fails the type check.
    target.scanSurfaceVw = Utils.findRequiredViewAsType(source, R.id.svScan, "field 'scanSurfaceVw'", SurfaceView.class);
    target.reportBtn = Utils.findRequiredViewAsType(source, R.id.report_btn, "field 'reportBtn'", Button.class);
    target.installBtn = Utils.findRequiredViewAsType(source, R.id.instl_btn, "field 'installBtn'", Button.class);
    target.tvDDNScan = Utils.findRequiredViewAsType(source, R.id.tvDDNScan, "field 'tvDDNScan'", TextView.class);
    target.ddn_desc_layout = Utils.findRequiredViewAsType(source, R.id.ddn_desc_layout, "field 'ddn_desc_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstallDDNActivity target = this.target;
    // Reading and nulling target first makes a second unbind throw instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root_vw = null;
    target.buildingZoomLayout = null;
    target.includBoardLayout = null;
    target.scanLLayout = null;
    target.bottomLLayout = null;
    target.navigateBtn = null;
    target.selectRoadBtn = null;
    target.ddnTxtVw = null;
    target.ddnAdressTxtVw = null;
    target.buildingImgVw = null;
    target.buildingZoomImgVw = null;
    target.boardImgVw = null;
    target.editImgVw = null;
    target.tickImgVw = null;
    target.scanSurfaceVw = null;
    target.reportBtn = null;
    target.installBtn = null;
    target.tvDDNScan = null;
    target.ddn_desc_layout = null;
  }
}
