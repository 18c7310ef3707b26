/*
 * Feeds a ViewPager one page per TasksDO, each an inflated cell_dash_pager showing taskName over
 * taskVal. Each page's view is also its key object: instantiateItem adds and returns it,
 * isViewFromObject matches by identity, and destroyItem removes it. refresh swaps the list, and
 * because getItemPosition always answers POSITION_NONE, the pager then rebuilds every page.
 */
package in.zallezo.installx.ui.dashboard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.zallezo.installx.R;
import in.zallezo.installx.models.TasksDO;

import java.util.ArrayList;

public class DashPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<TasksDO> arrTasksDO;

    public DashPagerAdapter(Context context, ArrayList<TasksDO> arrTasksDO) {
        super();
        this.context = context;
        this.arrTasksDO = arrTasksDO;
    }

    public void refresh(ArrayList<TasksDO> arrTasks) {
        arrTasksDO = arrTasks;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never asked to read it.
        return arrTasksDO != null ? arrTasksDO.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_dash_pager, null);

        TextView tvHeader = view.findViewById(R.id.tvHeader);
        TextView tvContent = view.findViewById(R.id.tvContent);

        TasksDO taskDO = arrTasksDO.get(position);
        tvHeader.setText(taskDO.taskName);
        tvContent.setText(taskDO.taskVal);

        // PagerAdapter leaves adding the page to this method.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
