/*
 * Renders each payment channel as a list row, reusing recycled row views through a holder kept in
 * each view's tag. getView binds the channel's name and icon, shows the recommended and plus
 * badges only for recommended channels, marks the checkbox image selected from the channel's
 * selected flag, and hides the divider on the row at position 1.
 */
package cn.cyvorio.rc.parent.modules.payment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.payment.model.PaymentChannel;

import com.solsabex.framework.app.adapter.ListDataAdapter;

/**
 * 支付渠道adapter
 */
public class PaymentChannelAdapter extends ListDataAdapter<PaymentChannel> {

    /**
     * Holds the holder of the row being bound; getView reassigns it at the start of every call, so
     * it carries nothing from one row to the next.
     */
    private ViewHolder holder = null;

    public PaymentChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder in its tag, so the view lookups below run only
        // once per inflated row.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.layout_payment_channel_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_payment_channel);
            holder.checkbox = (ImageView) convertView.findViewById(R.id.iv_payment_checkbox);
            holder.line = convertView.findViewById(R.id.pay_channel_line);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_payment_icon);
            holder.recommendIcon = (TextView) convertView.findViewById(R.id.tv_payment_channel_recommend_icon);
            holder.plusIcon = (TextView) convertView.findViewById(R.id.tv_payment_channel_plus);
            convertView.setTag(holder);
        }
        PaymentChannel entity = getItem(position);

        holder.title.setText(entity.name);
        holder.icon.setImageResource(entity.iconRes);
        // Both badges get a visibility in each branch because a recycled row may still show the
        // badges of the channel it displayed before.
        if (entity.recommended) {
            holder.recommendIcon.setVisibility(View.VISIBLE);
            holder.plusIcon.setVisibility(View.VISIBLE);
        } else {
            holder.recommendIcon.setVisibility(View.GONE);
            holder.plusIcon.setVisibility(View.GONE);
        }

        // 判断 选中  未选中
        if (entity.selected) {
            holder.checkbox.setSelected(true);
        } else {
            holder.checkbox.setSelected(false);
        }
        // Other positions set the divider back to visible for the same reason: a recycled view
        // keeps whatever visibility its previous row left.
        if(position == 1){
            holder.line.setVisibility(View.GONE);
        }else{
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        ImageView checkbox;
        View line;
        ImageView icon;
        TextView recommendIcon,plusIcon;
    }
}
