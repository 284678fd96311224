package com.solsabex.coretext.support;

/**
 * Content of one blank (or formula slot) of a page: the text shown in it, its colour and flags.
 * A colour of -1 means none is set.
 */
public class FormulaInfo {
    /**
     * -1 stands for no colour.
     */
    private int color = -1;
    private String text;
    private boolean formula = false;
    private boolean underline = false;
    /**
     * Blanks are editable until told otherwise.
     */
    private boolean editable = true;
    private boolean current = false;

    public FormulaInfo() {
    }

    public FormulaInfo(int color, String text) {
        this.color = color;
        this.text = text;
    }

    /**
     * The flag says whether the content is a formula (drawn as a formula, not as plain text).
     */
    public FormulaInfo(int color, String text, boolean formula) {
        this(color, text);
        this.formula = formula;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * setText and setValue write the same field; getValue and getLabel both return it.
     */
    public void setValue(String value) {
        this.text = value;
    }

    public String getValue() {
        return text;
    }

    /** Text shown in the blank. */
    public String getLabel() {
        return text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setFormula(boolean formula) {
        this.formula = formula;
    }

    public boolean isFormula() {
        return formula;
    }

    /** Underlined content marks the blank as the current one. */
    public void setUnderline(boolean underline) {
        // Also makes isCurrent true.
        this.underline = underline;
    }

    public boolean isCurrent() {
        return underline || current;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }
}
