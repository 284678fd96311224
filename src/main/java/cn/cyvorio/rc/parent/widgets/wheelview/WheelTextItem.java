package cn.cyvorio.rc.parent.widgets.wheelview;

/**
 * One text row of a wheel.
 */
public class WheelTextItem {

    private final String text;

    public WheelTextItem(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        // Null text gives "" so the wheel draws a blank row, not "null".
        return text == null ? "" : text;
    }
}
