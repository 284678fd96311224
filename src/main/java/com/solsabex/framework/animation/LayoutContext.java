package com.solsabex.framework.animation;

/**
 * What a layout pass of anchor views runs in; anchor views that lay out children receive it.
 */
public class LayoutContext {
}
