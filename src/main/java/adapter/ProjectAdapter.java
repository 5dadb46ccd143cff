/*
 * Binds a list of ProjectItem objects to item_my_project rows. Each row shows a picture, a check
 * mark, the name, price per duration, experience count, reward, an on-site type label and two
 * overlays driven by status fields. Rows are recycled through a ProjectViewHolder held in the
 * view's tag, and the child views are found once per inflated row. Each getView call sets every
 * field and every overlay visibility from the item, so a recycled row takes on the new item's
 * state.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.view.RoundBitmapView;

import app.model.ProjectItem;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list whose elements are cast to ProjectItem in getView.
     */
    private List items;
    private LayoutInflater inflater;

    public ProjectAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectViewHolder holder;
        // Only a fresh inflation looks up the eleven child views; recycled rows reuse the holder
        // from their tag.
        if (convertView == null) {
            holder = new ProjectViewHolder();
            convertView = inflater.inflate(R.layout.item_my_project, null);
            holder.selectView = (ImageView) convertView.findViewById(R.id.item_my_project_select);
            holder.picView = (RoundBitmapView) convertView.findViewById(R.id.item_my_project_pic);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_my_project_name);
            holder.priceView = (TextView) convertView.findViewById(R.id.item_my_project_price);
            holder.experienceView = (TextView) convertView.findViewById(R.id.item_my_project_experience);
            holder.rewardView = (TextView) convertView.findViewById(R.id.item_my_project_reward);
            holder.mengLayout = (LinearLayout) convertView.findViewById(R.id.item_my_project_meng);
            holder.statusView = (TextView) convertView.findViewById(R.id.item_my_project_status);
            holder.closeMengLayout = (LinearLayout) convertView.findViewById(R.id.item_my_project_close_meng);
            holder.closeView = (TextView) convertView.findViewById(R.id.item_my_project_tv_close);
            holder.onsiteTypeView = (TextView) convertView.findViewById(R.id.item_my_project_onsite_type);
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }

        ProjectItem project = (ProjectItem) items.get(position);
        // A fixed query string asking for a 200 by 200 image is appended to the picture URL before
        // loading, with project_default as the placeholder.
        String picUrl = project.getPic() + "?imageView2/1/w/200/h/200/q/100";
        holder.picView.loadImage(picUrl, R.drawable.project_default, 15);

        // 0--选中 其他--未选中
        if (project.getCheckStatus() == 0) {
            holder.selectView.setImageResource(R.drawable.icon_checked);
        } else {
            holder.selectView.setImageResource(R.drawable.icon_unselected);
        }

        holder.nameView.setText(project.getName());
        // Price and duration are joined into one label, e.g. price 88 and duration 60 give
        // "￥88/60分钟".
        holder.priceView.setText("￥" + project.getPrice() + "/" + project.getDuration() + "分钟");
        // The count is placed inside a fixed sentence, e.g. 12 gives "已有12人体验过".
        holder.experienceView.setText("已有" + project.getExperienceCount() + "人体验过");
        holder.rewardView.setText("提成" + project.getReward() + "元");

        // Status 1 hides the main overlay and its status text. Only then does closeStatus decide
        // the close overlay: 0 hides it and anything else shows it. Any other status shows the
        // main overlay and hides the close overlay.
        if (project.getStatus() == 1) {
            // The main overlay and its status text always change visibility together, in both
            // branches.
            holder.mengLayout.setVisibility(View.GONE);
            holder.statusView.setVisibility(View.GONE);
            if (project.getCloseStatus() == 0) {
                holder.closeMengLayout.setVisibility(View.GONE);
                holder.closeView.setVisibility(View.GONE);
            } else {
                holder.closeMengLayout.setVisibility(View.VISIBLE);
                holder.closeView.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside status 1 the close overlay is hidden whatever closeStatus holds, e.g. status
            // 2 with closeStatus 1 still shows only the main overlay.
            holder.mengLayout.setVisibility(View.VISIBLE);
            holder.statusView.setVisibility(View.VISIBLE);
            holder.closeMengLayout.setVisibility(View.GONE);
            holder.closeView.setVisibility(View.GONE);
        }

        // 上门类型: 0--可上门 1--仅上门 2--仅到店
        int onsiteTypeValue = project.getOnsiteType();
        // A value outside 0 to 2 leaves this null, and a TextView shows null text as empty.
        String onsiteType = null;
        if (onsiteTypeValue == 0) {
            onsiteType = "可上门";
        } else if (onsiteTypeValue == 1) {
            onsiteType = "仅上门";
        } else if (onsiteTypeValue == 2) {
            onsiteType = "仅到店";
        }
        holder.onsiteTypeView.setText(onsiteType);

        return convertView;
    }

    /**
     * Caches the row's child views so getView does not repeat findViewById on recycled rows.
     */
    class ProjectViewHolder {
        public ImageView selectView;
        public RoundBitmapView picView;
        public TextView nameView;
        public TextView priceView, experienceView, rewardView;
        public LinearLayout mengLayout;
        public TextView statusView;
        public LinearLayout closeMengLayout;
        public TextView closeView;
        public TextView onsiteTypeView;
    }

}
