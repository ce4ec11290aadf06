/*
 * Inflates the home layout with no parent and checks that the URL text and the device-status image
 * are found by id.
 */
package com.rentevan.core.rdservice;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.rentevan.mfs110.rdservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest
{
    @Test
    public void homeLayoutInflatesWithItsViews() {
        View home = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_home, null);
        assertNotNull(home.findViewById(R.id.tvUrl));
        assertNotNull(home.findViewById(R.id.imgDeviceStatus));
    }
}
