/*
 * Checks two rules: RdServiceErrors messages for single codes and for code groups, and the
 * VersionComparator ordering of dotted versions.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RulesTest
{
    @Test
    public void errorTextsFollowTheCodeGroups() {
        assertEquals("Invalid value for fCount", RdServiceErrors.getErrorMessage(120));
        assertEquals("Capture Failed (-2131)", RdServiceErrors.getErrorMessage(-2131));
        assertEquals("Place finger properly", RdServiceErrors.getErrorMessage(-2121));
        assertEquals("Environment configuration not match", RdServiceErrors.getErrorMessage(-2112));
    }

    @Test
    public void versionsCompareByNumberThenSuffix() {
        VersionComparator comparator = new VersionComparator();
        assertTrue(comparator.compare("1.3.1", "1.3.0") > 0);
        // Parts compare as numbers, so 3 is below 10; "1.3" equals "1.3.0", and a plain version
        // ranks above the same version with a letter suffix.
        assertTrue(comparator.compare("1.3.0", "1.10.0") < 0);
        assertEquals(0, comparator.compare("1.3", "1.3.0"));
        assertTrue(comparator.compare("1.3.0", "1.3.0a") > 0);
    }
}
