/*
 * Binds a list of FanItem objects to item_market rows showing selection state, avatar, name, a
 * count, a date and a call button. Rows are recycled through a MarketViewHolder kept in the view's
 * tag. context and items are package-private so the CallClickListener attached to each row can
 * read the list and start the call activity.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.view.RoundBitmapView;

import app.model.FanItem;

import app.util.DateUtil;

import java.util.List;

public class MarketAdapter extends BaseAdapter {

    Context context;
    /**
     * Raw list; every element must be a FanItem, because both getView and CallClickListener cast
     * it.
     */
    List items;
    private LayoutInflater inflater;

    public MarketAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(this.context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MarketViewHolder holder;
        if (convertView == null) {
            holder = new MarketViewHolder();
            convertView = inflater.inflate(R.layout.item_market, null);
            holder.selectView = (ImageView) convertView.findViewById(R.id.item_market_select);
            holder.headView = (RoundBitmapView) convertView.findViewById(R.id.item_market_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_market_name);
            holder.countView = (TextView) convertView.findViewById(R.id.item_market_count);
            holder.dateView = (TextView) convertView.findViewById(R.id.item_market_date);
            holder.callView = (ImageView) convertView.findViewById(R.id.item_market_call);
            convertView.setTag(holder);
        } else {
            holder = (MarketViewHolder) convertView.getTag();
        }

        FanItem fan = (FanItem) items.get(position);
        // Both branches set an image, so a recycled row never keeps the previous item's check
        // mark.
        if (fan.isSelected()) {
            holder.selectView.setImageResource(R.drawable.icon_checked);
        } else {
            holder.selectView.setImageResource(R.drawable.icon_default);
        }

        holder.headView.loadImage(fan.getHead(), R.drawable.project_default, true);
        holder.nameView.setText(fan.getName());
        // Appending "" passes a String; setText with a bare int would treat the number as a string
        // resource id.
        holder.countView.setText(fan.getNumber() + "");
        // A date of 0 shows "--" rather than being formatted.
        if (fan.getDate() == 0) {
            holder.dateView.setText("--");
        } else {
            holder.dateView.setText(DateUtil.formatDate(fan.getDate()));
        }

        // A fresh listener is set on every bind, replacing the one bound to the row's previous
        // position.
        holder.callView.setOnClickListener(new CallClickListener(this, position));

        return convertView;
    }

    class MarketViewHolder {
        public ImageView selectView;
        public RoundBitmapView headView;
        public TextView nameView;
        public TextView countView, dateView;
        public ImageView callView;
    }

}
