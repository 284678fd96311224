/*
 * Shows the device's JPEG and PNG images in a grid loaded off the main thread from MediaStore, and
 * records picks in the shared AlbumSelectionManager singleton, whose mode it sets from
 * AlbumConfig.maxCount. Tapping a cell or the preview button opens AlbumPreviewFragment, which
 * edits the same selection, so this screen redraws its cells and buttons when it becomes visible
 * again. User actions reach the host through AlbumListener, and onDestroyImpl cancels loading and
 * empties the shared selection.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.log.Logger2;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.R;
import com.cyvorio.rc.ocr.scanthing.util.GridUtils;
import com.cyvorio.rc.ocr.scanthing.newalbum.adapter.MediaGridAdapter;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 专辑选择主界面
 */
public class AlbumFragment extends BaseUIFragment<SceneTransitionHelper> implements View.OnClickListener,
        MediaGridAdapter.OnSelectionChangedListener, MediaGridAdapter.OnItemClickListener {

    /**
     * Host callbacks: the apply button sends onApply then onConfirm, back sends onCancel, and the
     * preview button sends onOpenPreview. The preview screen's apply arrives here as onConfirm
     * followed by onPreview, and its back arrives as onBack.
     */
    public interface AlbumListener {
        void onConfirm();

        void onPreview();

        void onBack();

        void onApply();

        void onCancel();

        void onOpenPreview();

    }

    /**
     * 底部按钮
     */
    private TextView previewButton, applyButton;

    private RecyclerView recyclerView;
    /**
     * 媒体列表
     */
    private ArrayList<MediaItem> mediaList = new ArrayList<>();
    private MediaGridAdapter adapter;
    private AlbumSelectionManager selection;
    private View emptyView;
    private AlbumConfig config;
    private AlbumListener listener;
    private AsyncTask<Void, Void, ArrayList<MediaItem>> loadTask;
    /**
     * Copied from AlbumConfig.comeFrom. A value of 1 switches the apply label to the submit
     * wording, and the value is also put into the preview's arguments.
     */
    private int comeFrom;

    /**
     * Runs at setup, on every selection change reported by the adapter, and when the screen
     * becomes visible again. Both buttons are enabled only while something is selected.
     */
    protected void updateButtons() {
        previewButton.setEnabled(!selection.isEmpty());
        applyButton.setEnabled(!selection.isEmpty());
        if (comeFrom == 1) {
            applyButton.setText("确定提交");
        } else {
            applyButton.setText("确定");
        }
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.fragment_album, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        config = AlbumConfig.getInstance();
        comeFrom = config.comeFrom;
        selection = AlbumSelectionManager.getInstance();
        // 2 为多选模式，1 为单选模式
        selection.setSelectionMode(config.maxCount > 1 ? 2 : 1);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(config.maxCount > 1 ? "检查多张" : "检查单张");
        previewButton = (TextView) view.findViewById(R.id.button_preview);
        applyButton = (TextView) view.findViewById(R.id.button_apply);
        previewButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        updateButtons();
        emptyView = view.findViewById(R.id.empty_view);
        View mBackToolbar = view.findViewById(R.id.iv_back);
        mBackToolbar.setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        AlbumConfig albumConfig = AlbumConfig.getInstance();
        int spanCount;
        // A positive columnWidth lets GridUtils derive the column count. Otherwise defaultColumns
        // is used, which is 4 unless changed. The same spanCount feeds both the layout manager and
        // GridSpacingDecoration, so the gaps line up with the columns.
        if (albumConfig.columnWidth > 0) {
            spanCount = GridUtils.getSpanCount(getContext(), albumConfig.columnWidth);
        } else {
            spanCount = albumConfig.defaultColumns;
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        int spacing = getResources().getDimensionPixelSize(R.dimen.media_grid_spacing);
        // With includeEdge false, the decoration puts gaps only between cells: the first column
        // gets no left gap, the last column no right gap, and the first row no top gap.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spacing, false));
        adapter = new MediaGridAdapter(getContext(), mediaList, selection, recyclerView);
        adapter.setChangeListener(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        // Loading starts last because onPostExecute uses adapter and emptyView, which are both
        // assigned above.
        loadMedia();

    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        // Coming back from the preview, this redraws the visible cells' check state and the
        // buttons. It is skipped until isInited() is true, because adapter is only assigned in
        // onViewCreatedImpl.
        if (isInited() && visible) {
            adapter.refreshVisibleItems();
            updateButtons();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Previews a copy of the selection in pick order, opening at the earliest pick.
        // onOpenPreview is reported whether or not anything was selected.
        if (view.getId() == R.id.button_preview) {
            ArrayList<MediaItem> selectedItems = selection.getSelectedItems();
            if (selectedItems.size() > 0) {
                openPreview(selectedItems, selectedItems.get(0), "extra_type_selected");
            }

            if (this.listener != null) {
                this.listener.onOpenPreview();
            }
        } else if (view.getId() == R.id.button_apply) {

            // The picks are not copied out here; they stay in AlbumSelectionManager until
            // onDestroyImpl clears them.
            StatLogger.logEvent("jz0093", null, false);
            if (this.listener != null) {
                this.listener.onApply();
                this.listener.onConfirm();
            }
            finish();
        } else if (view.getId() == R.id.iv_back) {
            StatLogger.logEvent("jz0091", null, false);
            if (this.listener != null) {
                this.listener.onCancel();
            }
            finish();
        }
    }


    /**
     * doInBackground reads these by index: 0 is the file path and 1 is the add time, so their
     * order matters.
     */
    private String[] queryColumns = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_ADDED
    };

    public void loadMedia() {
        loadTask = new AsyncTask<Void, Void, ArrayList<MediaItem>>() {

            @Override
            protected ArrayList<MediaItem> doInBackground(Void... params) {
                Logger2.debug("album", "doInBackground");
                // Matches rows whose MIME type is image/jpeg or image/png, in ascending DATE_ADDED
                // order. A null cursor yields an empty list, which shows the empty view.
                Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        queryColumns, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_ADDED);

                ArrayList<MediaItem> items = new ArrayList<>();

                if (cursor != null) {
                    while (cursor.moveToNext()) {

                        // Skips rows whose file no longer exists or cannot be read.
                        String path = cursor.getString(cursor.getColumnIndex(queryColumns[0]));
                        File file = new File(path);
                        if (!file.exists() || !file.canRead())
                            continue;
                        long timestamp = cursor.getLong(cursor.getColumnIndex(queryColumns[1]));
                        MediaItem item = new MediaItem();
                        item.path = path;
                        item.timestamp = timestamp;
                        items.add(item);
                    }

                    cursor.close();
                    // The query's order is then superseded by MediaItem's own natural ordering.
                    Collections.sort(items);
                }
                return items;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                Logger2.debug("album", "onPreExecute");
                getLoadingView().showLoading();
            }

            @Override
            protected void onPostExecute(ArrayList<MediaItem> mediaItems) {
                Logger2.debug("album", "onPostExecute");
                super.onPostExecute(mediaItems);
                showContent();
                // A null or empty result leaves mediaList untouched and shows the empty view
                // instead.
                if (mediaItems != null && !mediaItems.isEmpty()) {
                    mediaList.addAll(mediaItems);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };

        loadTask.execute();
    }


    @Override
    public void onSelectionChanged() {
        updateButtons();

    }

    @Override
    public void onItemClick(MediaItem item, int position) {
        openPreview(mediaList, item, "preview_type_media");
    }

    /**
     * Passes the list, the item to open at, the type and comeFrom as arguments. Preview onConfirm
     * is forwarded and also finishes this grid, preview onApply is reported as onPreview, and
     * preview onBack is reported as onBack.
     */
    protected void openPreview(ArrayList<MediaItem> list, MediaItem item, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_type", type);
        bundle.putInt("fragment_come_from", comeFrom);
        bundle.putSerializable("extra_album_media", list);
        bundle.putSerializable("extra_item", item);
        AlbumPreviewFragment fragment = (AlbumPreviewFragment) newFragment(getActivity(), AlbumPreviewFragment.class);
        fragment.setArguments(bundle);
        fragment.setListener(new AlbumPreviewFragment.PreviewListener() {
            @Override
            public void onConfirm() {
                if (AlbumFragment.this.listener != null) {
                    AlbumFragment.this.listener.onConfirm();
                }
                finish();
            }

            @Override
            public void onApply() {
                if (AlbumFragment.this.listener != null) {
                    AlbumFragment.this.listener.onPreview();
                }
            }

            @Override
            public void onBack() {
                if (AlbumFragment.this.listener != null) {
                    AlbumFragment.this.listener.onBack();
                }
            }
        });
        showFragment(fragment);
    }


    public void setListener(AlbumListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Cancels a load that is still running, with interruption. It then empties the singleton
        // selection, which outlives this fragment; without this, the next album would open with
        // the old picks.
        if (this.loadTask != null && !this.loadTask.isCancelled()) {
            this.loadTask.cancel(true);
        }
        selection.clearSelection();
    }
}
