package androidx.appcompat.widget;

import android.view.View;
import android.widget.AdapterView;

import com.rentevan.core.rdservice.SettingsActivity;

/**
 * Environment spinner of the settings dialog: the chosen code becomes previousEnv, which Save
 * compares with the stored selectedEnv.
 */
public final class EnvSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingsActivity activity;

    public EnvSelectedListener(int mode, SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.previousEnv = activity.envNames[position];
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
