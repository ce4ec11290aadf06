/*
 * Mutable holder for one TextView. The int constructor argument is ignored.
 */
package app.ui;

import android.widget.TextView;

public final class TextHolder {
    public TextView text;

    public TextHolder(int i) {
        this();
    }

    private TextHolder() {
    }
}
