/*
 * Shows a single placeholder row inside a tab page when a homework page has nothing to list.
 * onCreateViewImpl builds a bare RecyclerView, and onViewCreatedImpl gives it a vertical layout
 * manager and a one-item adapter. At bind time the adapter reads the fragment's noContent flag to
 * pick one of two placeholder images and to decide whether the unfinished hint shows.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.common.BaseTabViewPagerFragment;

/**
 * 没有内容时，页面显示占位图片
 */
public class HomeworkBlankFragment extends BaseTabViewPagerFragment {

    /**
     * This flag is read on every bind rather than copied into the adapter, so set it before the
     * row is bound. A change made after that appears only when the row is bound again.
     */
    public boolean noContent;

    private RecyclerView recyclerView;

    @Override
    public RecyclerView getRecyclerView() {
        // This is null until onCreateViewImpl has run, and onViewCreatedImpl relies on that order.
        return recyclerView;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        super.onCreateViewImpl(savedInstanceState);
        recyclerView = new RecyclerView(getContext());
        return recyclerView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(new BlankAdapter());
    }

    class BlankAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((BlankViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @NonNull
        public BlankViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_homework_blank, parent, false);
            return new BlankViewHolder(v);
        }

        public void bindHolder(@NonNull BlankViewHolder holder, int position) {
            // When true, the no-content icon shows and the hint is INVISIBLE, so its space stays
            // reserved. When false, the unfinished icon and the hint both show. Both branches set
            // visibility, so a reused holder never keeps the other state.
            if (noContent) {
                holder.icon.setImageResource(R.drawable.icon_homework_detail_nocontent);
                holder.unfinishedText.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setImageResource(R.drawable.icon_homework_detail_nocontent_unfinished);
                holder.unfinishedText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // There is always exactly one row, whatever noContent holds.
            return 1;
        }

        class BlankViewHolder extends RecyclerView.ViewHolder {
            public ImageView icon;
            public TextView unfinishedText;


            public BlankViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.homework_no_content_iv);
                unfinishedText = itemView.findViewById(R.id.homework_no_content_unfinished_tv);
            }
        }
    }
}
