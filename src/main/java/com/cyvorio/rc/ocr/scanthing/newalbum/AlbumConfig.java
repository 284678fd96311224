/*
 * Holds the album picker's settings in one mutable, process-wide instance, created lazily by the
 * holder class on the first getInstance call; both album screens read it.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum;

/**
 * 专辑配置参数
 */
public final class AlbumConfig {

    /**
     * 一次能选择图片的最大张数
     */
    public int maxCount = 1;
    /**
     * 选中状态的标题是否展示数字
     */
    public boolean countable;
    /**
     * 列宽
     */
    public int columnWidth;

    /**
     * 默认列数
     */
    public int defaultColumns = 4;

    /**
     * 标志打开相册的界面
     * 0 为默认，未设置时
     */
    public int comeFrom;
    private AlbumConfig() {
    }

    private static final class ConfigHolder {
        private static final AlbumConfig instance = new AlbumConfig();
    }

    public static AlbumConfig getInstance() {
        return ConfigHolder.instance;
    }
}
