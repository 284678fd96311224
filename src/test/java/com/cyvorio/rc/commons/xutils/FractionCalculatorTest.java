package com.cyvorio.rc.commons.xutils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Answers in the fraction questions are compared as reduced fractions parsed from what the child wrote. */
public class FractionCalculatorTest {
    @Test
    public void aPercentWithADecimalPartIsAFraction() {
        assertEquals("1/8", FractionCalculator.parseNumber("12.5%"));
        assertEquals("1/4", FractionCalculator.parseNumber("25%"));
    }
}
