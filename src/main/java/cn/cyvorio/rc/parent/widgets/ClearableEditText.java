/*
 * Builds a horizontal input row in code and keeps its buttons in step with the inner EditText.
 * init adds the children in order: icon, field, clear button, eye button, with the field taking
 * the spare width. A text watcher and a focus listener recompute the clear button's visibility,
 * and the eye button flips between masked and plain text. Setters forward to the field. The last
 * input type given is remembered so that a later character restriction does not replace it.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.ParentUtil;

/**
 * Input row used by the login and password pages: an optional left icon, the text field, a
 * clear button shown while there is text, and an optional eye button that shows or hides a
 * password.
 */
public class ClearableEditText extends LinearLayout {

    private ImageView leftIcon;
    private EditText editText;
    private ImageView clearButton;
    private ImageView eyeButton;
    private boolean passwordVisible;
    /**
     * Last type passed to setInputType; -1 means none was set.
     */
    private int inputType = -1;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Icon size and spacing converted from dp to pixels; 24dp is 72px at density 3.
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        int gap = (int) (8 * getResources().getDisplayMetrics().density);

        leftIcon = new ImageView(context);
        leftIcon.setVisibility(GONE);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = gap;
        addView(leftIcon, iconParams);

        editText = new EditText(context);
        // pages look the field up by this id
        editText.setId(R.id.edit_text_edt);
        editText.setBackgroundColor(0);
        editText.setSingleLine(true);
        // Zero width with weight 1 lets the field fill whatever width the icons leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the text watcher, which then hides this button again.
                editText.setText("");
            }
        });
        addView(clearButton, new LayoutParams(iconSize, iconSize));

        eyeButton = new ImageView(context);
        eyeButton.setImageResource(android.R.drawable.ic_menu_view);
        eyeButton.setVisibility(GONE);
        eyeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordVisible(!passwordVisible);
            }
        });
        LayoutParams eyeParams = new LayoutParams(iconSize, iconSize);
        eyeParams.leftMargin = gap;
        addView(eyeButton, eyeParams);

        // Registered here in init, so it runs before any watcher added later through
        // addTextWatcher.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateClearButton();
            }
        });
    }

    private void updateClearButton() {
        // Shown only for an enabled, focused field with text. An unfocused field hides it even
        // when filled.
        boolean show = editText.isEnabled() && editText.hasFocus() && editText.length() > 0;
        clearButton.setVisibility(show ? VISIBLE : GONE);
    }

    private void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        // Read before the transformation changes so the cursor can be put back afterwards. It is
        // -1 with no selection, hence the range check before setSelection.
        int selection = editText.getSelectionEnd();
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Marks the eye button selected while the text is shown plain.
        eyeButton.setSelected(visible);
        if (selection >= 0 && selection <= editText.length()) {
            editText.setSelection(selection);
        }
    }

    /**
     * The current text as a string (never null).
     */
    public String getText() {
        return editText.getText() == null ? "" : editText.getText().toString();
    }

    public EditText getEditText() {
        return editText;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int type) {
        inputType = type;
        editText.setInputType(type);
    }

    public void setMaxLength(int maxLength) {
        // Replaces any filters already on the field with this single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
    }

    /**
     * Only these characters can be typed; the input type set before is kept.
     */
    public void setDigist(String digits) {
        // The digits listener brings its own input type. Setting the raw type afterwards restores
        // the stored one without dropping the listener.
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        if (inputType != -1) {
            editText.setRawInputType(inputType);
        }
    }

    /**
     * With the eye shown, the text starts hidden as a password.
     */
    public void setIsShowEye(boolean show) {
        // Hiding the eye leaves the text masked or plain, as it was.
        eyeButton.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            setPasswordVisible(false);
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    /**
     * Same as addTextWatcher; both add the watcher to the inner field.
     */
    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public static boolean isValidPhone(String phone) {
        // Null and empty input are rejected here, before the shared phone check runs.
        return !TextUtils.isEmpty(phone) && ParentUtil.isValidPhone(phone);
    }
}
