/*
 * Shows the outcome of a verification step and decides where the bottom button leads. The STATUS,
 * FROM and IS_VERIFIED extras choose one of four layouts in initViews. onBottomBtnClick later
 * tells these layouts apart by the button's text, so each label must match its comparison string.
 * The back control always returns to the DDN search screen in installation mode.
 */
package in.zallezo.installx.ui.addrverify;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.zallezo.installx.R;
import in.zallezo.installx.ui.BaseActivity;
import in.zallezo.installx.ui.searchddn.SearchDDNActivity;

public class StatusActivity extends BaseActivity {

    /**
     * Extra keys read from the launching intent; STATUS and FROM must be present, because
     * initViews calls equalsIgnoreCase on their values.
     */
    public static final String IS_VERIFIED = "is_verified";
    public static final String FROM = "from";
    public static final String STATUS = "status";
    public static final String DDN_ = "ddn_";
    @BindView(R.id.top_layout)
    protected RelativeLayout topRLayout;
    @BindView(R.id.status_msg_t_vw)
    protected TextView statusmsgTVw;
    @BindView(R.id.bottom_button)
    protected Button bottomBtn;
    @BindView(R.id.bottom_msg_t_vw)
    protected TextView btnMsgtVw;
    @BindView(R.id.status_img_vw)
    protected ImageView statusImgVw;
    private View statusActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusActivity = inflaterBase.inflate(R.layout.activity_status, null);
        llBase.addView(statusActivity, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // Any status other than Success, compared without case, shows the failure layout with a
        // red header and a Go back button.
        if (!getIntent().getStringExtra(STATUS).equalsIgnoreCase("Success")) {
            btnMsgtVw.setVisibility(View.GONE);
            bottomBtn.setText("Go back");
            statusmsgTVw.setText("Something Went Wrong");
            topRLayout.setBackground(getResources().getDrawable(R.color.colorRed));
            statusImgVw.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_clear));
        } else if (getIntent().getStringExtra(STATUS).equalsIgnoreCase("Success") && getIntent().getBooleanExtra(IS_VERIFIED, false) && getIntent().getStringExtra(FROM).equalsIgnoreCase(AddrOTPActivity.class.getSimpleName())) {
            btnMsgtVw.setVisibility(View.GONE);
            statusmsgTVw.setText("Mobile Number Updated Successfully");
            bottomBtn.setText("Go back");
        } else if (getIntent().getStringExtra(STATUS).equalsIgnoreCase("Success") && !getIntent().getStringExtra(FROM).equalsIgnoreCase(AddrOTPActivity.class.getSimpleName())) {
            btnMsgtVw.setVisibility(View.GONE);
            statusmsgTVw.setText("Address Updated Successfully");
            bottomBtn.setText("Back home");
        } else if (getIntent().getStringExtra(STATUS).equalsIgnoreCase("Success") && getIntent().getStringExtra(FROM).equalsIgnoreCase(AddrOTPActivity.class.getSimpleName())) {
            statusmsgTVw.setText("Mobile Number Updated Successfully");
            bottomBtn.setText("To Address Verification");
            SpannableString content = new SpannableString("Back Home");
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            btnMsgtVw.setText(content);
        }
    }

    /**
     * The branch is chosen by the button label that initViews set.
     */
    public void onBottomBtnClick(View view) {
        String btnBackTxt = bottomBtn.getText().toString();
        if (btnBackTxt.equalsIgnoreCase("To Address Verification")) {
            Intent adrsIntent = new Intent(StatusActivity.this, IdVerifyActivity.class);
            // The DDN string comes from the DDN_ extra, which only this branch reads.
            adrsIntent.putExtra("ddn", getIntent().getStringExtra(DDN_));
            startActivity(adrsIntent);
        } else if (btnBackTxt.equalsIgnoreCase("Go back") && getIntent().getBooleanExtra(IS_VERIFIED, false)) {
            // The intent_back broadcast is sent before this screen finishes, and reaches any
            // receiver registered for that action.
            sendBroadcast(new Intent("intent_back"));
            finish();
        } else if (btnBackTxt.equalsIgnoreCase("Go back")) {
            Intent adrsIntent = new Intent(StatusActivity.this, NewAdrsVerifyActivity.class);
            // Back to the DDN's screen below in the stack, which holds its details: not a new one without them.
            adrsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(adrsIntent);
        } else if (btnBackTxt.equalsIgnoreCase("Back home")) {
            Intent adrsIntent = new Intent(StatusActivity.this, SearchDDNActivity.class);
            adrsIntent.putExtra("scan_type", "intent_installation");
            startActivity(adrsIntent);
        } else if (!getIntent().getStringExtra(STATUS).equalsIgnoreCase("Success"))
            onBackPressed();
    }

    /**
     * Starts the search screen with scan_type intent_installation, the same target the Back home
     * label uses.
     */
    public void onBackClick(View view) {
        Intent adrsIntent = new Intent(StatusActivity.this, SearchDDNActivity.class);
        adrsIntent.putExtra("scan_type", "intent_installation");
        startActivity(adrsIntent);
    }
}
