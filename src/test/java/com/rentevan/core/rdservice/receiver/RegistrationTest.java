package com.rentevan.core.rdservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.Phone;
import stubs.ShadowMIDFingerL1Native;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest
{
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.close();
    }

    private List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(phone.app).getShownToasts()) {
            texts.add(ShadowToast.getTextOfLatestToast());
        }
        return texts;
    }

    @Test
    public void attachRegistersTheScannerAndHomeShowsIt() throws Exception {
        phone.launch();
        phone.waitFor(() -> false, 1600);
        ShadowMIDFingerL1Native.Device device = phone.plugScanner("2024LT000001");
        long t = System.currentTimeMillis();
        assertTrue(phone.screen(), phone.waitFor(() -> ShadowToast.showedToast("Device is ready to use."), 30000));
        System.out.println("took " + (System.currentTimeMillis() - t));
        System.out.println(phone.screen());
        for (String x : new String[]{"Requesting for register device.\nPlease do not disconnect device.","You have successfully converted aadhaar L1 registered device.","Please wait for a moment..."}) System.out.println(x+" "+ShadowToast.showedToast(x));
        assertEquals(phone.server.enrol("2024LT000001").dc, device.code);
    }
}
