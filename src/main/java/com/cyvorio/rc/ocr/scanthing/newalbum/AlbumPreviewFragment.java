/*
 * Pages through the image list that AlbumFragment passes in, opening at the chosen item, and
 * toggles the shown image in the shared AlbumSelectionManager through a check view. In multi mode
 * (maxCount above 1) picks are capped at maxCount and show their order number. In single mode a
 * second, different image is refused with a toast rather than replacing the first. The check view
 * is synced after setup and on each page change, and apply and back report to PreviewListener
 * before finishing.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.scanthing.newalbum.adapter.PreviewPagerAdapter;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.MediaItem;
import com.cyvorio.rc.ocr.scanthing.widget.CheckView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专辑选择预览界面，用来单独展示某张图片或者查看已经选中的图片
 */
public class AlbumPreviewFragment extends BaseUIFragment<SceneTransitionHelper>
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * AlbumFragment's implementation turns onConfirm into closing the grid and maps onApply to the
     * host's onPreview.
     */
    public interface PreviewListener {
        void onConfirm();

        void onApply();

        void onBack();
    }

    protected ViewPager pager;
    protected TextView applyButton;
    protected TextView indexText;

    protected PreviewPagerAdapter adapter;
    private MediaItem currentItem;
    private ArrayList<MediaItem> mediaList;
    private AlbumSelectionManager selection;
    private AlbumConfig albumConfig;
    private String previewType;

    /**
     * Stays -1 until the opening item is found, and onPageSelected skips its refresh while it is
     * -1.
     */
    protected int currentPosition = -1;
    protected AlbumConfig config;
    private PreviewListener listener;
    private int comeFrom;
    protected CheckView checkView;

    /**
     * Apply is enabled while anything is picked. indexText shows picked over maximum, such as 2/9,
     * and is hidden when maxCount is 1.
     */
    protected void updateButtons() {
        applyButton.setEnabled(!selection.isEmpty());
        indexText.setText(selection.getCount() + "/" + config.maxCount);
        if (config.maxCount == 1) {
            indexText.setVisibility(View.GONE);
        }
        if (comeFrom == 1) {
            applyButton.setText("确定提交");
        } else {
            applyButton.setText("确定");
        }

    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // The arguments come from AlbumFragment.openPreview: the list to page through, the item to
        // open at, and the preview type.
        selection = AlbumSelectionManager.getInstance();
        if (getArguments() != null) {
            mediaList = (ArrayList<MediaItem>) getArguments().getSerializable("extra_album_media");
            currentItem = (MediaItem) getArguments().getSerializable("extra_item");
            previewType = getArguments().getString("extra_type");
        }
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fragment_album_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        config = AlbumConfig.getInstance();
        View backView = view.findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        applyButton = (TextView) view.findViewById(R.id.button_apply);
        applyButton.setOnClickListener(this);
        comeFrom = config.comeFrom;
        indexText = (TextView) view.findViewById(R.id.tv_index);
        updateButtons();
        pager = (ViewPager) view.findViewById(R.id.pager);
        adapter = new PreviewPagerAdapter(getContext(), mediaList);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        // indexOf uses MediaItem equality. If the item is not found, the pager stays on its first
        // page and currentPosition stays -1.
        int index = mediaList.indexOf(currentItem);
        if (index > -1) {
            pager.setCurrentItem(index, false);
            currentPosition = index;
        }
        albumConfig = AlbumConfig.getInstance();

        checkView = (CheckView) view.findViewById(R.id.check_view);
        checkView.setCountable(config.countable);
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Uses the page actually shown, so it follows swipes.
                MediaItem item=mediaList.get(pager.getCurrentItem());
                // Multi mode: once the count equals maxCount (for example 3 of 3), an unpicked
                // image is refused with a toast. Otherwise an unpicked image is appended and shows
                // its order number, such as 3 when two were already picked. Removing a pick lowers
                // every later number by one, but only this page's view is redrawn.
                if (albumConfig.maxCount > 1) {
                    if (!selection.isSelected(item) && selection.getCount() == albumConfig.maxCount) {
                        ToastUtils.showToast(getContext(), "多张模式最多选择" + albumConfig.maxCount + "张");
                        return;
                    }
                    if (selection.getCheckedNumber(item) == Integer.MIN_VALUE) {
                        selection.add(item);
                        checkView.setCheckedNum(selection.getCheckedNumber(item));
                    } else {
                        selection.remove(item);
                        checkView.setCheckedNum(Integer.MIN_VALUE);
                    }
                }else{
                    // Single mode: the first tap picks the image, and a tap on the held image
                    // unpicks it. Tapping a different image while one is held shows a toast and
                    // logs a stat event instead of swapping.
                    if (selection.isEmpty()) {
                        selection.add(item);
                        checkView.setChecked(true);
                    } else {
                        if (selection.getCheckedNumber(item) == Integer.MIN_VALUE) {
                            ToastUtils.showToast(getContext(), "当前仅支持上传一张图片");
                            HashMap<String,String> map = new HashMap<>();
                            map.put("source","1");
                            StatLogger.logEvent("600308",map,false);
                        } else {
                            selection.remove(item);
                            checkView.setChecked(false);
                        }
                    }
                }
                updateButtons();
            }
        });
        // Initial sync for the opening item: countable mode shows its order number, which is
        // MIN_VALUE when unpicked; otherwise it shows a plain checked state.
        if (config.countable) {
            checkView.setCheckedNum(selection.getCheckedNumber(currentItem));
        } else {
            checkView.setChecked(selection.isSelected((currentItem)));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Through AlbumFragment, this first closes the grid and then reaches the host as
        // onPreview, before this screen finishes.
        if (id == R.id.button_apply) {
            if (listener != null) {
                listener.onConfirm();
                listener.onApply();
            }
            finish();
        } else if (id == R.id.iv_back) {

            if (listener != null)
                listener.onBack();
            finish();
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // For a newly shown page, this displays that item's state. When the selection is full (for
        // example 3 of maxCount 3), the check view is disabled on unpicked items, so there it can
        // only be used to remove a pick.
        if (currentPosition != -1 && currentPosition != position) {
            MediaItem item = mediaList.get(position);
            if (config.countable) {
                int checkedNum = selection.getCheckedNumber(item);
                checkView.setCheckedNum(checkedNum);
                if (checkedNum > 0) {
                    checkView.setEnabled(true);
                } else {
                    checkView.setEnabled(!selection.isFull());
                }
            } else {
                boolean checked = selection.isSelected(item);
                checkView.setChecked(checked);
                if (checked) {
                    checkView.setEnabled(true);
                } else {
                    checkView.setEnabled(!selection.isFull());
                }
            }
        }
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setListener(PreviewListener listener) {
        this.listener = listener;
    }
}
