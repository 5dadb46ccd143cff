/*
 * Shows a ranking list in which each row holds a rounded avatar plus the getRank, getClockCount,
 * getRotationCount, getRequestCount and getTechNo values of one item. Rows are recycled through
 * RankViewHolder, which keeps the six child views found once per inflated row. The items list is
 * kept by reference, so the caller's later changes appear after notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.view.RoundBitmapView;

import app.model.ShopInfo2;

import java.util.List;

/**
 *排行列表
 */
public class RankAdapter extends BaseAdapter{

	private Context context;
	private List items;
	private LayoutInflater inflater;
	public RankAdapter(Context context,List items){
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
		// Ids equal positions, so they follow an item only while the list order is unchanged.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder holder;
		if(convertView==null){
			holder = new RankViewHolder();	
			// A null parent means the item layout root's layout_ attributes are not applied;
			// recycled rows skip this lookup and reuse the holder from the tag.
			convertView = inflater.inflate(R.layout.item_rank, null);
			holder.headView = (RoundBitmapView) convertView.findViewById(R.id.item_rank_head);//头像
			holder.noText = (TextView) convertView.findViewById(R.id.item_rank_no);//排名
			holder.shangCountText = (TextView) convertView.findViewById(R.id.item_rank_shang_count);//上钟次数
			holder.lunCountText = (TextView) convertView.findViewById(R.id.item_rank_lun_count);//轮钟次数
			holder.dianCountText = (TextView) convertView.findViewById(R.id.item_rank_dian_count);//点钟次数
			holder.orderText = (TextView) convertView.findViewById(R.id.item_rank_order);//顺序号
			convertView.setTag(holder);
		}else{
			holder = (RankViewHolder) convertView.getTag();
		}
		// Each item must be a ShopInfo2. Its rank, counts and order number fill the row.
		ShopInfo2  rankItem = (ShopInfo2) items.get(position);
		holder.noText.setText(rankItem.getRank());
		holder.shangCountText.setText(rankItem.getClockCount()); 
		
		holder.lunCountText.setText(rankItem.getRotationCount());
		holder.dianCountText.setText(rankItem.getRequestCount());
		holder.orderText.setText(rankItem.getTechNo());
		
		// The avatar URL is the head image, and the default head shows until it loads.
		holder.headView.loadImage(rankItem.getAvatar(),R.drawable.head_default,true);
		
		return convertView;
	}
	
	class RankViewHolder {
		public RoundBitmapView headView;
		public TextView noText, shangCountText,lunCountText,dianCountText,orderText;
	}

}
