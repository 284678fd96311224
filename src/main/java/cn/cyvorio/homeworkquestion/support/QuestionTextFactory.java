/*
 * Creates the layout blocks for question-stem rich text from a block type and its content. "audio"
 * content is read as JSON, and its "style" field picks between a math-styled player and a
 * song-styled player. "para_begin" yields a TextStyleBlock, "match" a MatchView with 15dp spacing,
 * and every other type the inherited factory's block. AudioBlock only swaps the icon bitmaps of
 * BaseAudioBlock according to player style. TextStyleBlock takes the style parsed by JsonStyleText
 * and overrides alignment, text size, colour and bottom margin for known style names.
 */
package cn.cyvorio.homeworkquestion.support;

import android.graphics.Bitmap;

import cn.cyvorio.homeworkquestion.R;

import com.cyvorio.base.coretext.BaseAudioBlock;
import com.cyvorio.base.coretext.DefaultBlockFactory;
import com.cyvorio.base.coretext.JsonStyleText;
import com.cyvorio.base.coretext.MatchView;
import com.cyvorio.base.service.audio.PlayListener;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Align;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.Style;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.ImageHelper;

import org.json.JSONObject;

/**
 * 题干内容的块工厂类
 *
 */
public class QuestionTextFactory extends DefaultBlockFactory {
    @Override
    protected <T extends Block> T createBlock(PageConfig config, String type, String content) {
        Block block = null;
        // Audio content that is not valid JSON, or whose style is anything but "math_reading",
        // ends with block still null and falls through to the song-styled player below.
        if ("audio".equals(type)) {
            //math_reading 样式使用数学音频图标，否则使用歌曲播放样式
            boolean isDaoFang = false;
            try {
                JSONObject json = new JSONObject(content);
                // optString returns an empty string when the key is absent, so the equals call
                // cannot hit null.
                String style = json.optString("style");
                if (style.equals("math_reading")) {
                    isDaoFang = true;
                }
                if (isDaoFang) {
                    // The math-styled player is initialised through initAudio and given a listener
                    // whose onPlay does nothing.
                    block = new AudioBlock(config, content, false);
                    ((AudioBlock) block).initAudio(content, false);
                    ((AudioBlock) block).setPlayListener(new PlayListener() {
                        @Override
                        public void onPlay() {
                        }
                    });
                }
            } catch (Exception e) {
            }

            // An exception thrown after the math block was assigned leaves that block in place,
            // since only a null block is replaced here.
            if (block == null) {
                block = new AudioBlock(config, content, true);
                ((AudioBlock) block).initSong(content);
            }
        } else if ("para_begin".equals(type)) {
            block = new TextStyleBlock(config, content);
        } else if ("match".equals(type)) {
            // setSpacing changes the passed PageConfig object itself, so the 15dp spacing remains
            // on it after this call.
            config.setSpacing(Dimens.DP * 15);
            block = new MatchView(config, content);
        } else {
            block = super.createBlock(config, type, content);
        }
        // The cast to T is unchecked; if the caller expects another block class, the
        // ClassCastException appears where the caller uses the result.
        return (T) block;
    }

    /**
     * A non-static inner class, so each instance holds its factory; songStyle, fixed at
     * construction, selects every icon set it returns.
     */
    private class AudioBlock extends BaseAudioBlock {

        //歌曲播放的播放器控件，此时动画不同
        private boolean songStyle = true;

        public AudioBlock(PageConfig param, String content, boolean songStyle) {
            super(param, content);
            this.songStyle = songStyle;
        }

        @Override
        protected Bitmap getPlayIcon() {
            Bitmap bitmap;
            if (songStyle) {
                bitmap = ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.song_play_3);
            } else {
                bitmap = ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.block_audio_math_play_3);
            }
            return bitmap;
        }

        @Override
        protected Bitmap[] getPlayingIcons() {
            // Each style's playing animation is three bitmaps in resource order 1, 2, 3, loaded
            // through ImageHelper on every call.
            Bitmap bitmap[];
            if (songStyle) {
                bitmap =
                        new Bitmap[] {
                                //3张歌曲播放的图片
                                ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.song_play_1),
                                ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.song_play_2),
                                ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.song_play_3),
                        };
            } else {
                bitmap = new Bitmap[] {
                        ImageHelper.getInstance().loadBitmap(
                                "drawable://" + R.drawable.block_audio_math_play_1),
                        ImageHelper.getInstance().loadBitmap(
                                "drawable://" + R.drawable.block_audio_math_play_2),
                        ImageHelper.getInstance().loadBitmap(
                                "drawable://" + R.drawable.block_audio_math_play_3),
                };
            }
            return bitmap;
        }

        @Override
        protected Bitmap[] useSongIcons() {
            // Song style uses the song_download frames and math style the block_audio_math_loading
            // frames, three each.
            Bitmap[] bitmaps;
            if (songStyle) {
                //加载歌曲播放的资源图片
                bitmaps = new Bitmap[] {
                        ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.song_download_1),
                        ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.song_download_2),
                        ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.song_download_3),
                };
            } else {
                bitmaps = new Bitmap[] {
                        ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.block_audio_math_loading_1),
                        ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.block_audio_math_loading_2),
                        ImageHelper.getInstance().loadBitmap("drawable://" + R.drawable.block_audio_math_loading_3),
                };
            }
            return bitmaps;
        }
    }

    /**
     * Public but not static, so it can only be created through an instance of the factory, as
     * createBlock does.
     */
    public class TextStyleBlock extends JsonStyleText {

        public TextStyleBlock(PageConfig param, String content) {
            super(param, content);
        }

        @Override
        public Style createStyledSpan() {
            // The style is first parsed by JsonStyleText; only the settings each branch names are
            // replaced, so unknown style names and omitted settings keep their parsed values.
            Style block = super.createStyledSpan();
            String styleStr = block.getStyleName();

            //中文语文相关的Style
            if ("chinese_guide".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setTextSize(14 * Dimens.DP);
                block.setTextColor(0xFF5C6166);
                block.setMarginBottom(12 * Dimens.DP);
            } else if ("chinese_text".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setTextSize(15 * Dimens.DP);
                block.setTextColor(0xFF333333);
                block.setMarginBottom(15 * Dimens.DP);
            } else if ("chinese_picture".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setMarginBottom(15 * Dimens.DP);
            } else if ("chinese_audio".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setMarginBottom(15 * Dimens.DP);
            } else if ("chinese_tiptext".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                // Tip text is the largest, at 18dp in each subject.
                block.setTextSize(18 * Dimens.DP);
                block.setTextColor(0xFF333333);
                block.setMarginBottom(12 * Dimens.DP);
            } else if ("chinese_read".equals(styleStr)
                    || "chinese_read_pinyin".equals(styleStr)
                    || "chinese_recite".equals(styleStr)
                    || "chinese_recite_pinyin".equals(styleStr)
                    || "chinese_paratext".equals(styleStr)) {
                // These reading styles set colour, size and margin but not alignment, so the
                // parsed alignment stays.
                block.setTextColor(0xFF3E4E5E);
                block.setTextSize(15 * Dimens.DP);
                block.setMarginBottom(12 * Dimens.DP);
            }

            //英语的Style
            else if ("english_guide".equals(styleStr)) {
                // English styles mirror the Chinese ones, but guide and tip text use a 9dp margin
                // and the rest 12dp.
                block.setAlign(Align.LEFT);
                block.setTextSize(14 * Dimens.DP);
                block.setTextColor(0xFF5C6166);
                block.setMarginBottom(9 * Dimens.DP);
            } else if ("english_text".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setTextSize(15 * Dimens.DP);
                block.setTextColor(0xFF333333);
                block.setMarginBottom(12 * Dimens.DP);
            } else if ("english_picture".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setMarginBottom(12 * Dimens.DP);
            } else if ("english_audio".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setMarginBottom(12 * Dimens.DP);
            } else if ("english_tiptext".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setTextSize(18 * Dimens.DP);
                block.setTextColor(0xFF333333);
                block.setMarginBottom(9 * Dimens.DP);
            } else if ("english_blank".equals(styleStr)
                    || "english_spell".equals(styleStr)
                    || "english_sentence".equals(styleStr)
                    || "english_read".equals(styleStr)
                    || "english_recite".equals(styleStr)) {
                block.setAlign(Align.LEFT);
                block.setTextSize(15 * Dimens.DP);
                block.setTextColor(0xFF333333);
                block.setMarginBottom(12 * Dimens.DP);
            }
            //数学相关的Style
            else if ("math_guide".equals(styleStr)) {
                // Math styles use the same margins as English, while body text and
                // math_shushi_hengshi use 16dp text; math_fill_image keeps its parsed style
                // unchanged.
                block.setTextSize(14 * Dimens.DP);
                block.setTextColor(0xFF5C6166);
                block.setMarginBottom(9 * Dimens.DP);
                block.setAlign(Align.LEFT);
            } else if ("math_text".equals(styleStr)) {
                block.setTextSize(16 * Dimens.DP);
                block.setTextColor(0xFF333333);
                block.setMarginBottom(12 * Dimens.DP);
                block.setAlign(Align.LEFT);
            } else if ("math_picture".equals(styleStr)) {
                block.setMarginBottom(12 * Dimens.DP);
                block.setAlign(Align.LEFT);
            } else if ("math_audio".equals(styleStr)) {
                block.setMarginBottom(12 * Dimens.DP);
                block.setAlign(Align.LEFT);
            } else if ("math_tiptext".equals(styleStr)) {
                block.setTextSize(18 * Dimens.DP);
                block.setTextColor(0xFF333333);
                block.setMarginBottom(9 * Dimens.DP);
                block.setAlign(Align.LEFT);
            } else if ("math_fill_image".equals(styleStr)) {
                //填空题图片
            } else if ("math_shushi_hengshi".equals(styleStr)) {
                block.setTextSize(16 * Dimens.DP);
                block.setTextColor(0xFF333333);
                block.setMarginBottom(12 * Dimens.DP);
                block.setAlign(Align.LEFT);
            }
            return block;
        }
    }
}
