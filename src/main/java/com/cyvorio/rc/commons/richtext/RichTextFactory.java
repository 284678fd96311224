/*
 * Extends the base rich-text factory so that audio blocks get theme-specific play and loading
 * bitmaps and para_begin blocks get per-name paragraph styles; every other block type goes to the
 * base factory. For an audio block, createBlock reads the style from the block's JSON and passes
 * either theme 2 or the default theme to AudioBlock, which loads its bitmaps once in its
 * constructor and returns them through three getter overrides. CompactStyle and SpaciousStyle both
 * take the Style built by JsonStyleText and rewrite its alignment, size, colour and spacing
 * according to the style's name; they differ only in the values. The nested block classes are
 * inner classes, so each instance is bound to the factory that created it.
 */
package com.cyvorio.rc.commons.richtext;

import android.graphics.Bitmap;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Alignment;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.Style;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.base.coretext.BaseBlock;
import com.cyvorio.base.coretext.BaseRichTextFactory;
import com.cyvorio.base.coretext.JsonStyleText;
import com.cyvorio.rc.commons.R;

import org.json.JSONObject;

public class RichTextFactory extends BaseRichTextFactory {
    /**
     * Returns the block for one segment type, cast unchecked to the caller's T, so a caller that
     * expects a different block class gets a ClassCastException where it assigns the result.
     */
    @Override
    protected <T extends Block> T createBlock(PageConfig context, String type, String plainText) {
        Block block = null;
        // Type names are matched with equals on the literal, so a null type falls through to the
        // base factory.
        if ("audio".equals(type)) {
            try {
                // plainText is the block's JSON. It is parsed here only to read style; the same
                // unparsed text is passed on to the block and to load.
                JSONObject jsonObject = new JSONObject(plainText);
                // Only the style math_reading gives theme 2, and load then gets false as its
                // second argument. optString returns "" for a missing style, so that case never
                // matches.
                if (jsonObject.optString("style").equals("math_reading")) {
                    // block is assigned before load runs, so if load throws, the catch keeps this
                    // theme-2 block and the fallback below is skipped.
                    block = new AudioBlock(context, plainText, 2);
                    ((AudioBlock) block).load(plainText, false);
                }
            } catch (Exception e) {
                // 解析失败时使用默认音频样式
            }
            // Reached when the JSON does not parse or its style is not math_reading. Theme 1 has
            // no case in AudioBlock, so it takes the default bitmap set, and load gets true.
            if (block == null) {
                block = new AudioBlock(context, plainText, 1);
                ((AudioBlock) block).load(plainText, true);
            }
        } else if ("para_begin".equals(type)) {
            // Paragraph-start segments always use the compact value set.
            block = new CompactStyle(context, plainText);
        } else {
            // Every other type, including ones neither factory knows, is left to the base factory.
            block = super.createBlock(context, type, plainText);
        }
        return (T) block;
    }

    /**
     * Audio block whose icon and animation frames depend on a numeric theme fixed at construction;
     * the getters return the same stored arrays on every call.
     */
    public class AudioBlock extends BaseBlock {
        /**
         * Play frames have three entries for themes 2 to 4 and four for the default; loading
         * frames always have three.
         */
        private Bitmap[] playFrames, loadingFrames;
        /**
         * In every theme this is the same resource as the last play frame.
         */
        private Bitmap playIcon;

        public AudioBlock(PageConfig pageConfig, String jsonString, int audioTheme) {
            super(pageConfig, jsonString);
            // Each case fills all three fields, so none is left null by the switch itself.
            switch (audioTheme) {
                case 2:
                    playIcon = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_math_play_3);
                    playFrames = new Bitmap[3];
                    playFrames[0] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_math_play_1);
                    playFrames[1] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_math_play_2);
                    playFrames[2] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_math_play_3);
                    loadingFrames = new Bitmap[3];
                    loadingFrames[0] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_math_loading_1);
                    loadingFrames[1] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_math_loading_2);
                    loadingFrames[2] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_math_loading_3);
                    break;
                // Theme 3 has the same layout as theme 2, with three play and three loading
                // frames, drawn from its own resources.
                case 3:
                    playIcon = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_match_play_3);
                    playFrames = new Bitmap[3];
                    playFrames[0] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_match_play_1);
                    playFrames[1] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_match_play_2);
                    playFrames[2] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_match_play_3);
                    loadingFrames = new Bitmap[3];
                    loadingFrames[0] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_match_loading_1);
                    loadingFrames[1] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_match_loading_2);
                    loadingFrames[2] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_match_loading_3);
                    break;
                // Theme 4 follows the same three-and-three layout with its own resources.
                case 4:
                    playIcon = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_word_hero_play_3);
                    playFrames = new Bitmap[3];
                    playFrames[0] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_word_hero_play_1);
                    playFrames[1] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_word_hero_play_2);
                    playFrames[2] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_word_hero_play_3);
                    loadingFrames = new Bitmap[3];
                    loadingFrames[0] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_word_hero_loading_1);
                    loadingFrames[1] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_word_hero_loading_2);
                    loadingFrames[2] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_english_word_hero_loading_3);
                    break;
                default:
                    playIcon = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_play_4);
                    // The default theme has four play frames against three elsewhere, so code that
                    // walks playFrames must go by its length.
                    playFrames = new Bitmap[4];
                    playFrames[0] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_play_1);
                    playFrames[1] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_play_2);
                    playFrames[2] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_play_3);
                    playFrames[3] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_play_4);
                    loadingFrames = new Bitmap[3];
                    loadingFrames[0] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_loading_1);
                    loadingFrames[1] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_loading_2);
                    loadingFrames[2] = ImageHelper.getInstance().loadBitmap("drawable://"
                            + R.drawable.block_audio_loading_3);
                    break;
            }
        }

        /**
         * These overrides of the BaseBlock hooks hand out the stored fields themselves, so any
         * change made to a returned array shows in the block.
         */
        @Override
        protected Bitmap getPlayIcon() {
            return playIcon;
        }

        @Override
        protected Bitmap[] getPlayFrames() {
            return playFrames;
        }

        @Override
        protected Bitmap[] getLoadingFrames() {
            return loadingFrames;
        }
    }

    /**
     * Paragraph style for para_begin blocks. It starts from the Style that JsonStyleText derives
     * from the JSON and overrides fields by the style's name; names not listed, and
     * math_fill_image, keep the derived values.
     */
    public class CompactStyle extends JsonStyleText {
        public CompactStyle(PageConfig context, String plainText) {
            super(context, plainText);
        }

        @Override
        public Style createStyledSpan() {
            // The chain compares the name with equals on each literal, so a null name matches
            // nothing and the derived style is returned unchanged.
            Style style = super.createStyledSpan();
            String type = style.getName();
            // Sizes and spacings are multiples of Dimens.unit. Guide text is 17 units in the
            // lighter grey with 12 units of spacing, so at a unit of 2 it gets size 34 and spacing
            // 24.
            if ("chinese_guide".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 17);
                style.setColor(0xffadadad);
                style.setSpacing(Dimens.unit * 12);
            } else if ("chinese_text".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 16);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 15);
            } else if ("chinese_picture".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setSpacing(Dimens.unit * 15);
            } else if ("chinese_audio".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setSpacing(Dimens.unit * 15);
            } else if ("chinese_tiptext".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 12);
            } else if ("english_guide".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 17);
                style.setColor(0xffadadad);
                style.setSpacing(Dimens.unit * 12);
            } else if ("english_text".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 16);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 15);
            } else if ("english_picture".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setSpacing(Dimens.unit * 15);
            } else if ("english_audio".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setSpacing(Dimens.unit * 15);
            } else if ("english_tiptext".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 12);
            } else if ("english_blank".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 15);
            } else if ("english_spell".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 15);
            } else if ("english_sentence".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 15);
            } else if ("english_read".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 15);
            } else if ("english_recite".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 15);
            } else if ("math_guide".equals(type)) {
                style.setTextSize(Dimens.unit * 17);
                style.setColor(0xffadadad);
                style.setSpacing(Dimens.unit * 12);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_text".equals(type)) {
                style.setTextSize(Dimens.unit * 16);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 15);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_picture".equals(type)) {
                style.setSpacing(Dimens.unit * 16);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_audio".equals(type)) {
                style.setSpacing(Dimens.unit * 15);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_tiptext".equals(type)) {
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 12);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_shushi_hengshi".equals(type)) {
                style.setTextSize(Dimens.unit * 19);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 18);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_fill_image".equals(type)) {
                // 保持默认样式
            } else if ("math_shushi".equals(type)) {
                // math_shushi changes only alignment, centring it, and keeps the derived size,
                // colour and spacing.
                style.setAlignment(Alignment.CENTER);
            }
            return style;
        }
    }

    /**
     * Applies the same name-driven rewrite as CompactStyle with roomier values: guide spacing is
     * 20 units instead of 12, body text is 19 units with 18 spacing, and audio spacing is 34
     * units.
     */
    public class SpaciousStyle extends JsonStyleText {
        public SpaciousStyle(PageConfig context, String plainText) {
            super(context, plainText);
        }

        @Override
        public Style createStyledSpan() {
            Style style = super.createStyledSpan();
            String type = style.getName();
            if ("chinese_guide".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 17);
                style.setColor(0xffadadad);
                style.setSpacing(Dimens.unit * 20);
            } else if ("chinese_text".equals(type)) {
                style.setTextSize(Dimens.unit * 19);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 18);
            } else if ("chinese_picture".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setSpacing(Dimens.unit * 18);
            } else if ("chinese_audio".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setSpacing(Dimens.unit * 34);
            } else if ("chinese_tiptext".equals(type)) {
                style.setAlignment(Alignment.CENTER);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 20);
            } else if ("chinese_read_pinyin".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 18);
                style.setColor(0xff3e4e5e);
                style.setSpacing(Dimens.unit * 14);
            } else if ("english_guide".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 17);
                style.setColor(0xffadadad);
                style.setSpacing(Dimens.unit * 20);
            } else if ("english_text".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 19);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 18);
            } else if ("english_picture".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setSpacing(Dimens.unit * 18);
            } else if ("english_audio".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setSpacing(Dimens.unit * 34);
            } else if ("english_tiptext".equals(type)) {
                style.setAlignment(Alignment.CENTER);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 20);
            } else if ("english_blank".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(0);
            } else if ("english_spell".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(0);
            } else if ("english_sentence".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(0);
            } else if ("english_read".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(0);
            } else if ("english_recite".equals(type)) {
                style.setAlignment(Alignment.LEFT);
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(0);
            } else if ("math_guide".equals(type)) {
                style.setTextSize(Dimens.unit * 17);
                style.setColor(0xffadadad);
                style.setSpacing(Dimens.unit * 20);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_text".equals(type)) {
                style.setTextSize(Dimens.unit * 19);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 18);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_picture".equals(type)) {
                style.setSpacing(Dimens.unit * 18);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_audio".equals(type)) {
                style.setSpacing(Dimens.unit * 34);
                style.setAlignment(Alignment.LEFT);
            } else if ("math_tiptext".equals(type)) {
                style.setTextSize(Dimens.unit * 20);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 20);
                style.setAlignment(Alignment.CENTER);
            } else if ("math_shushi_hengshi".equals(type)) {
                style.setTextSize(Dimens.unit * 19);
                style.setColor(0xff333333);
                style.setSpacing(Dimens.unit * 18);
                style.setAlignment(Alignment.CENTER);
            } else if ("math_fill_image".equals(type)) {
                // 保持默认样式
            } else if ("math_shushi".equals(type)) {
                // math_shushi is centred in both value sets and otherwise left as derived.
                style.setAlignment(Alignment.CENTER);
            }
            return style;
        }
    }

    public enum EditMode {
        EDIT_DEFAULT, EDIT_LIVING
    }
}
