/*
 * Checks ParentUtil's phone and password validators against one valid value and several invalid
 * ones each.
 */
package cn.cyvorio.rc.parent.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The login and forgot-password forms enable submit by these rules: an 11-digit mobile starting with 1, 6-20 word characters. */
public class ParentUtilTest {
    @Test
    public void aPhoneIsElevenDigitsStartingWithOne() {
        assertTrue(ParentUtil.isValidPhone("13800000001"));
        // Rejected because the number starts with 2, not 1.
        assertFalse(ParentUtil.isValidPhone("23800000001"));
        // Ten digits, one short.
        assertFalse(ParentUtil.isValidPhone("1380000000"));
        // Separators are rejected even though the digits would pass.
        assertFalse(ParentUtil.isValidPhone("138-0000-0001"));
    }

    @Test
    public void aPasswordIsSixToTwentyWordCharacters() {
        assertTrue(ParentUtil.isValidPassword("parent123"));
        // Five characters, one below the minimum of six.
        assertFalse(ParentUtil.isValidPassword("abc12"));
        // Twenty-one characters, one over the maximum of twenty.
        assertFalse(ParentUtil.isValidPassword("abcdefghij0123456789x"));
        // A space is not a word character.
        assertFalse(ParentUtil.isValidPassword("pass word"));
    }
}
