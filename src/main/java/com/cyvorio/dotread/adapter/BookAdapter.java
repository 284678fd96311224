/*
 * Binds each row of an AddBookFragment list: the cover, the title, and either an add button or an
 * added mark. The button calls the fragment's addBook with that row's book id.
 */
package com.cyvorio.dotread.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.bean.BookListResponse;
import com.cyvorio.dotread.fragment.AddBookFragment;

/**
 * Books of one grade and publisher; books not yet on the shelf show an add button that asks the
 * fragment to add them.
 */
public class BookAdapter extends ListDataAdapter<BookListResponse.BookItem> {

    private final AddBookFragment fragment;

    public BookAdapter(AddBookFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view below is set on each bind, including both visibilities.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_dotread_book, null);
        }
        final BookListResponse.BookItem item = getItem(position);
        ImageView bookImage = (ImageView) convertView.findViewById(R.id.iv_book);
        TextView titleView = (TextView) convertView.findViewById(R.id.tv_book_title);
        View addView = convertView.findViewById(R.id.ll_add);
        View addedView = convertView.findViewById(R.id.tv_book_added);
        ImageHelper.getInstance().displayImage(item.icon, bookImage, DensityUtils.dip2px(4.0F));
        titleView.setText(item.bookName);
        // Only the value 1 means the book is on the shelf; any other value shows the add button.
        boolean added = item.hadAddedToShelf == 1;
        addView.setVisibility(added ? View.GONE : View.VISIBLE);
        addedView.setVisibility(added ? View.VISIBLE : View.GONE);
        // Set again on each bind, so a recycled row adds its current book and not the one it
        // showed before.
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.addBook(item.bookId);
            }
        });
        return convertView;
    }
}
