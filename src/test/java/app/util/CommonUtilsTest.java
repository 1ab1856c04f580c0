/*
 * Checks the conversion of amounts into Chinese capital numerals and the small helpers for numbers
 * and comma lists.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

public class CommonUtilsTest {

    @Test
    public void amountsInChineseCapitals() {
        assertEquals("壹仟贰佰叁拾肆元整", CommonUtils.toChineseAmount("1234"));
        assertEquals("壹仟贰佰叁拾肆元伍角", CommonUtils.toChineseAmount("1,234.5"));
        // A zero between the ten-thousands digit and the units digit shows once as 零, and a whole
        // amount of yuan ends with 整.
        assertEquals("壹万零伍元整", CommonUtils.toChineseAmount("10005"));
        assertEquals("壹亿元整", CommonUtils.toChineseAmount("100000000"));
        assertEquals("伍分", CommonUtils.toChineseAmount("0.05"));
        assertEquals("零元整", CommonUtils.toChineseAmount("0"));
    }

    @Test
    public void numbersAndCommaLists() {
        assertEquals(12, CommonUtils.parseIntSafe("12"));
        // Text that is not a whole number gives 0 instead of an exception, and a trailing comma
        // adds no empty entry.
        assertEquals(0, CommonUtils.parseIntSafe("12a"));
        assertEquals(Arrays.asList("1", "2"), CommonUtils.splitByComma("1,2,"));
        assertEquals("1,2", CommonUtils.joinWithComma(Arrays.asList("1", "2")));
    }
}
