package cn.cyvorio.rc.parent.model;

/**
 * 文本大小
 */
public class TextSize {

    /**
     * 标题
     */
    public String title = "";

    /**
     * 副标题
     */
    public String subtitle = "";

    /**
     * 宽度
     */
    public int width;

    /**
     * 高度
     */
    public int height;
}
