/*
 * Splits a version string into dot-separated parts, one per next() call. Each part is read as a
 * leading run of ASCII digits plus the remaining text before the next dot. next() returns false
 * once position reaches the end. Example: "10rc1.2" yields 10 with "rc1", then 2 with an empty
 * suffix, then false.
 */
package app.device;

public final class VersionParser
{
    public int position;
    public long numericValue;
    public String suffix;
    public final String versionString;
    public final int length;

    public VersionParser(final String versionString) {
        if (versionString != null) {
            this.versionString = versionString;
            this.length = versionString.length();
            return;
        }
        throw new IllegalArgumentException("versionString is null");
    }

    public final boolean next() {
        // Reset so values from the previous part never carry over into this one.
        this.numericValue = 0;
        this.suffix = "";
        final int position = this.position;
        final int length = this.length;
        if (position >= length) {
            return false;
        }
        while (this.position < length) {
            final int c = this.versionString.charAt(this.position);
            // Only ASCII digits count toward the number. A run of more than 18 digits can
            // overflow long, because nothing here checks for it.
            if (c < 48 || c > 57) {
                break;
            }
            // c - 48 turns a digit character into its value, so "12" gives 1*10+2 = 12.
            this.numericValue = this.numericValue * 10 + c - 48;
            ++this.position;
        }
        final int position2 = this.position;
        while (this.position < length && this.versionString.charAt(this.position) != '.') {
            ++this.position;
        }
        this.suffix = this.versionString.substring(position2, this.position);
        // Skips the dot so the next call starts on the following part. "1..2" therefore yields a
        // middle part of 0 with no suffix, while "1." yields one part and then false.
        if (this.position < length) {
            ++this.position;
        }
        return true;
    }
}
