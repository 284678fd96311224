/*
 * Adapts TextWatcher so that a subclass implements only onTextEdited; the before and during
 * callbacks do nothing.
 */
package cn.cyvorio.rc.parent.modules.address;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that only reports the text after each edit.
 */
public abstract class AddressTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextEdited(s);
    }

    /**
     * Gets the same Editable as afterTextChanged, so editing it here triggers the watcher again.
     */
    public abstract void onTextEdited(Editable editable);
}
