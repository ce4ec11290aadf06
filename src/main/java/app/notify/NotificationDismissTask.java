/*
 * Runs one notification step for a NotificationIntentService, chosen by mode. Mode 0 hands the
 * FCM_PAYLOAD extra to ErrorLogger.decode and then records the UNIQUE_ID extra in the service's
 * actionCount. Every other mode records that id and cancels the notification with it.
 */
package app.notify;

import common.ErrorLogger;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rentevan.core.rdservice.receiver.NotificationIntentService;

public final class NotificationDismissTask implements Runnable {
	public final int mode;
	public final NotificationIntentService service;
	public final Intent intent;
	
	public NotificationDismissTask(final NotificationIntentService service, final Intent intent, final int mode) {
		this.mode = mode;
		this.service = service;
		this.intent = intent;
	}
	
	@Override
	public final void run() {
		switch (mode) {
			case 0:
				try {
					ErrorLogger.decode(intent.getSerializableExtra("FCM_PAYLOAD"));
					// Runs only if decode returns normally; if it throws, actionCount keeps its
					// old value.
					service.actionCount = intent.getIntExtra("UNIQUE_ID", 0);
				} catch (final Exception e) {
					try {
						e.getMessage();
					} catch (final Exception e_1) {
						e_1.getMessage();
					}
				}
				break;
			default:
				// A missing extra reads as 0, so notification id 0 is cancelled.
				service.actionCount = intent.getIntExtra("UNIQUE_ID", 0);
				final NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
				
				// The system service may be absent, in which case nothing is cancelled.
				if (manager != null) {
					manager.cancel(service.actionCount);
				}
				
				break;
		}
	}
}
