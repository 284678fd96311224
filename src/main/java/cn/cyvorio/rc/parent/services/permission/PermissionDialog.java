/*
 * Shows a dialog listing each permission from the service's provider, one row per permission,
 * styled by whether it is granted now. Tapping a row that is not granted asks the system for that
 * permission through the service. The dialog never receives the result itself, so whoever handles
 * the result must call refreshList to restyle the rows. The back key is captured: one press warns,
 * a second press within two seconds ends the process, and touches outside the dialog do not
 * dismiss it.
 */
package cn.cyvorio.rc.parent.services.permission;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;

public class PermissionDialog extends FrameDialog {

    @AttachViewId(R.id.listView)
    private ListView listView;

    @SystemService("service_permission")
    private PermissionService permissionService;
    private ListDataAdapter<PermissionItem> adapter;

    /**
     * True during the two-second window after a first back press.
     */
    private boolean exitPending = false;

    @Override
    public View createContentView(Bundle bundle) {
        return View.inflate(getActivityIn(), R.layout.dialog_permission, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        setCanceledOnTouchOutside(false);
        adapter = new ListDataAdapter<PermissionItem>(getActivityIn()) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a new row inflates the layout and caches its views in the
                // tag, while a reused row takes them back from the tag.
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(context, R.layout.item_permission, null);
                    holder.descView = (TextView) convertView.findViewById(R.id.tv_permission_desc);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.iv_permission_icon);
                    holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_permission_item);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final PermissionItem item = getItem(position);
                holder.descView.setText(item.description);
                // Status is read on every bind rather than cached, so notifyDataSetChanged after a
                // grant restyles the rows.
                PermissionItem.Status status = permissionService.checkStatus(PermissionDialog.this.getActivityIn(), item.permission);
                // A granted row shows the check icon on a filled background, and a closed row
                // shows the item's own icon on an outlined one; any other status keeps whatever
                // styling the recycled row had.
                switch (status) {
                    case OPEN:
                        holder.descView.setTextColor(Color.WHITE);
                        holder.iconView.setImageResource(R.drawable.permission_check_icon);
                        holder.itemLayout.setBackgroundResource(R.drawable.bg_e7be84_corner_25);
                        break;
                    case CLOSE:
                        holder.descView.setTextColor(Color.parseColor("#c29d63"));
                        holder.iconView.setImageResource(item.iconRes);
                        holder.itemLayout.setBackgroundResource(R.drawable.bg_ffffff_corner_25_stoke_c29d63);
                        break;
                }
                // A new listener is set on each bind so that it captures the item now at this
                // position.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Checked again at click time because the row may have been drawn before a
                        // change; a granted row does nothing.
                        PermissionItem.Status status = permissionService.checkStatus(PermissionDialog.this.getActivityIn(), item.permission);
                        if (status != PermissionItem.Status.OPEN) {
                            permissionService.requestPermission(PermissionDialog.this.getActivityIn(), item.permission);
                        }
                    }
                });
                return convertView;
            }
        };
        adapter.setItems(permissionService.getPermissionProvider().getPermissionItems());
        listView.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press shows a toast asking for a second press to exit and clears
            // exitPending after 2000 ms; a press inside that window calls System.exit(0), which
            // ends the whole process.
            if (!exitPending) {
                exitPending = true;
                ToastUtils.showToast(getActivityIn(), "再次点击退出应用");
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            } else {
                System.exit(0);
            }
            // Back is always consumed here, so it never reaches the default dialog handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void refreshList() {
        // Does nothing before onViewCreatedImpl has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        public TextView descView;
        public ImageView iconView;
        public RelativeLayout itemLayout;
    }
}
