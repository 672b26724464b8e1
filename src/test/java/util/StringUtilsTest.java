/*
 * Checks that buildUrl joins its parts and leaves out a null middle part, so the result has no
 * "null" in it.
 */
package util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void buildUrlLeavesOutANullPart() {
        assertEquals("http://www.school.example/jsonPDO/studentWeekday.php",
                StringUtils.buildUrl("http://www.school.example", null, "/jsonPDO/studentWeekday.php"));
    }
}
