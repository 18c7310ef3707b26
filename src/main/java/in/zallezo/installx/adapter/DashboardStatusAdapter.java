/*
 * Shows status rows in a RecyclerView, each one a name with its count. The two lists run in
 * parallel: row i shows statusNameList[i] and statusCountList[i]. MyViewHolder gets its TextViews
 * through ButterKnife when each row layout is inflated.
 */
package in.zallezo.installx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.zallezo.installx.R;
import in.zallezo.installx.ui.dashboard.StatusDashboardActivity;

import java.util.List;

public class DashboardStatusAdapter extends RecyclerView.Adapter<DashboardStatusAdapter.MyViewHolder> {

    private List<String> statusNameList;
    private List<String> statusCountList;

    private StatusDashboardActivity dashboardActivity;

    /**
     * Keeps the caller's list objects themselves, not copies.
     */
    public DashboardStatusAdapter(StatusDashboardActivity dashboardActivity, List<String> statusNmList, List<String> statusCtList) {
        this.dashboardActivity = dashboardActivity;
        this.statusNameList = statusNmList;
        this.statusCountList = statusCtList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_status, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title_t_vw.setText(statusNameList.get(position));
        // statusCountList must be at least as long as statusNameList, because the row count comes
        // from the name list. A shorter count list throws IndexOutOfBoundsException here.
        holder.count_subtitle_t_vw.setText(statusCountList.get(position));
    }

    @Override
    public int getItemCount() {
        // Only statusNameList decides how many rows there are.
        return statusNameList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title_t_vw)
        TextView title_t_vw;
        @BindView(R.id.count_subtitle_t_vw)
        TextView count_subtitle_t_vw;

        public MyViewHolder(View view) {
            super(view);
            // Fills the two @BindView fields through the matching MyViewHolder_ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }
}
