/*
 * Shows one survey option and turns taps into selection changes. bind stores the option, the full
 * item list, the fragment and the adapter for the click listener; a tap on the row toggles
 * selection within the choice limit and asks the fragment to refresh its submit state, while a tap
 * on the image opens a one-picture preview. Selection lives on the ResearchOption objects
 * themselves, so it survives view recycling.
 */
package cn.cyvorio.rc.parent.modules.homeschool.viewholder;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homeschool.ResearchDetailFragment;
import cn.cyvorio.rc.parent.modules.homeschool.adapter.ResearchAdapter;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchItem;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchOption;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePreviewFragment;
import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class ResearchOptionViewHolder extends RecyclerView.ViewHolder {

    View contentLayout;
    ImageView selectedIcon;
    TextView titleText;
    TextView percentText;
    ImageView optionImage;
    ProgressBar progressBar;
    private View tokenView;

    /**
     * These four fields are replaced on every bind and read by the click listener, so a tap always
     * acts on the option last bound to this holder.
     */
    private ResearchOption option;
    private List<ResearchItem> options;
    private BaseUIFragment fragment;
    private ResearchAdapter adapter;

    public ResearchOptionViewHolder(View itemView) {
        super(itemView);
        initViews();
    }

    private void initViews() {
        contentLayout = itemView.findViewById(R.id.ll_content_layout);
        selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
        titleText = (TextView) itemView.findViewById(R.id.text_title);
        percentText = (TextView) itemView.findViewById(R.id.text_percent);
        optionImage = (ImageView) itemView.findViewById(R.id.image_opt);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        tokenView = itemView.findViewById(R.id.view_token);
    }

    public void bind(int position, ResearchOption entity, List<ResearchItem> options, BaseUIFragment fragment, ResearchAdapter adapter) {
        this.option = entity;
        this.options = options;
        this.fragment = fragment;
        this.adapter = adapter;
        if(null != option) {
            // Results show only after the deadline or once locked, and then only when the header
            // allows it; while the survey is open and unanswered the selection icon shows instead.
            boolean showProgress = option.showResult;
            // Expiry is checked before lock, but both hide the selection controls the same way.
            if (System.currentTimeMillis() > option.endTime) {
                selectedIcon.setVisibility(View.GONE);
                tokenView.setVisibility(View.GONE);
            } else if (option.locked) {
                selectedIcon.setVisibility(View.GONE);
                tokenView.setVisibility(View.GONE);
            } else {
                selectedIcon.setVisibility(View.VISIBLE);
                tokenView.setVisibility(View.VISIBLE);
                selectedIcon.setSelected(option.selected);
                showProgress = false;
            }
            // Example: percent 40 and count 4 give the text 40%, 4人选择 and a bar at 40.
            if (showProgress) {
                percentText.setText(option.percent + "%, " + option.count + "人" +
                        "选择");
                progressBar.setProgress(option.percent);
                progressBar.setVisibility(View.VISIBLE);
                percentText.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);
            }
            // Answered options, marked from the server's result array, get a suffix after the
            // title, e.g. A. Yes(已选).
            if (option.answered) {
                titleText.setText(option.order + ". " + option.title + "(已选)");
            } else {
                titleText.setText(option.order + ". " + option.title);
            }

            // The row and the image share one listener, which tells them apart by view identity;
            // the position tag is set but the listener does not read it.
            contentLayout.setTag(position);
            contentLayout.setOnClickListener(clickListener);
            optionImage.setOnClickListener(clickListener);

            // An empty url hides the image; its click listener is still attached but cannot fire
            // while the view is gone.
            if (TextUtils.isEmpty(option.url)) {
                optionImage.setVisibility(View.GONE);
            } else {
                optionImage.setVisibility(View.VISIBLE);
                ImageHelper.getInstance().displayImage(option.url, optionImage,
                        R.drawable.default_img);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (contentLayout == v) {
                // This check repeats the bind check, so taps do nothing once the survey has ended
                // or is locked.
                if (System.currentTimeMillis() > option.endTime || option.locked) {
                    return;
                }
                // Tapping a selected option deselects it in either mode; only this row's icon is
                // updated.
                if (option.selected) {
                    option.selected = false;
                    selectedIcon.setSelected(false);
                } else {
                    if (option.maxChoices < 2) {
                        // 单选
                        for (int index = 1; index < options.size(); index++) {
                            ResearchOption op = (ResearchOption) options.get(index);
                            if (op.selected) {
                                op.selected = false;
                            }
                        }
                        option.selected = true;
                        selectedIcon.setSelected(true);
                        // Other options were cleared only in the model, so the adapter is told to
                        // redraw every row.
                        adapter.notifyDataSetChanged();
                    } else {
                        // 多选
                        int count = 0;
                        for (int index = 1; index < options.size(); index++) {
                            ResearchOption op = (ResearchOption) options.get(index);
                            if (op.selected) {
                                count++;
                            }
                        }
                        // Example: maxChoices 3 with 3 options already selected shows the limit
                        // toast instead of selecting a fourth.
                        if (count < option.maxChoices) {
                            option.selected = true;
                            selectedIcon.setSelected(true);
                        } else {
                            Toast toast = Toast.makeText(itemView.getContext(), "最多选" + option.maxChoices + "项", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    }
                }
                // Runs after every tap that passes the deadline and lock check, including one
                // refused by the limit.
                ResearchDetailFragment researchDetailFragment = (ResearchDetailFragment) fragment;
                if (researchDetailFragment != null) {
                    researchDetailFragment.updateSubmitState();
                }
            } else if (optionImage == v) {
                ArrayList<ImageItem> images = new ArrayList<ImageItem>(0);
                // The preview gets a single-item list starting at index 0 with deletion turned
                // off.
                images.add(new ImageItem(option.url, null, 0L));
                BaseUIFragment imageFragment = BaseUIFragment.newFragment(itemView.getContext(), ImagePreviewFragment.class);

                Bundle imageArg = new Bundle();
                imageArg.putParcelableArrayList("param_pic_list", images);
                imageArg.putInt("param_pic_index", 0);
                imageArg.putBoolean("param_pic_delete", false);
                imageFragment.setArguments(imageArg);
                // Nothing opens when no fragment was passed to bind.
                if (fragment != null) {
                    fragment.showFragment(imageFragment);
                }
            }
        }
    };

}
