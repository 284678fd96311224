/*
 * Checks the coretext layout behind QuestionTextView. Markup tags written as #{json}# become
 * blanks, images, paragraphs or a match view, and text breaks into lines for a given page width. A
 * tapped editable blank takes focus, and text typed into it becomes the reported answer. setUp
 * installs CoreTextDelegate and clears CYPageView.focusIndex before each test, because that focus
 * index is static and would otherwise carry over between tests. The helpers measure text in the
 * page's own paint, join a line's text blocks, count blocks by type and send a tap to a view.
 */
package com.cyvorio.base.coretext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvorio.rc.commons.text.CoreTextDelegate;
import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.ImageBlock;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.LineItem;
import com.solsabex.coretext.block.PageBlock;
import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.coretext.parse.TextSourceHolder;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.coretext.support.TextMeasurer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The layout rules the homework screens rest on: question markup with a blank and an image breaks
 * into lines for the page width, and what is typed into a blank is the answer the page reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuestionTextLayoutTest {
    /**
     * A fill-in blank tag. Its id 1 becomes the blank's page index.
     */
    private static final String BLANK = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\"}#";
    /**
     * An image tag with an empty src. Only its size of 100 by 60 matters to the layout.
     */
    private static final String IMAGE = "#{\"type\":\"img\",\"src\":\"\",\"width\":100,\"height\":60}#";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // App.onCreate sets the same delegate; this test starts from a plain Application.
        TextSourceHolder.getInstance().setDelegate(new CoreTextDelegate());
        // the focused blank is shared by all pages of the process
        CYPageView.focusIndex = -1;
    }

    /** Width of the text in the page's text paint. */
    private int width(QuestionTextView view, String text) {
        // A builder for empty markup is used only for its paint, so widths are measured in the
        // page's own text paint.
        CYSinglePageView.Builder probe = view.getBuilder("");
        // Rounding up means that sums of these widths never come out narrower than the real text.
        return (int) Math.ceil(TextMeasurer.getInstance().measureText(probe.getPaint(), text));
    }

    /** The text of the line's text blocks, joined. */
    private static String textOf(LineItem line) {
        // Only TextBlocks are read, so a blank adds nothing, which is why "Fill  and see " shows
        // two spaces where the blank sits.
        StringBuilder text = new StringBuilder();
        for (Block block : line.getChildren()) {
            if (block instanceof TextBlock) {
                text.append(((TextBlock) block).getTextContent().text);
            }
        }
        return text.toString();
    }

    private static int count(LineItem line, Class<?> type) {
        int n = 0;
        for (Block block : line.getChildren()) {
            if (type.isInstance(block)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void textWithBlankAndImageBreaksBeforeTheImageWhenItDoesNotFit() {
        QuestionTextView view = new QuestionTextView(app);
        String markup = "Fill " + BLANK + " and see " + IMAGE;
        // Room for the text and the 80dp blank, plus 50dp: the 100dp image must go to a new line.
        int textWidth = width(view, "Fill ") + width(view, " ") + width(view, "and ") + width(view, "see ");
        // With text width T, the page is T + 80dp + 50dp. After the text and the 80dp blank, 50dp
        // is left, which is less than the 100dp image, so the image must move to a second line.
        int pageWidth = textWidth + Dimens.DP * 80 + Dimens.DP * 50;

        view.getBuilder(markup).setPageWidth(pageWidth).setEditable(true).commit();

        LayoutElement page = view.getPageBlock();
        assertNotNull(page);
        List<LineItem> lines = page.getChildren();
        assertEquals(2, lines.size());
        assertEquals("Fill  and see ", textOf(lines.get(0)));
        assertEquals(1, count(lines.get(0), PageBlock.class));
        assertEquals(0, count(lines.get(0), ImageBlock.class));
        assertEquals(1, lines.get(1).getChildren().size());
        assertTrue(lines.get(1).getChildren().get(0) instanceof ImageBlock);
        // the second line starts below the first one, and no line is wider than the page
        assertTrue(lines.get(1).getTop() >= lines.get(0).getTop() + lines.get(0).getContentHeight());
        for (LineItem line : lines) {
            assertTrue(line.getContentWidth() <= pageWidth);
        }
        // the image line is at least as high as the 60dp image
        assertTrue(lines.get(1).getContentHeight() >= Dimens.DP * 60);

        // with room for the image too, everything stays on one line
        view.getBuilder(markup).setPageWidth(pageWidth + Dimens.DP * 100).setEditable(true).commit();
        // With 100dp more, 150dp is left after the blank, which holds the 100dp image, so
        // everything fits on one line.
        assertEquals(1, view.getPageBlock().getChildren().size());
        assertEquals(1, count(view.getPageBlock().getChildren().get(0), ImageBlock.class));
    }

    @Test
    public void longTextBreaksBetweenWordsAndKeepsItsOrder() {
        QuestionTextView view = new QuestionTextView(app);
        String text = "one two three four five six seven eight nine ten";
        // The page holds "one two three " plus 1dp, too little for "four", so most lines carry
        // three words or fewer.
        int pageWidth = width(view, "one two three ") + Dimens.DP;

        view.getBuilder(text).setPageWidth(pageWidth).commit();

        List<LineItem> lines = view.getPageBlock().getChildren();
        assertTrue(lines.size() > 1);
        StringBuilder joined = new StringBuilder();
        for (LineItem line : lines) {
            assertTrue(line.getContentWidth() <= pageWidth);
            // a line never ends inside a word
            String lineText = textOf(line);
            // Only the last line may end without a trailing space.
            assertTrue(lineText, lineText.endsWith(" ") || line == lines.get(lines.size() - 1));
            joined.append(lineText);
        }
        // Joining all the lines must rebuild the exact input, so no character is lost or added at
        // a break.
        assertEquals(text, joined.toString());
    }

    @Test
    public void textTypedIntoATappedBlankIsTheReportedAnswer() {
        FrameLayout root = new FrameLayout(app);
        QuestionTextView view = new QuestionTextView(app);
        root.addView(view);
        // Passing root and the key "q1" ties the builder to them, and binding the same pair again
        // below must return this same builder.
        CYSinglePageView.Builder builder = view.getBuilder(root, "q1", "1 + 1 = " + BLANK);
        builder.setPageWidth(Dimens.DP * 300).setEditable(true).commit();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Dimens.DP * 300, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring and laying out give the blank its bounds, which the tap needs.
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        assertTrue(view.getMeasuredHeight() > 0);

        List<PageItem> items = view.getPageItems();
        assertEquals(1, items.size());
        PageBlock blank = (PageBlock) items.get(0);
        // The page index comes from the blank tag's id, which is 1.
        assertEquals(1, blank.getPageIndex());
        assertFalse(blank.isSelected());

        // the child taps the blank
        Rect bounds = blank.getBounds();
        tap(view, bounds.centerX(), bounds.centerY());
        assertTrue(blank.isSelected());
        assertSame(blank, view.getFocusedItem());

        // and types the answer into it
        blank.setPageText("2");
        // The typed text is stored in the config's FormulaInfo for id 1 as well as in the blank's
        // label.
        assertEquals("2", view.getConfig().getFormulaInfo(1).getLabel());
        assertEquals("2", blank.getLabel());

        // binding the same question again keeps the typed answer
        CYSinglePageView.Builder again = view.getBuilder(root, "q1", "1 + 1 = " + BLANK);
        assertSame(builder, again);
        // Committing the cached builder again must keep the earlier label.
        again.commit();
        assertEquals("2", ((PageBlock) view.getPageItems().get(0)).getLabel());
    }

    @Test
    public void readOnlyBlankDoesNotTakeTheFocus() {
        QuestionTextView view = new QuestionTextView(app);
        view.getBuilder("x = " + BLANK).setPageWidth(Dimens.DP * 300).setEditable(false).commit();
        view.measure(View.MeasureSpec.makeMeasureSpec(Dimens.DP * 300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        PageBlock blank = (PageBlock) view.getPageItems().get(0);
        Rect bounds = blank.getBounds();
        // The blank is not editable, so the tap at its centre must leave nothing focused.
        tap(view, bounds.centerX(), bounds.centerY());
        assertEquals(null, view.getFocusedItem());
    }

    @Test
    public void blankTagWithAStrayQuoteIsStillABlankWithItsId() {
        // the blank questions write their blanks like this when the question has no markup
        QuestionTextView view = new QuestionTextView(app);
        // Each tag has a stray quote after 26 and is not valid JSON, yet both must still become
        // blanks with ids 1 and 2.
        view.getBuilder("#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\",\"size\": 26\"}#"
                + "#{\"type\":\"blank\",\"id\":2,\"class\":\"fillin\",\"size\": 26\"}#")
                .setPageWidth(Dimens.DP * 300).setEditable(false).commit();

        List<PageItem> items = view.getPageItems();
        assertEquals(2, items.size());
        assertEquals(1, items.get(0).getPageIndex());
        assertEquals(2, items.get(1).getPageIndex());
    }

    @Test
    public void blankGrowsToShowALongAnswer() {
        QuestionTextView view = new QuestionTextView(app);
        String answer = "a rather long answer, a rather long answer, a rather long answer, a rather long answer";
        CYSinglePageView.Builder builder = view.getBuilder("x = " + BLANK);
        // A 3000dp page keeps the page width from limiting how wide the blank can grow.
        builder.setPageWidth(Dimens.DP * 3000).setEditable(false);
        builder.setBlank(1, new FormulaInfo(0xff00b0ff, answer));
        builder.commit();

        PageBlock blank = (PageBlock) view.getPageItems().get(0);
        assertEquals(answer, blank.getLabel());
        // The blank must grow past the 80dp it takes when empty, to at least the answer's measured
        // width.
        assertTrue(blank.getContentWidth() > Dimens.DP * 80);
        assertTrue(blank.getContentWidth() >= width(view, answer));
    }

    @Test
    public void answerIsWrittenIntoTheBlankOfItsTemplate() {
        String template = "a" + "#{\"type\":\"blank\",\"id\":2}#" + "b";
        // The blank tag between a and b is replaced by the answer when its id matches.
        assertEquals("axb", TemplateUtils.fillBlank(template, "2", "x"));
        // a template whose blank has another id still shows the answer
        assertEquals("ayb", TemplateUtils.fillBlank(template, "7", "y"));
    }

    @Test
    public void centredParagraphIsPlacedInTheMiddleOfThePage() {
        QuestionTextView view = new QuestionTextView(app);
        int pageWidth = Dimens.DP * 300;
        view.getBuilder("#{\"type\":\"para_begin\",\"style\":\"math_text\",\"align\":\"mid\"}#hello"
                + "#{\"type\":\"para_end\"}#next").setPageWidth(pageWidth).commit();

        List<LineItem> lines = view.getPageBlock().getChildren();
        // the paragraph ends its line, so the text after it starts a new one
        assertEquals(2, lines.size());
        Block hello = lines.get(0).getChildren().get(0);
        // The free space is the page width minus the paragraph's width. For a 300 px page and a 40
        // px word, free is 260 and left should be about 130; the 1 px tolerance covers integer
        // rounding.
        int free = pageWidth - hello.getTotalWidth();
        assertTrue(Math.abs(hello.getLeft() - free / 2) <= 1);
        // The text after para_end starts at the left edge, so the centring applies only inside the
        // paragraph.
        assertEquals(0, lines.get(1).getChildren().get(0).getLeft());
    }

    @Test
    public void matchQuestionReportsTheLinksLoadedIntoIt() {
        QuestionTextView view = new QuestionTextView(app);
        String match = "#{\"type\":\"match\",\"left\":[{\"id\":1,\"content\":\"cat\"},{\"id\":2,\"content\":\"dog\"}],"
                + "\"right\":[{\"id\":3,\"content\":\"mao\"},{\"id\":4,\"content\":\"gou\"}]}#";
        CYSinglePageView.Builder builder = view.getBuilder(match).setPageWidth(Dimens.DP * 300).setEditable(false);
        builder.commit();
        assertTrue(view.getPageBlock().getBlocks().get(0) instanceof MatchView);

        // the child linked cat-mao (right) and dog-mao (wrong)
        builder.setVariable(300, "{\"rightAnswer\":{\"1\":[3],\"2\":[4]},\"userAnswer\":{\"1\":[3],\"2\":[3]}}");

        // Key 300 reports the child's links unchanged.
        assertEquals("{\"1\":[3],\"2\":[3]}", builder.getEditableValue(300).getValue());
        // Key 303 reports each link as left id, right id and correctness, with the pairs separated
        // by semicolons: 1 to 3 is right and 2 to 3 is wrong.
        assertEquals("1,3,true;2,3,false", builder.getEditableValue(303).getValue());
    }

    private static void tap(View view, float x, float y) {
        // Sends a down and an up at the same point 50 ms apart. Both events are recycled after
        // dispatch, since obtain takes them from a shared pool.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
