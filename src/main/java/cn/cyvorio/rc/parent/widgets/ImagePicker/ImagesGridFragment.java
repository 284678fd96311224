/*
 * Shows the picker manager's device images in a three-column grid and routes taps. The adapter
 * reads the manager's list on every call, so it reflects whatever was loaded before the grid
 * opened. In tick mode, a tap toggles the image in the manager's selection and refreshes the grid
 * so the dimming follows. The host's click listener then runs in both modes.
 */
package cn.cyvorio.rc.parent.widgets.ImagePicker;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.solsabex.framework.utils.ImageHelper;

/**
 * Grid of the picker's device images. In tick mode a tap toggles the image's selection (ticked
 * images are dimmed) before the host's click listener runs.
 */
public class ImagesGridFragment extends Fragment {

    private AdapterView.OnItemClickListener itemClickListener;
    private BaseAdapter adapter;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ImagePickerManager picker = ImagePickerManager.getInstance();
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        int gap = (int) (2 * getResources().getDisplayMetrics().density);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return picker.getImages().size();
            }

            @Override
            public Object getItem(int position) {
                return picker.getImages().get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(parent.getContext());
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Cell height is a third of the grid width once the grid has been laid out,
                    // giving near-square cells; before that, cells wrap their content. Recycled
                    // views keep the height chosen when they were created.
                    int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : GridView.LayoutParams.WRAP_CONTENT;
                    imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
                }
                ImageItem item = picker.getImages().get(position);
                ImageHelper.getInstance().displayImage("file://" + item.path, imageView, 0);
                // Selected images get a semi-transparent black filter. Others have it cleared,
                // since a recycled view may still carry an old one.
                imageView.setColorFilter(picker.isSelected(item) ? Color.argb(120, 0, 0, 0) : Color.TRANSPARENT);
                return imageView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (picker.getSelectMode() == 1) {
                    // At the limit, selectItem adds nothing, yet the grid is still refreshed and
                    // the host listener still runs.
                    picker.selectItem(position, picker.getImages().get(position));
                    adapter.notifyDataSetChanged();
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        return grid;
    }
}
