/*
 * Connects the search screen's seven view fields to the views with matching ids, and later clears
 * them. The one-argument constructor passes the window's decor view as the source to the
 * two-argument constructor, which looks up each view by id and casts it to the field's type.
 * unbind then drops the stored activity and sets every field back to null.
 */
package in.zallezo.installx.ui.searchddn;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import in.zallezo.installx.R;

public class SearchDDNActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled in. It is null once unbind has run, which is how a
     * second unbind call is detected.
     */
    private SearchDDNActivity target;

    @UiThread
    public SearchDDNActivity_ViewBinding(SearchDDNActivity target) {
        // The decor view holds the whole window, so any id set through the activity's content view
        // can be found from it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchDDNActivity_ViewBinding(SearchDDNActivity target, View source) {
        this.target = target;

        // Butter Knife's required lookup throws if no view with this id exists, naming the field
        // in its message, so a layout missing any of these ids fails here.
        target.ddnReadTxtVw = Utils.findRequiredViewAsType(source, R.id.tvDDN, "field 'ddnReadTxtVw'", TextView.class);
        target.searchDDNETxt = Utils.findRequiredViewAsType(source, R.id.serach_ddn_e_txt, "field 'searchDDNETxt'", EditText.class);
        target.scanSurfaceVw = Utils.findRequiredViewAsType(source, R.id.svScan, "field 'scanSurfaceVw'", SurfaceView.class);
        target.searchBtn = Utils.findRequiredViewAsType(source, R.id.btnSearch, "field 'searchBtn'", Button.class);
        target.nav_view = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'nav_view'", NavigationView.class);
        target.drawer_layout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer_layout'", DrawerLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchDDNActivity target = this.target;
        // The stored activity is cleared before the fields, so a repeated call throws instead of
        // clearing them twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ddnReadTxtVw = null;
        target.searchDDNETxt = null;
        target.scanSurfaceVw = null;
        target.searchBtn = null;
        target.nav_view = null;
        target.drawer_layout = null;
        target.toolbar = null;
    }
}
