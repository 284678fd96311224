package com.cyvorio.base.coretext;

/**
 * The block factory a page uses unless the caller sets another one.
 */
public class DefaultBlockFactory extends BaseRichTextFactory {
}
