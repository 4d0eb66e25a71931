/*
 * Checks that ErrorCodeMapper.mapErrorCode sends both 22 and 3328 to -3301 and returns any other
 * code, -3301 included, unchanged.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeMapperTest {

    @Test
    public void collapsesTheTwoCodesAndPassesOthers() {
        assertEquals(-3301, ErrorCodeMapper.mapErrorCode(22));
        assertEquals(-3301, ErrorCodeMapper.mapErrorCode(3328));
        assertEquals(23, ErrorCodeMapper.mapErrorCode(23));
        assertEquals(-3301, ErrorCodeMapper.mapErrorCode(-3301));
    }
}
