/*
 * Lists road names as selectable rows and reports each tap to the rest of the app through a local
 * broadcast. rowIndex holds the last tapped position across rebinds, and onBindViewHolder colors
 * each row from its own position and rowIndex. A tap updates rowIndex, redraws every row and sends
 * an intent with action "Position". The first row always has a green background, whatever is
 * selected.
 */
package in.zallezo.installx.adapter;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.zallezo.installx.R;
import in.zallezo.installx.ui.roadselect.RoadSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class RoadSelectAdapter extends RecyclerView.Adapter<RoadSelectAdapter.LocationViewHolder> {

    private List<String> roadList;
    /**
     * Position of the last tapped row. -1 means no tap yet, so no row after the first is
     * highlighted. refresh does not reset it.
     */
    private int rowIndex = -1;

    private final LayoutInflater mInflater;

    private RoadSelectActivity context;

    public RoadSelectAdapter(RoadSelectActivity context, ArrayList<String> roadList) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.roadList = roadList;
    }

    /**
     * Swaps in the new list reference and redraws all rows. A null list shows no rows.
     */
    public void refresh(List<String> roadList) {
        this.roadList = roadList;
        notifyDataSetChanged();
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.road_item, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, final int position) {
        // With a null list getItemCount returns 0, so this guard only matters if binding happens
        // anyway.
        if (roadList != null) {
            holder.roadNoTVw.setText(roadList.get(position));

            // Row 0 gets its white text only here. The background set in this block is replaced by
            // the one set below.
            if (position == 0) {
                holder.roadNoTVw.setTextColor(context.getResources().getColor(R.color.colorWhite));
                holder.root_layout.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
            } else {
                holder.root_layout.setBackgroundColor(context.getResources().getColor(R.color.colorLightGrey));
            }

            // The listener captures position as it was at bind time, so a tap reports the position
            // the row was last bound at.
            holder.root_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rowIndex = position;
                    // Rebinds every row, which clears the old highlight and draws the new one.
                    notifyDataSetChanged();
                    Intent intent = new Intent("Position");
                    // The position goes out as a string. For example, tapping the third row sends
                    // "2", together with that row's road name under "value".
                    intent.putExtra("position", position + "");
                    intent.putExtra("value", roadList.get(position));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            });

            // Example: after a tap on row 2, row 0 stays green, row 2 turns red with white text,
            // and every other row turns grey with green text. After a tap on row 0, no other row
            // is red.
            if (position == 0) {
                holder.root_layout.setBackgroundColor(context.getResources().getColor(R.color.colorGreen));
            } else {
                if (rowIndex == position) {
                    holder.roadNoTVw.setTextColor(context.getResources().getColor(R.color.colorWhite));
                    holder.root_layout.setBackgroundColor(context.getResources().getColor(R.color.btn_color_red));
                } else {
                    holder.roadNoTVw.setTextColor(context.getResources().getColor(R.color.colorGreen));
                    holder.root_layout.setBackgroundColor(context.getResources().getColor(R.color.colorLightGrey));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if(roadList != null) {
            return roadList.size();
        }
        return  0;
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.root_layout)
        protected LinearLayout root_layout;
        @BindView(R.id.road_no_t_vw)
        protected TextView roadNoTVw;

        private LocationViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
