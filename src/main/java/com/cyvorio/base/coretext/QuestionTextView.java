package com.cyvorio.base.coretext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.coretext.CYSinglePageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * View that shows question text (text, blanks, images, formulas, audio). A page is built through
 * a builder; builders got with a root view and a key are kept per root view and key, so binding
 * the same question again keeps what was typed into its blanks.
 */
public class QuestionTextView extends CYSinglePageView {
    /** Builders per root view (a list item or page) and key. */
    private static final Map<View, Map<String, Builder>> CACHE = new WeakHashMap<>();
    private String key;

    public QuestionTextView(Context context) {
        super(context);
    }

    public QuestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A new builder for the text, shown in this view once it is built. */
    public Builder getBuilder(String text) {
        Builder builder = newBuilder(text);
        // Every new builder starts with the default block factory; a caller may set another one
        // afterwards.
        builder.setTextSource(new DefaultBlockFactory());
        return builder;
    }

    /**
     * The builder kept for the root view and key; a new one when there is none or its text
     * differs. Either way it shows its page in this view.
     */
    public Builder getBuilder(View root, String key, String text) {
        // The key is stored even when nothing is cached, so a later prepare with another key
        // clears the page.
        this.key = key;
        // Without a root or a key, a fresh builder is returned and nothing is kept.
        if (root == null || key == null) {
            return getBuilder(text);
        }
        Map<String, Builder> builders = CACHE.get(root);
        if (builders == null) {
            builders = new HashMap<>();
            CACHE.put(root, builders);
        }
        Builder builder = builders.get(key);
        // Only the exact same text reuses the kept builder. Changed text replaces it, and what was
        // typed into its blanks is lost.
        if (builder == null || builder.getSource() == null || !builder.getSource().equals(text)) {
            builder = getBuilder(text);
            builders.put(key, builder);
        } else {
            // A reused builder must still be shown in this view, because the view may differ from
            // the last bind.
            attach(builder, text);
        }
        return builder;
    }

    /**
     * This method and the following ones up to buildContent are other names for the two getBuilder
     * forms.
     */
    public Builder getPageConfig(String text) {
        return getBuilder(text);
    }

    public Builder getPageConfig(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder getCachedPageConfig(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder buildPage(String text) {
        return getBuilder(text);
    }

    public Builder buildPage(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder text(String text) {
        return getBuilder(text);
    }

    public Builder buildText(String text) {
        return getBuilder(text);
    }

    public Builder loadText(String text) {
        return getBuilder(text);
    }

    public Builder getTextBuilder(String text) {
        return getBuilder(text);
    }

    public Builder getPageBuilder(String text) {
        return getBuilder(text);
    }

    public Builder getPageBuilder(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder loadContent(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder buildTaggedPage(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder buildPageText(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder bindQuestion(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder getBuilderWithTag(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder setContent(View root, String key, String text) {
        return getBuilder(root, key, text);
    }

    public Builder buildContent(String text) {
        return getBuilder(text);
    }

    /**
     * Binds this view to the key of the root view before its page is loaded; a page shown for
     * another key is cleared.
     */
    public void prepare(View root, String key) {
        // The page is cleared only on a switch to a different key. The first bind, with no key
        // yet, keeps the page.
        if (this.key != null && !this.key.equals(key)) {
            clearPage();
        }
        this.key = key;
    }

    public void bindPage(View root, String key) {
        prepare(root, key);
    }

    public void initPage(View root, String key) {
        prepare(root, key);
    }

    /** Forgets the builder kept for the root view and key, so the next one starts empty. */
    public void clearCache(View root, String key) {
        resetPage(root, key);
    }

    public void resetPage(View root, String key) {
        Map<String, Builder> builders = CACHE.get(root);
        if (builders != null) {
            // Removing the builder first makes the next getBuilder for this key start empty.
            builders.remove(key);
        }
        prepare(root, key);
    }
}
