package com.cyvorio.rc.ocr;

/**
 * Contract between result pages and their host for shared scroll direction and per-position
 * checked state.
 */
public interface ResultPageCallback {
    enum ScrollSide {TOP,BOTTOM}

    void scrollToTop();

    void scrollToBottom();

    void setChecked(int position, boolean check);

    ScrollSide getScrollSide();
}
