/*
 * Builds the app's dialogs: a list picker, message and confirm dialogs, a share sheet, an HTML
 * message dialog and a one-time prompt to turn on notifications. The list, share and styled
 * variants all go through showFrameDialog, which creates a CommonDialog on an Activity and gives
 * it a content view, title, button labels and a result listener. Only showNotifyPermissionDialog
 * calls show here; the other methods return the dialog to the caller.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.CommonDialog;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.dialog.MessageDialog;
import cn.cyvorio.rc.parent.util.PreferenceStore;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.DialogFragment;

import java.util.List;

public class DialogHelper {

    /**
     * Row adapter for showListDialog, which reuses recycled rows through a ViewHolder kept in the
     * view tag.
     */
    private static class DialogListAdapter extends ListDataAdapter<DialogListItem> {

        public DialogListAdapter(Context context) {
            super(context);
        }

        public int getItemLayoutId() {
            return R.layout.dialog_common_list_item;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, getItemLayoutId(), null);
                holder.icon = (ImageView) convertView.findViewById(R.id.dialog_common_list_item_icon);
                holder.title = (TextView) convertView.findViewById(R.id.dialog_common_list_item_title);
                holder.desc = (TextView) convertView.findViewById(R.id.dialog_common_list_item_desc);
                holder.divider = convertView.findViewById(R.id.dialog_common_list_item_devider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DialogListItem item = getItem(position);
            // Resource ids are positive, so the default 0 of iconRes means no icon, and the image
            // view is then removed from the layout.
            if (item.iconRes > 0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(item.iconRes);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            holder.title.setText(item.title);
            // A null or empty description hides its line, so the row then shows only the title.
            if (!TextUtils.isEmpty(item.desc)) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(item.desc);
            } else {
                holder.desc.setVisibility(View.GONE);
            }
            // Every field is set on each bind because views are recycled. The last row's divider
            // is INVISIBLE, so it keeps its space: with three items, rows 0 and 1 show it and row
            // 2 does not.
            if (position == getCount() - 1) {
                holder.divider.setVisibility(View.INVISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView icon;
            public TextView title;
            public TextView desc;
            public View divider;
        }
    }

    /**
     * iconRes is not set by the constructor; assign it afterwards to show an icon, otherwise it
     * stays 0 and no icon appears.
     */
    public static class DialogListItem {
        public String title;
        public String desc;
        public int iconRes;

        public DialogListItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }


    /**
     * The list dialog gets no buttons or result listener, and the item listener receives positions
     * into data. The context must be an Activity because showFrameDialog casts it.
     */
    public static CommonDialog showListDialog(Context ctx, String dialogTitle, List<DialogListItem> data, AdapterView.OnItemClickListener listener) {
        View view = View.inflate(ctx, R.layout.dialog_common_list, null);
        ListView listView = (ListView) view.findViewById(R.id.dialog_common_list);
        DialogListAdapter adapter = new DialogListAdapter(ctx);
        adapter.setItems(data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        return showFrameDialog(ctx, view, dialogTitle, null, null, null);
    }

    /**
     * Uses fixed Chinese labels for the OK and Cancel buttons; showConfirmDialog below does the
     * same with labels from the caller.
     */
    public static MessageDialog showMessageDialog(Activity context, String title, String message, DialogFragment.OnDialogListener l) {
        MessageDialog dialog = MessageDialog.newInstance(context, title, message, "确定", "取消");
        dialog.setOnDialogListener(l);
        return dialog;
    }

    public static MessageDialog showConfirmDialog(Activity context, String title, String message, String okBtn,
                                                  String cancelBtn, DialogFragment.OnDialogListener l) {
        MessageDialog dialog = MessageDialog.newInstance(context, title, message, okBtn, cancelBtn);
        dialog.setOnDialogListener(l);
        return dialog;
    }


    public interface ShareListener {
        void onShareTargetSelected(FrameDialog dialog, int which);

    }

    /**
     * Share targets reach the listener as numbers, together with the dialog: share_weixin_btn
     * gives 1, share_friends_circle_btn 2, share_qq_btn 3 and share_qq_zone_btn 4.
     */
    public static CommonDialog showShareDialog(Context context, final ShareListener listener) {
        View contentView = View.inflate(context, R.layout.dialog_share, null);
        // Final so the click handler can pass this same dialog to the listener.
        final CommonDialog dialog = showFrameDialog(context, contentView, "分享到", null, null, null);
        View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks on any other id, or any click when the listener is null, do nothing.
                switch (v.getId()) {
                    case R.id.share_weixin_btn:
                        if (listener != null) {
                            listener.onShareTargetSelected(dialog, 1);
                        }
                        break;
                    case R.id.share_friends_circle_btn:
                        if (listener != null) {
                            listener.onShareTargetSelected(dialog, 2);
                        }
                        break;
                    case R.id.share_qq_btn:
                        if (listener != null) {
                            listener.onShareTargetSelected(dialog, 3);
                        }
                        break;
                    case R.id.share_qq_zone_btn:
                        if (listener != null) {
                            listener.onShareTargetSelected(dialog, 4);
                        }
                        break;
                }
            }
        };
        contentView.findViewById(R.id.share_qq_btn).setOnClickListener(ocl);
        contentView.findViewById(R.id.share_qq_zone_btn).setOnClickListener(ocl);
        contentView.findViewById(R.id.share_weixin_btn).setOnClickListener(ocl);
        contentView.findViewById(R.id.share_friends_circle_btn).setOnClickListener(ocl);
        return dialog;
    }

    public interface DialogResultListener {
        void onDialogResult(FrameDialog dialog, int result);
    }


    /**
     * The context is cast to Activity, so passing any other kind of Context throws
     * ClassCastException.
     */
    public static CommonDialog showFrameDialog(Context context, View view, String title, String okBtn,
                                               String cancelBtn, DialogResultListener listener) {
        CommonDialog dialog = FrameDialog.createDialog((Activity) context, CommonDialog.class,
                0, null);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setContent(view, title, okBtn, cancelBtn, listener);
        return dialog;
    }

    public static CommonDialog showStyledMessageDialog(Context context, String title, String okBtn, String cancelBtn,
                                                       String message, DialogResultListener listener) {
        View messageView = View.inflate(context, R.layout.dialog_message, null);
        TextView messageTxt = (TextView) messageView.findViewById(R.id.dialog_message_txt);
        // The message is parsed as HTML, so tags such as <br> are rendered, and a literal < or &
        // must be escaped.
        messageTxt.setText(Html.fromHtml(message));
        messageTxt.setTextColor(context.getResources().getColor(R.color.color_666666));
        CommonDialog dialog = showFrameDialog(context, messageView, title, okBtn, cancelBtn, listener);
        dialog.setCancelTextColor(context, R.color.color_666666);
        dialog.setConfirmTextColor(context, R.color.color_03B0FF);
        return dialog;
    }


    /**
     * 通知权限栏
     */
    public static void showNotifyPermissionDialog(final Activity activity) {
        // The preference defaults to true, so the prompt is offered until the flag is cleared
        // below.
        boolean shouldShow = PreferenceStore.getBoolean("show_notify_permission_dialog_3.4.0", true);
        if (shouldShow) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
            boolean isNotificationEnabled = manager.areNotificationsEnabled();
            // If notifications are already allowed, nothing is stored, so this check runs again on
            // each later call.
            if (!isNotificationEnabled) {
                showStyledMessageDialog(activity, null,
                        "开启消息提醒",
                        "不开启",
                        "打开系统消息提醒，实时接受孩子的练习报告与老师评价等信息，与孩子一起成长~",
                        new DialogResultListener() {
                            @Override
                            public void onDialogResult(FrameDialog dialog, int result) {
                                // Result 0 opens this app's page in the system settings;
                                // FLAG_ACTIVITY_NEW_TASK is set on the intent before it is
                                // started.
                                if (result == 0) {
                                    //开启
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // A "package" URI with the app's package name selects this
                                    // app's details page.
                                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                }
                                // The dialog closes whichever button was pressed.
                                dialog.finish();
                            }
                        }).show(null);
                // The flag is cleared as soon as the dialog is shown, so the dialog appears at
                // most once, whatever the user picks.
                PreferenceStore.putBoolean("show_notify_permission_dialog_3.4.0", false);
            }
        }
    }
}
