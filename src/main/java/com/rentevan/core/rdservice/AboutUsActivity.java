/*
 * Shows an about screen whose back image closes it and whose phone text opens the dialer. The
 * layout is inflated on create and again on every configuration change. View lookup and click
 * wiring wait until onPermissionsGranted has run once and set viewsBound. From then on each
 * re-inflation binds again, because listeners set on the old views don't carry over to the new
 * ones. The activity itself handles both clicks, telling them apart by view id.
 */
package com.rentevan.core.rdservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevan.mfs110.rdservice.R;

import app.ui2.PermissionActivity;

public class AboutUsActivity extends PermissionActivity implements View.OnClickListener {

    public TextView phoneView;
    public ImageView imageBack;
    /**
     * Stays false until onPermissionsGranted runs, so inflations before that leave the views
     * unbound.
     */
    public boolean viewsBound = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_aboutus);
        if (viewsBound) {
            bindViews();
        }
    }

    @Override
    public final void onPermissionsGranted() {
        try {
            bindViews();
        } catch (Exception e) {
            String message = e.getMessage();
        }
        // Set even if binding threw, so later configuration changes keep retrying the bind.
        viewsBound = true;
    }

    @Override
    public final void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The fresh layout replaces the old views, which is why the bind below is repeated.
        setContentView(R.layout.acitivity_aboutus);
        if (viewsBound) {
            bindViews();
        }
    }

    public final void bindViews() {
        try {
            imageBack = findViewById(R.id.imgBack);
            phoneView = findViewById(R.id.tvPhone);

            imageBack.setOnClickListener(this);
            phoneView.setOnClickListener(this);

        } catch (Exception e) {
            String message = e.getMessage();
        }
    }

    @SuppressLint({"MissingPermission", "NonConstantResourceId"})
    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            switch (id) {
                case R.id.imgBack: {
                    onBackPressed();
                    break;
                }
                case R.id.tvPhone: {
                    try {
                        // ACTION_DIAL only fills in the dialer and places no call, so it needs no
                        // call permission.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01234567890"));
                        startActivity(intent);
                    } catch (Exception e) {
                        String message = e.getMessage();
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            String message = e.getMessage();
        }
    }
}
