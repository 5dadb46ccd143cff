/*
 * Binds a list of CashRecord objects to an AdapterView, one item_get_cash row per record. getView
 * reuses a recycled row when it is given one. It finds the row's five text views only once and
 * caches them in a CashViewHolder stored as the view's tag. Each call then writes the time, type,
 * amounts and status of the record at that position into the cached views.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torroren.technician.R;

import app.model.CashRecord;

import app.util.DateUtil;

import java.util.List;

public class CashRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * Raw list; every element is cast to CashRecord in getView, so any other element type throws
     * ClassCastException there.
     */
    private List items;
    private LayoutInflater inflater;

    public CashRecordAdapter(Context context, List items) {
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
        // The position doubles as the id, so ids change when the list is reordered or shrinks.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CashViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the tag set below
        // already holds the cached views.
        if (convertView == null) {
            holder = new CashViewHolder();
            convertView = inflater.inflate(R.layout.item_get_cash, null);
            holder.typeView = (TextView) convertView.findViewById(R.id.item_getcash_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.item_getcash_time);
            holder.moneyView = (TextView) convertView.findViewById(R.id.item_getcash_money);
            holder.realView = (TextView) convertView.findViewById(R.id.item_getcash_real);
            holder.statusView = (TextView) convertView.findViewById(R.id.item_getcash_status);
            convertView.setTag(holder);
        } else {
            holder = (CashViewHolder) convertView.getTag();
        }

        CashRecord record = (CashRecord) items.get(position);
        int type = record.getType();
        int status = record.getStatus();

        holder.timeView.setText(DateUtil.formatTime(record.getTime()));

        if (type == 1) {
            holder.typeView.setText("支付宝");
            holder.typeView.setBackgroundResource(R.color.alipay);
        } else if (type == 2) {
            holder.typeView.setText("微信");
            holder.typeView.setBackgroundResource(R.color.background_bar);
        }

        // Amounts are concatenated with the currency suffix in their default string form, e.g. a
        // value of 100.5 shows as "100.5元".
        holder.moneyView.setText(record.getMoney() + "元");
        holder.realView.setText(record.getReal() + "元");

        // Status codes are 0 pending review, 1 approved, 2 received, 3 rejected and 4 failed. Only
        // 1 and 3 have a colour of their own; the others show the layout's gray.
        holder.statusView.setTextColor(context.getResources().getColor(R.color.gray));
        // The gray set just above is reapplied on every bind, so a recycled row that last showed
        // status 1 or 3 drops that colour.
        if (status == 0) {
            holder.statusView.setText("待审核");
        } else if (status == 1) {
            holder.statusView.setText("已通过");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.background_bar));
        } else if (status == 2) {
            holder.statusView.setText("已到账");
        } else if (status == 3) {
            holder.statusView.setText("已拒绝");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.red));
        } else if (status == 4) {
            holder.statusView.setText("提现失败");
        }

        return convertView;
    }

    class CashViewHolder {
        public TextView typeView, timeView, moneyView, realView, statusView;
    }

}
