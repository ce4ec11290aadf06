/*
 * Orders two version strings by walking them in step, with one VersionParser for each. Parts
 * compare by their leading number first. Then a part with no text suffix ranks above one with a
 * suffix, and after that suffixes compare as strings. Trailing parts on the longer version matter
 * only if non-zero, so "1.0" equals "1". Any exception, such as one from a non-String argument,
 * makes the result 0.
 */
package app.device;

import java.util.Comparator;

public final class VersionComparator implements Comparator
{
    @Override // java.util.Comparator
    public final int compare(Object object, Object object2) {
        try {
            final String first = (String) object;
            final String second = (String) object2;
            final VersionParser versionParser = new VersionParser(first);
            final VersionParser versionParser2 = new VersionParser(second);
            // Example: "1.2" against "1.10" compares 2 with 10 and returns -1, even though "2"
            // sorts after "10" as text.
            while (versionParser.next()) {
                if (!versionParser2.next()) {
                    // remaining parts of the longer version only count when non-zero
                    do {
                        final long number = versionParser.numericValue;
                        final String suffix = versionParser.suffix;
                        if (number != 0 || suffix.length() != 0) {
                            return 1;
                        }
                    } while (versionParser.next());
                    return 0;
                }
                final long number = versionParser.numericValue;
                final String suffix = versionParser.suffix;
                final long number2 = versionParser2.numericValue;
                final String suffix2 = versionParser2.suffix;
                if (number < number2) {
                    return -1;
                }
                if (number > number2) {
                    return 1;
                }
                // Example: "1.0a" against "1.0" finds both numbers 0 and only the second without a
                // suffix, so the result is -1.
                int noSuffix;
                if (suffix.length() == 0) {
                    noSuffix = 1;
                }
                else {
                    noSuffix = 0;
                }
                int noSuffix2;
                if (suffix2.length() == 0) {
                    noSuffix2 = 1;
                }
                else {
                    noSuffix2 = 0;
                }
                if (noSuffix != 0 && noSuffix2 != 0) {
                    continue;
                }
                // a part without suffix ranks above one with a suffix
                if (noSuffix != 0) {
                    return 1;
                }
                if (noSuffix2 != 0) {
                    return -1;
                }
                // String.compareTo returns a character or length difference, so this can be any
                // non-zero int, not only -1 or 1.
                final int compared = suffix.compareTo(suffix2);
                if (compared != 0) {
                    return compared;
                }
            }
            // Reached when the first version has no parts left. Example: "2" against "2.0.1" finds
            // 1 in the third part and returns -1.
            if (versionParser2.next()) {
                do {
                    final long number = versionParser2.numericValue;
                    final String suffix = versionParser2.suffix;
                    if (number != 0 || suffix.length() != 0) {
                        return -1;
                    }
                } while (versionParser2.next());
                return 0;
            }
        }
        catch (Exception ex) {
            // A ClassCastException from a non-String argument or an IllegalArgumentException from
            // a null one ends here, and the two values then compare as equal.
            ex.getMessage();
        }
        return 0;
    }
}
