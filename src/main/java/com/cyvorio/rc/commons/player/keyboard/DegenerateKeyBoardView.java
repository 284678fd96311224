/*
 * Builds a fixed math keypad of five side-by-side columns inside a 200 dp tall row. The columns
 * are a list of eight operator keys, three digit columns, and a column with the two parentheses
 * and a delete key. Each key carries a string label, and a tap passes that label to the inherited
 * dispatchKey. Digits therefore arrive as one-character strings and the other keys as names such
 * as "fraction" or "break_line". Parallel arrays pair each label with its drawable, and the
 * constructor assembles the whole layout once through buildLayout.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.ItemMeta;

import java.util.ArrayList;

public class DegenerateKeyBoardView extends KeyBoardView {
    /**
     * Index i of operatorLabels pairs with index i of operatorIcons; buildLayout reads exactly
     * eight of each, so both arrays need at least eight entries.
     */
    private String[] operatorLabels = new String[]{"+", "-", "\u00d7", "\u00f7", "fraction", "[", "]", "%"};
    /**
     * Each digit key array pairs by index with the icon array of the same suffix, and its length
     * sets how many keys its column gets. Column one holds 1, 4, 7 and the point, so across the
     * columns the keys read as rows 1-2-3, 4-5-6 and 7-8-9.
     */
    private char[] digitKeysOne = new char[]{'1', '4', '7', '.'};
    private char[] digitKeysTwo = new char[]{'2', '5', '8', '0'};
    private char[] digitKeysThree = new char[]{'3', '6', '9'};
    private char[] bracketKeys = new char[]{'(', ')'};
    private int[] operatorIcons = new int[]{R.drawable.keyboard_add, R.drawable.keyboard_subtract, R.drawable.keyboard_multiply, R.drawable.keyboard_divide, R.drawable.keyboard_fraction, R.drawable.keyboard_left_bracket, R.drawable.keyboard_right_bracket, R.drawable.keyboard_percent_icon};
    private int[] digitIconsOne = new int[]{R.drawable.keyboard_1, R.drawable.keyboard_4, R.drawable.keyboard_7, R.drawable.keyboard_point};
    private int[] digitIconsTwo = new int[]{R.drawable.keyboard_2, R.drawable.keyboard_5, R.drawable.keyboard_8, R.drawable.keyboard_0};
    private int[] digitIconsThree = new int[]{R.drawable.keyboard_3, R.drawable.keyboard_6, R.drawable.keyboard_9};
    private int[] bracketIcons = new int[]{R.drawable.keyboard_left_parentheses, R.drawable.keyboard_right_parentheses};
    private int columnGap;
    private int rowGap;
    private ListView operatorList;
    private LinearLayout rowLayout;
    private LinearLayout operatorColumn;
    private LinearLayout digitColumnOne;
    private LinearLayout digitColumnTwo;
    private LinearLayout digitColumnThree;
    private LinearLayout bracketColumn;


    /**
     * Wraps the icon in a RelativeLayout tagged with the label; the click reports to the
     * instrumentation agent and then dispatches the captured label.
     */
    protected View createKeyView(final String label, int iconId, int bgId) {
        ImageView icon = new ImageView(this.getContext());
        icon.setImageResource(iconId);
        icon.setBackgroundResource(bgId);
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout button = new RelativeLayout(this.getContext());
        button.setTag(label);
        button.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DegenerateKeyBoardView.this.dispatchKey(label);
            }
        });
        return button;
    }

    /**
     * Per-row view holder, stored as the inflated row's tag so that recycled rows skip
     * findViewById.
     */
    class KeyItemHolder {
        public RelativeLayout root;
        public ImageView icon;
        public View divider;
    }

    /**
     * Feeds the operator ListView; in each ItemMeta, index carries a drawable id and label carries
     * the key label.
     */
    class KeyItemAdapter extends ListDataAdapter<ItemMeta> {

        public KeyItemAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        public View getView(final int position, View convertView, android.view.ViewGroup parent) {
            View rootView = null;
            // A null convertView means there is no row to recycle, so the row is inflated and its
            // holder built; otherwise the holder is read back from the tag.
            if (convertView == null) {
                rootView = View.inflate(DegenerateKeyBoardView.this.getContext(), R.layout.degenerarte_left_keyboard_item, (ViewGroup) null);
                DegenerateKeyBoardView.KeyItemHolder holder = new DegenerateKeyBoardView.KeyItemHolder();
                holder.root = (RelativeLayout) rootView.findViewById(R.id.rl_keyboard_item_root);
                holder.icon = (ImageView) rootView.findViewById(R.id.iv_keyboard_src);
                holder.divider = rootView.findViewById(R.id.view_line);
                rootView.setTag(holder);
            } else {
                rootView = convertView;
            }

            DegenerateKeyBoardView.KeyItemHolder holder1 = (DegenerateKeyBoardView.KeyItemHolder) rootView.getTag();
            final ItemMeta meta = this.getItem(position);
            holder1.icon.setImageResource(meta.index);
            // Position 7 is the last of the eight operator rows, so it alone drops its divider.
            holder1.divider.setVisibility(position == 7 ? View.GONE : View.VISIBLE);


            // The listener is set on every bind because a recycled row may now show a different
            // item; the new closure captures this position's label.
            holder1.root.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    DegenerateKeyBoardView.this.dispatchKey(meta.label);
                }
            });
            return rootView;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public DegenerateKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // buildLayout uses columnGap as the right margin after each of the first four columns.
        this.columnGap = Dimens.unit * 3;
        this.rowGap = Dimens.unit * 4;
        this.buildLayout();
    }

    private void buildLayout() {
        this.rowLayout = new LinearLayout(this.getContext());
        // For LinearLayout, orientation 0 is horizontal and 1 is vertical.
        this.rowLayout.setOrientation(0);
        setPadding(DensityUtils.dpToPx(4.0f),0,DensityUtils.dpToPx(4.0f), 0);
        this.operatorColumn = new LinearLayout(this.getContext());
        this.operatorColumn.setOrientation(1);
        this.operatorList = new ListView(this.getContext());
        this.operatorList.setSelector(R.color.transparent);
        this.operatorList.setDivider(this.getResources().getDrawable(R.color.transparent));
        this.operatorList.setBackgroundResource(R.drawable.keyboard_delete_selector);
        this.operatorList.setVerticalScrollbarPosition(1);
        this.operatorList.setVerticalScrollBarEnabled(false);
        DegenerateKeyBoardView.KeyItemAdapter adapter = new DegenerateKeyBoardView.KeyItemAdapter(this.getContext());
        ArrayList<ItemMeta> items = new ArrayList<>();

        // The loop bound of 8 matches the length of the operator arrays.
        for (int i = 0; i < 8; ++i) {
            ItemMeta item = new ItemMeta();
            item.index = this.operatorIcons[i];
            item.label = "" + this.operatorLabels[i];
            items.add(item);
        }

        adapter.setItems(items);
        this.operatorList.setAdapter(adapter);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.operatorColumn.addView(this.operatorList, params1);
        this.digitColumnOne = new LinearLayout(this.getContext());
        this.digitColumnOne.setOrientation(1);
        // A weight sum of 4 with weight-1 keys gives each key a quarter of the column height;
        // column three fills its fourth slot with the break_line key.
        this.digitColumnOne.setWeightSum(4.0f);
        // Gravity 17 is Gravity.CENTER.
        this.digitColumnOne.setGravity(17);

        int i;
        for (i = 0; i < this.digitKeysOne.length; ++i) {
            View key = this.createKeyView("" + this.digitKeysOne[i], this.digitIconsOne[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            keyParams.weight = 1.0f;

            this.digitColumnOne.addView(key, keyParams);
        }

        this.digitColumnTwo = new LinearLayout(this.getContext());
        this.digitColumnTwo.setOrientation(1);
        this.digitColumnTwo.setWeightSum(4.0f);
        this.digitColumnTwo.setGravity(17);

        for (i = 0; i < this.digitKeysTwo.length; ++i) {
            View key = this.createKeyView("" + this.digitKeysTwo[i], this.digitIconsTwo[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            keyParams.weight = 1.0f;

            this.digitColumnTwo.addView(key, keyParams);
        }

        this.digitColumnThree = new LinearLayout(this.getContext());
        this.digitColumnThree.setWeightSum(4.0f);
        this.digitColumnThree.setOrientation(1);
        this.digitColumnThree.setGravity(17);

        for (i = 0; i < this.digitKeysThree.length; ++i) {
            View key = this.createKeyView("" + this.digitKeysThree[i], this.digitIconsThree[i], R.drawable.keyboard_focused);
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            keyParams.weight = 1.0f;

            this.digitColumnThree.addView(key, keyParams);
        }

        View breakButton = this.createKeyView("break_line", R.drawable.keyboard_break_line, R.drawable.keyboard_focused);
        LinearLayout.LayoutParams keyHeightThree = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        keyHeightThree.weight = 1.0f;
        this.digitColumnThree.addView(breakButton, keyHeightThree);
        this.bracketColumn = new LinearLayout(this.getContext());
        this.bracketColumn.setWeightSum(4.0f);
        this.bracketColumn.setOrientation(1);
        this.bracketColumn.setGravity(17);

        // The two parentheses take weight 1.5 each and the delete key weight 1, which fills the
        // 4.0 sum: in a 200 dp column that is 75 dp, 75 dp and 50 dp.
        for (i = 0; i < this.bracketKeys.length; ++i) {
            View key = this.createKeyView("" + this.bracketKeys[i], this.bracketIcons[i], R.drawable.keyboard_delete_selector);
            LinearLayout.LayoutParams keyHeight = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
            keyHeight.weight = 1.5f;

            this.bracketColumn.addView(key, keyHeight);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1.0f;
        this.bracketColumn.addView(this.createDeleteKey(), params);
        // Width 0 with height -1 (MATCH_PARENT) lets the weights split the row. The total weight
        // is 1 + 3 x 1.6 + 1 = 6.8, so each edge column gets about 15% and each digit column about
        // 24% of the width left after margins.
        LinearLayout.LayoutParams operatorWidth = new LinearLayout.LayoutParams(0, -1);
        LinearLayout.LayoutParams digitOneWidth = new LinearLayout.LayoutParams(0, -1);
        LinearLayout.LayoutParams digitTwoWidth = new LinearLayout.LayoutParams(0, -1);
        LinearLayout.LayoutParams digitThreeWidth = new LinearLayout.LayoutParams(0, -1);
        LinearLayout.LayoutParams braWidth = new LinearLayout.LayoutParams(0, -1);
        operatorWidth.weight = 1.0F;
        operatorWidth.setMargins(0, 0, this.columnGap, 0);
        digitOneWidth.weight = 1.6F;
        digitOneWidth.setMargins(0, 0, this.columnGap, 0);
        digitTwoWidth.weight = 1.6F;
        digitTwoWidth.setMargins(0, 0, this.columnGap, 0);
        digitThreeWidth.weight = 1.6F;
        digitThreeWidth.setMargins(0, 0, this.columnGap, 0);
        braWidth.weight = 1.0F;
        this.rowLayout.addView(this.operatorColumn, operatorWidth);
        this.rowLayout.addView(this.digitColumnOne, digitOneWidth);
        this.rowLayout.addView(this.digitColumnTwo, digitTwoWidth);
        this.rowLayout.addView(this.digitColumnThree, digitThreeWidth);
        this.rowLayout.addView(this.bracketColumn, braWidth);
        // The view wraps its height around the fixed 200 dp row, with the 4 dp side padding set
        // earlier.
        this.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        this.addView(this.rowLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(200.0F)));
    }
}
