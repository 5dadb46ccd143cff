/*
 * Shows a list of projects, one row per item, with name, price and duration after Chinese labels;
 * for example, price 98 becomes 价格:￥98元. The list is held by reference, not copied, so caller
 * changes show once notifyDataSetChanged runs.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torroren.technician.R;

import app.model.AddressInfo;

import java.util.List;

/**
 * Each item must be an AddressInfo. Its name, price and duration are shown.
 */
public class ProjectAdapter2 extends BaseAdapter{

	private Context context;
	private List items;
	private LayoutInflater inflater;
	
	public ProjectAdapter2(Context context,List items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
		@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Ids are the row positions, so an item's id changes when items before it are added or
		// removed.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProjectViewHolder holder;
		if(convertView==null){
			holder = new ProjectViewHolder();	
			// Inflating with a null parent drops the layout_ attributes of the item layout's root;
			// the holder is built only for freshly inflated rows.
			convertView = inflater.inflate(R.layout.item_project, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_project_name);//项目名称
			holder.priceText = (TextView) convertView.findViewById(R.id.item_project_price);//价格
			holder.durationText = (TextView) convertView.findViewById(R.id.item_project_during);//服务时长
			convertView.setTag(holder);
		}else{
			holder = (ProjectViewHolder) convertView.getTag();
		}
		AddressInfo  project = (AddressInfo) items.get(position);
		holder.nameText.setText("项目名:"+project.getName());//项目名称
		holder.priceText.setText("价格:￥"+project.getPrice()+"元"); //价格
		holder.durationText.setText("服务时长:"+project.getDuration()+"分钟"); //服务时长
		
		return convertView;
	}
	
	class ProjectViewHolder {
		public TextView nameText, priceText,durationText;
	}

}
