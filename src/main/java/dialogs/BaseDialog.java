/*
 * Base for simple form dialogs: the constructor builds an untitled window holding a vertical
 * LinearLayout, and subclass code appends text, inputs and buttons through helpers that each add
 * the view and return it, so views appear top to bottom in call order.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain dialog window: one column of views added in order, built in the constructor so callers can
 * use the fields right after show().
 */
abstract class BaseDialog extends Dialog {
    /**
     * The content view; every helper appends here.
     */
    final LinearLayout layout;

    BaseDialog(Context context) {
        super(context);
        // Must come before setContentView, otherwise requesting the window feature throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, not dp, so its size varies with screen density.
        layout.setPadding(48, 32, 48, 32);
        setContentView(layout);
    }

    /**
     * Generic so helpers get back the concrete view type without a cast.
     */
    final <T extends View> T add(T view) {
        layout.addView(view);
        return view;
    }

    final TextView text(String text) {
        TextView view = add(new TextView(getContext()));
        view.setText(text);
        return view;
    }

    final EditText input(String hint, int inputType) {
        EditText view = add(new EditText(getContext()));
        view.setHint(hint);
        // Takes InputType flags, for example TYPE_CLASS_TEXT combined with
        // TYPE_TEXT_VARIATION_PASSWORD.
        view.setInputType(inputType);
        return view;
    }

    final Button button(String text) {
        Button view = add(new Button(getContext()));
        view.setText(text);
        return view;
    }
}
