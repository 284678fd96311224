package com.cyvorio.base.coretext;

import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.EndTag;
import com.solsabex.coretext.block.ImageBlock;
import com.solsabex.coretext.block.SpacerBlock;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.coretext.parse.TextSource;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes the blocks of a page: a text block for each run of text and, for each tag, the block its
 * "type" names. Subclasses add or replace types.
 */
public class BaseRichTextFactory implements TextSource {

    /**
     * The block for a tag of the given type, or null for a type this factory does not know.
     */
    protected <T extends Block> T createBlock(PageConfig config, String type, String content) {
        // An unknown type leaves this null. A blank takes focus only on an editable page.
        Block block = null;
        if ("blank".equals(type)) {
            BlankView blank = new BlankView(config, content);
            blank.setFocused(config.isEditable());
            block = blank;
        } else if ("img".equals(type)) {
            block = new ImageBlock(config, content);
        } else if ("para_begin".equals(type)) {
            block = new JsonStyleText(config, content);
        } else if ("under_begin".equals(type)) {
            block = new UnderlineText(config, content);
        } else if ("para_end".equals(type) || "under_end".equals(type)) {
            block = new EndTag(config, content);
        } else if ("P".equals(type) || "br".equals(type)) {
            block = new SpacerBlock(config, content);
        } else if ("match".equals(type)) {
            block = new MatchView(config, content);
        } else if ("blanklist".equals(type)) {
            block = new BlankListBlock(config, content);
        } else if ("delivery_equation".equals(type)) {
            block = new TextContentBlock(config, content);
        } else if ("latex".equals(type)) {
            // a formula with an id is a blank to fill in; otherwise its source is shown as text
            if (content.contains("\"id\"")) {
                BlankView blank = new BlankView(config, content);
                blank.setFocused(config.isEditable());
                block = blank;
            } else {
                block = createTextBlock(config, readString(content, "content"));
            }
        }
        // This cast is unchecked, so T must fit the block made for this type or the cast fails
        // where the result is assigned.
        return (T) block;
    }

    public TextBlock createTextBlock(PageConfig config, String text) {
        return new TextBlock(config, text);
    }

    @Override
    public TextBlock createElement(PageConfig config, String source) {
        return createTextBlock(config, source);
    }

    /**
     * The block for one tag; the tag's JSON names its type.
     */
    @Override
    public <T extends Block> T resolveElement(PageConfig config, String source) {
        String type = readString(source, "type");
        // A tag without a type gives null, like an unknown type.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        return createBlock(config, type, source);
    }

    /**
     * The string value of the key. Tags written by hand are not always valid JSON (e.g.
     * {"type":"blank","id":1,"size": 26"}), so a value is also looked up in the raw text.
     */
    private static String readString(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            // The fallback finds only quoted values with no inner quotes. In
            // {"type":"blank","id":1,"size": 26"} it finds "blank" for type, but nothing for id. A
            // key not found gives "".
            Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
            return matcher.find() ? matcher.group(1) : "";
        }
    }
}
