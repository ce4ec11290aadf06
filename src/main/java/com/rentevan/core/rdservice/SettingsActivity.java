/*
 * Presents a five-entry settings list and carries out each entry: a USB host check, a service
 * refresh, a restart via a stop broadcast and delayed RefreshRunnable, a support screen, and proxy
 * preference editing. onPermissionsGranted sets ready, and onCreate builds the list, clients and
 * receiver only if ready is already true. The environment, proxy and USB dialogs are held in
 * fields, and the first two also have flags, so onConfigurationChanged can reload the layout and
 * reopen whichever was visible. onStop closes the environment and proxy dialogs and clears their
 * flags. List taps are throttled to one accepted tap per two seconds.
 */
package com.rentevan.core.rdservice;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ScreenReceiver;
import androidx.appcompat.widget.EnvSelectedListener;

import app.ui2.NotificationHelper;
import app.ui2.PermissionActivity;
import app.database.ClientDatabase;
import app.device.CaptureSettings;
import app.device.DeviceClient;
import app.ui.CustomSettingsAdapter;
import app.ui.DismissFlagReset;
import app.ui.RefreshRunnable;
import app.ui.SettingsClickListener;
import app.ui.ShowTestResultRunnable;

import com.rentevan.mfs110.rdservice.R;
import com.rentevan.midfingerl1.MIDFingerL1Native;

import dialogs.CancelDialog;
import dialogs.EnvDialog;
import dialogs.MessageDialog;
import dialogs.ProxyDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class SettingsActivity extends PermissionActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public ClientDatabase clientDatabase;
	public boolean ready = false;
	/**
	 * elapsedRealtime of the last accepted list tap; 0 lets the first tap through once the device
	 * has been up for more than two seconds.
	 */
	public long lastClickTime = 0;
	public EnvDialog envDialog;
	public String[] envNames;
	public String  selectedEnv;
	public DeviceClient deviceClient;
	public ProxyDialog proxyDialog;
	public MessageDialog refreshDialog = null;
	public final ScreenReceiver settingsReceiver = new ScreenReceiver(7, this);
	public int portalTapCount = 0;
	public static final int DEFAULT_VALUE = 0;
	/**
	 * Copy of selectedEnv taken each time showEnvDialog opens.
	 */
	public String previousEnv;
	public long tapRunStartTime = 0;
	public boolean envDialogShown = false;
	public boolean proxyDialogShown = false;
	public CancelDialog usbDialog;

	@Override
	public final void onPermissionsGranted()
	{
		try
		{
			// setupList handles its own exceptions, so ready is set and the client is created
			// unless the DeviceClient constructor itself throws. clientDatabase is not created
			// here.
			setupList();
			deviceClient = new DeviceClient(getApplicationContext());
		} catch (Exception e)
		{
			e.getMessage();
		}
		ready = true;
	}

	/**
	 * The field is nulled after dismissal, so repeated calls do nothing.
	 */
	public final void dismissRefreshDialog()
	{
		try
		{

			if(refreshDialog!=null)
			{
				refreshDialog.dismiss();
				refreshDialog = null;
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Re-inflating the layout discards the old views, so setupList has to rewire the list and
		// back button; that only happens when ready.
		setContentView(R.layout.activity_settings);
		try
		{
			if (ready) {
				deviceClient = new DeviceClient(getApplicationContext());
				setupList();
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}

		// reopen dialogs that were visible before the layout was reloaded
		try
		{
			// envDialogShown is cleared only when a dialog existed to dismiss; showEnvDialog sets
			// it again either way.
			if(envDialogShown)
			{
				try
				{
					if(envDialog!=null)
					{
						envDialog.dismiss();
						envDialogShown = false;
						envDialog = null;
					}
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				showEnvDialog();
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}

		try
		{
			// The proxy dialog is reopened if the flag is set or it is still showing. The new
			// dialog's fields are refilled from saved preferences, not copied from the old dialog.
			if(proxyDialogShown || (proxyDialog!=null && proxyDialog.isShowing()))
			{
				try
				{
					if(proxyDialog!=null)
					{
						proxyDialog.dismiss();
						proxyDialogShown = false;
					}
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				showProxyDialog();
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
		// The USB dialog has no flag. It is rebuilt only while still showing, repeating the
		// host-feature check from list entry 0.
		if(usbDialog!=null)
		{
			if(usbDialog.isShowing())
			{
				usbDialog.dismiss();
				try
				{
					boolean usbFeatureSupport =getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
					usbDialog = new CancelDialog(this,1);
					usbDialog.show();
					if(usbFeatureSupport)
					{
						usbDialog.messageView.setText(getString(R.string.usb_host_support));
					}
					else
					{
						usbDialog.messageView.setText(getString(R.string.usb_host_not_support));
					}
				}
				catch (Exception e)
				{
					e.getMessage();
				}
			}
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore repeated taps within two seconds
		if ((SystemClock.elapsedRealtime() - lastClickTime) < 2000) return;
		// The timestamp moves only on accepted taps. Example: taps at 10000 ms and 11500 ms give
		// accept then reject, and a tap at 12100 ms is accepted because it is 2100 ms after the
		// last accepted one.
		lastClickTime = SystemClock.elapsedRealtime();

		// Positions follow the order of the list built in setupList, so changing that list means
		// changing these cases.
		switch (position) {
			case 0:
				try {
					boolean usbFeatureSupport =getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
					usbDialog = new CancelDialog(this,1);
					usbDialog.show();
					if(usbFeatureSupport)
					{
						usbDialog.messageView.setText(getString(R.string.usb_host_support));

					}
					else
					{
						usbDialog.messageView.setText(getString(R.string.usb_host_not_support));
					}
				}
				catch (Exception e)
				{
					e.getMessage();
				}
			break;

			case 1:
				// Refresh and restart are refused with a toast while CaptureSettings.usePreview is
				// set.
				if (!CaptureSettings.usePreview) {
					try {
						// Shows the wait message first, then releases the native device, clears
						// every table and broadcasts for device discovery. clientDatabase is
						// assigned only in onCreate's ready branch; any exception here, a null
						// field included, lands in the catch below.
						runOnUiThread(new ShowTestResultRunnable(this, "Refreshing RDService. Please wait...", 0));
						MIDFingerL1Native.UninitDevice();
						clientDatabase.clearAllTables();
						deviceClient.sendFindDeviceBroadcast();
					} catch (Exception e) {
						// No device update will close the wait dialog now.
						dismissRefreshDialog();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "capture is running.",
							Toast.LENGTH_SHORT).show();
				}

				break;
			case 2:
				if (!CaptureSettings.usePreview) {
					runOnUiThread(new ShowTestResultRunnable(this, "Restarting Service. Please wait...", 0));
					// The stop broadcast reaches only receivers holding the signature permission.
					// RefreshRunnable mode 0 then runs 3000 ms later on a Handler bound to the
					// current thread's looper.
					sendBroadcast(new Intent("com.rentevan.l1.rdservice.STOP_FOREGROUND"),"com.rentevan.mfs110.rdservice.permission.signature");
					new Handler().postDelayed(new RefreshRunnable(this, 0), 3000);
				}
				else
				{
					Toast.makeText(getApplicationContext(), "capture is running.", Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:try {
					startActivity(new Intent(this, AboutUsActivity.class));
				}catch (Exception e) {
					e.getMessage();
				}
				break;

			case 4:
				showProxyDialog();
				break;
		}
	}

	@Override
	public final void onStop() {
		// Dialogs are closed before super.onStop, and only the environment dialog depends on
		// ready. Clearing the flags here means a later configuration change will not reopen them.
		if (ready && envDialogShown)
		{
			try
			{
				if(envDialog!=null)
				{
					envDialog.dismiss();
					envDialogShown = false;
					envDialog = null;
				}
			}
			catch (Exception e)
			{
				e.getMessage();
			}
		}
		try
		{
			if(proxyDialogShown)
			{
				try
				{
					if(proxyDialog!=null)
					{
						proxyDialog.dismiss();
						proxyDialogShown = false;
					}
				}
				catch (Exception e)
				{
					e.getMessage();
				}
			}
		}
		catch (Exception e)
		{
			e.getMessage();
		}
			super.onStop();

	}

	/**
	 * The header view serves as a Spinner over envNames, preselected at the client's current
	 * environment. Arrays.binarySearch assumes envNames is sorted and returns a negative index
	 * when the value is missing. The message view shows the stored quality preference, or 60 if
	 * unset.
	 */
	public final void showEnvDialog()
	{
			try
			{
				envDialogShown = true;
				envDialog = new EnvDialog(this,0);
				envDialog.show();
				envDialog.positiveButton.setVisibility(View.GONE);
				ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.env_spinner_layout, R.id.textView, this.envNames);
				((Spinner) envDialog.headerView).setAdapter(adapter);
				this.selectedEnv = deviceClient.getEnvironment();
				this.previousEnv = selectedEnv;
				((Spinner) envDialog.headerView).setSelection(Arrays.binarySearch(this.envNames, selectedEnv));
				adapter.notifyDataSetChanged();
				try
				{
					envDialog.messageView.setText(String.valueOf(DeviceClient.managementPrefs.getInt("quality", 60)));
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				((Spinner) envDialog.headerView).setOnItemSelectedListener(new EnvSelectedListener(2, this));
				envDialog.negativeButton.setOnClickListener(new SettingsClickListener(this, 0));
				envDialog.positiveButton.setOnClickListener(new SettingsClickListener(this, 1));
			}
			catch (Exception e)
			{
				e.getMessage();
			}
	}


	/**
	 * Looks its views up in the current layout, so it must run after setContentView. Each call
	 * installs a fresh adapter and listeners, which is what lets onConfigurationChanged call it
	 * again.
	 */
	public final void setupList() {
		try {
			ImageView imgBack = findViewById(R.id.imgBack);
			ListView listView = findViewById(R.id.lvSettings);
			RelativeLayout relLayout = findViewById(R.id.rlSettings);
			relLayout.setOnClickListener(new SettingsClickListener(this, 6));
			imgBack.setOnClickListener(this);

			ArrayList<String> settings = new ArrayList<>();
			settings.add("USB Diagnostic");
			settings.add("Refresh RDService");
			settings.add("Restart HTTP / HTTPS Service");
			settings.add("Support");
			settings.add("Proxy Settings");

			CustomSettingsAdapter customSettingsAdapter = new CustomSettingsAdapter(getApplicationContext(), settings);
			listView.setAdapter(customSettingsAdapter);
			listView.setOnItemClickListener(this);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.imgBack) {
				onBackPressed();
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}


	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		envNames = getResources().getStringArray(R.array.arr_env);
		// Unless ready is already true here, only the layout and environment names are set up; no
		// receiver is registered.
		if(ready)
		{
			try
			{
				setupList();
				clientDatabase = new ClientDatabase(getApplicationContext());
				deviceClient = new DeviceClient(getApplicationContext());
			} catch (Exception e) {
				e.getMessage();
			}
			// API 33 and newer register through NotificationHelper, while older versions limit
			// senders to holders of the signature permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				NotificationHelper.registerScannerReceiver(this, settingsReceiver, new IntentFilter("com.rentevan.l1.rdservice.device.UPDATE"));
			} else {
				registerReceiver(settingsReceiver, new IntentFilter("com.rentevan.l1.rdservice.device.UPDATE"),"com.rentevan.mfs110.rdservice.permission.signature", null);
			}
		}

	}



	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		try
		{
			// If unregisterReceiver throws, for example because onCreate never registered it, the
			// three assignments after it are skipped.
			unregisterReceiver(settingsReceiver);
			deviceClient = null;
			clientDatabase = null;
			envNames = null;
		} catch (Exception e) {
			e.getMessage();
		}
	}



	/**
	 * proxyDialogShown is set before construction, and DismissFlagReset is attached as the dismiss
	 * listener. Fields default to empty strings and an unchecked box when no preference is stored.
	 * The save, test, reset and close buttons use SettingsClickListener modes 2, 5, 3 and 4.
	 */
	public final void showProxyDialog()
	{
			try
			{
				proxyDialogShown = true;
				proxyDialog = new ProxyDialog(this);
				proxyDialog.show();
				proxyDialog.proxyIpInput.setText(DeviceClient.managementPrefs.getString("ProxyIp", ""));
				proxyDialog.proxyPortInput.setText(DeviceClient.managementPrefs.getString("ProxyPort", ""));
				proxyDialog.userNameInput.setText(DeviceClient.managementPrefs.getString("UserName", ""));
				proxyDialog.passwordInput.setText(DeviceClient.managementPrefs.getString("ProxyPassword", ""));
				proxyDialog.proxyEnabledCheck.setChecked(DeviceClient.managementPrefs.getBoolean("ProxySettings", false));
				proxyDialog.setOnDismissListener(new DismissFlagReset(this));
		        proxyDialog.saveButton.setOnClickListener(new SettingsClickListener(this, 2));
		        proxyDialog.testButton.setOnClickListener(new SettingsClickListener(this, 5));
		        proxyDialog.resetButton.setOnClickListener(new SettingsClickListener(this, 3));
		        proxyDialog.closeButton.setOnClickListener(new SettingsClickListener(this, 4));
			}
			catch (Exception e)
			{
				e.getMessage();
			}
	}


}
