/*
 * Binds the shelf grid of a MyDotReadBookFragment. An item with an empty book id is drawn as the
 * add tile, and every other item as a book with a cover, a title, optional days-left text and a
 * delete mark. The item's selected flag switches both kinds between the normal and the edit look,
 * and the delete mark passes the book id to the fragment's confirmDeleteBook.
 */
package com.cyvorio.dotread.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.bean.ShelfResponse;
import com.cyvorio.dotread.fragment.MyDotReadBookFragment;

/**
 * The shelf grid. An item without a book id is the trailing "add book" tile. In edit mode
 * (item.selected) each book shows a delete mark that asks the fragment to confirm removal.
 */
public class BookShelfAdapter extends ListDataAdapter<ShelfResponse.ShelfBook> {

    private final MyDotReadBookFragment fragment;

    public BookShelfAdapter(MyDotReadBookFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Cells are recycled, so each branch below sets every view it uses.
            convertView = View.inflate(context, R.layout.item_dotread_shelf_book, null);
        }
        final ShelfResponse.ShelfBook item = getItem(position);
        ImageView bookImage = (ImageView) convertView.findViewById(R.id.iv_book);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_book_title);
        TextView leftDaysView = (TextView) convertView.findViewById(R.id.tv_book_left_days);
        View deleteView = convertView.findViewById(R.id.iv_book_delete);
        // A null or an empty bookId both count as the add tile.
        boolean isAddTile = TextUtils.isEmpty(item.bookId);
        if (isAddTile) {
            bookImage.setImageResource(R.drawable.ic_dotread_add_book);
            titleView.setText("");
            leftDaysView.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
            // The add tile stays hidden in edit mode, where only books can be chosen.
            convertView.setVisibility(item.selected ? View.INVISIBLE : View.VISIBLE);
            return convertView;
        }
        // Reset because a recycled view may last have been the add tile, made invisible in edit
        // mode.
        convertView.setVisibility(View.VISIBLE);
        ImageHelper.getInstance().displayImage(item.logo, bookImage, DensityUtils.dip2px(4.0F));
        titleView.setText(item.bookName);
        leftDaysView.setText(item.leftDaysInfo);
        // The days line takes no space when there is no text for it.
        leftDaysView.setVisibility(TextUtils.isEmpty(item.leftDaysInfo) ? View.GONE : View.VISIBLE);
        deleteView.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // Bound on every pass, so a recycled cell asks to delete its current book.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.confirmDeleteBook(item.bookId);
            }
        });
        return convertView;
    }
}
