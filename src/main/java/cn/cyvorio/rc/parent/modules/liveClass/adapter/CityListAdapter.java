/*
 * Shows one row per CityModel, with its name and an optional arrow icon. Inflated rows are reused
 * through a ViewHolder kept in the view tag, and one flag set through setShowArrows decides the
 * arrow for every row.
 */
package cn.cyvorio.rc.parent.modules.liveClass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.liveClass.bean.CityModel;
import com.solsabex.framework.app.adapter.ListDataAdapter;

public class CityListAdapter extends ListDataAdapter<CityModel> {

    public CityListAdapter(Context context) {
        super(context);
    }

    /**
     * Read on each getView call; the setter itself does not refresh rows that are already shown.
     */
    private boolean showArrows;

    public void setShowArrows(boolean show) {
        showArrows = show;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dialog_choose_city_item, null);
            holder = new ViewHolder();
            holder.cityText = (TextView) convertView
                    .findViewById(R.id.choose_city_item_txt);
            holder.arrowIcon = (ImageView) convertView.findViewById(R.id.iv_arrows);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CityModel city = getItem(position);
        holder.cityText.setText(city.getName());
        // Set on every bind, so a recycled row does not keep an earlier visibility.
        holder.arrowIcon.setVisibility(showArrows ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder {
        public TextView  cityText;
        public ImageView arrowIcon;
    }
}
