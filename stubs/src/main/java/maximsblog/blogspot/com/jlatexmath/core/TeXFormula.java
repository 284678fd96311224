// Stand-in for jlatexmath-android's maximsblog.blogspot.com.jlatexmath.core.TeXFormula (parsed LaTeX formula); keeps the source text only.
package maximsblog.blogspot.com.jlatexmath.core;

/**
 * A LaTeX formula. This stand-in does not parse it; its icon shows the source text.
 */
public class TeXFormula {
    private final String source;

    /**
     * Unlike jlatexmath, never parses, so never throws.
     */
    public TeXFormula(String source) {
        this.source = source == null ? "" : source;
    }

    /** The formula's LaTeX source. */
    public String getSource() {
        return source;
    }

    /** The formula laid out at the size (pixels per formula unit); style is ignored here. */
    public TeXIcon createTeXIcon(int style, float size) {
        return new TeXIcon(source, size);
    }
}
