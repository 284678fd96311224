/*
 * Drop-down adapter that marks one chosen row in its open list. Callers set the selected index,
 * and each drop-down row built by the base ArrayAdapter is recolored and bolded when its position
 * matches that index. The static factory builds an instance from a text-array resource and a row
 * layout.
 */
package cn.cyvorio.rc.parent.modules.liveClass.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.ArrayRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ChoiceArrayAdapter<T> extends ArrayAdapter<T> {

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Position of the highlighted row. It starts at 0, so the first row is marked until
     * setSelectedIndex is called; a value outside 0..count-1 marks no row.
     */
    private int selectedIndex;

    public ChoiceArrayAdapter(@NonNull Context context, int resource, @NonNull T[] objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup
            parent) {
        View rowView = super.getDropDownView(position, convertView, parent);
        // The cast requires the row layout's root view to be a TextView.
        TextView tv = (TextView) rowView;
        // Both branches set the color and the bold flag, because a recycled row may still carry
        // the other style.
        if (selectedIndex == position) {
            tv.setTextColor(0xFF373741);
            tv.getPaint().setFakeBoldText(true);
        } else {
            tv.setTextColor(0xFF6D6D6D);
            tv.getPaint().setFakeBoldText(false);
        }
        return rowView;
    }


    @NonNull
    public static ChoiceArrayAdapter<CharSequence> createFromTextArray(@NonNull Context context,
                                                                       @ArrayRes int textArrayResId,
                                                                       @LayoutRes int textViewResId) {
        Resources resources = context.getResources();
        CharSequence[] strings = resources.getTextArray(textArrayResId);
        return new ChoiceArrayAdapter<>(context, textViewResId, strings);
    }
}
