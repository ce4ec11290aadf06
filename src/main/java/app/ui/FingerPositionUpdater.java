/*
 * Updates the capture screen's finger guidance from status strings passed with a CaptureTask. With
 * index 0 it reads a status code from args[0]: "3" posts a copy of itself with index 1 to the
 * activity's UI thread, and "4" reveals the next-capture button and resets the shared capture
 * counter. With any other index it maps the finger name in args[1] to one of ten image slots. It
 * then hides all finger images, shows the matching one and writes a placement prompt to the status
 * text.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import util.ErrorLogger;
import app.device.CaptureSettings;

import com.rentevan.midfingerl1.enums.FingerPosition;

public final class FingerPositionUpdater implements Runnable {
    public final int index;
    public final CaptureTask owner;
    /**
     * args[0] carries the status code and args[1] the finger name; each branch reads only its own
     * slot.
     */
    public final String[] args;

    public FingerPositionUpdater(CaptureTask owner, String[] args, int index) {
        this.index = index;
        this.owner = owner;
        this.args = args;
    }

    @Override
    public final void run() {
        int i = this.index;
        String[] args = this.args;
        CaptureTask owner = this.owner;
        switch (i) {
            case 0: {
                try {
                    // Codes other than "3" and "4" do nothing. A null code throws inside the try
                    // and is caught.
                    switch (args[0]) {
                        case "3": {
                            try {
                                // The posted copy shares owner and args but has index 1, so the
                                // image and prompt update below runs on the UI thread.
                                owner.activity.runOnUiThread(new FingerPositionUpdater(owner, args, 1));
                                return;
                            } catch (Exception e) {
                                try {
                                    e.getMessage();
                                    return;
                                } catch (Exception e2) {
                                    e2.getMessage();
                                    return;
                                }
                            }
                        }
                        case "4": {
                            try {
                                RDServiceActivity activity = owner.activity;
                                activity.nextCaptureButton.setVisibility(View.VISIBLE);
                                // Resets the static counter shared through CaptureSettings, so the
                                // next round counts from zero.
                                CaptureSettings.captureCount = 0;
                                return;
                            } catch (Exception e3) {
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                return;
            }
            default: {
                // Maps the name to a slot for the second switch: right-hand fingers take 0 to 4
                // and each left-hand finger takes its right-hand slot plus 5. For example,
                // "RIGHT_RING" gives 4 and "LEFT_RING" gives 9. Matching is case-sensitive, and
                // any other name, UNKNOWN included, gives -1.
                switch (args[1]) {
                    case "RIGHT_THUMB": {
                        i = 3;
                        break;
                    }
                    case "RIGHT_INDEX": {
                        i = 2;
                        break;
                    }
                    case "RIGHT_MIDDLE": {
                        i = 1;
                        break;
                    }
                    case "RIGHT_RING": {
                        i = 4;
                        break;
                    }
                    case "RIGHT_LITTLE": {
                        i = 0;
                        break;
                    }
                    case "LEFT_THUMB": {
                        i = 8;
                        break;
                    }
                    case "LEFT_INDEX": {
                        i = 7;
                        break;
                    }
                    case "LEFT_MIDDLE": {
                        i = 6;
                        break;
                    }
                    case "LEFT_RING": {
                        i = 9;
                        break;
                    }
                    case "LEFT_LITTLE": {
                        i = 5;
                        break;
                    }
                    default: {
                        i = -1;
                    }
                }
                String finger_name = args[1];
                RDServiceActivity activity = owner.activity;
                // Everything is hidden first so that only the images shown below stay visible.
                activity.hideFingerImages();
                ImageView fingerImage = null;
                switch (i) {
                    case 0: {
                        fingerImage = activity.rightLittleImage;
                        break;
                    }
                    case 1: {
                        fingerImage = activity.rightMiddleImage;
                        break;
                    }
                    case 2: {
                        fingerImage = activity.rightIndexImage;
                        break;
                    }
                    case 3: {
                        fingerImage = activity.rightThumbImage;
                        break;
                    }
                    case 4: {
                        fingerImage = activity.rightRingImage;
                        break;
                    }
                    case 5: {
                        fingerImage = activity.leftLittleImage;
                        break;
                    }
                    case 6: {
                        fingerImage = activity.leftMiddleImage;
                        break;
                    }
                    case 7: {
                        fingerImage = activity.leftIndexImage;
                        break;
                    }
                    case 8: {
                        fingerImage = activity.leftThumbImage;
                        break;
                    }
                    case 9: {
                        fingerImage = activity.leftRingImage;
                        break;
                    }
                    default: {
                        // Unknown finger: show every finger; the right thumb is shown below
                        RDServiceActivity.showImage(activity, activity.leftLittleImage);
                        RDServiceActivity.showImage(activity, activity.leftRingImage);
                        RDServiceActivity.showImage(activity, activity.leftMiddleImage);
                        RDServiceActivity.showImage(activity, activity.leftIndexImage);
                        RDServiceActivity.showImage(activity, activity.leftThumbImage);
                        RDServiceActivity.showImage(activity, activity.rightLittleImage);
                        RDServiceActivity.showImage(activity, activity.rightRingImage);
                        RDServiceActivity.showImage(activity, activity.rightMiddleImage);
                        RDServiceActivity.showImage(activity, activity.rightIndexImage);
                        fingerImage = activity.rightThumbImage;
                    }
                }
                // Shows the chosen image; in the fallback case this adds the right thumb,
                // completing all ten.
                RDServiceActivity.showImage(activity, fingerImage);
                // The prompt comes from the raw name. UNKNOWN in any case becomes "any finger".
                // Otherwise underscores become spaces and the text is lowercased, so "RIGHT_INDEX"
                // turns into "right index" before being combined with " finger".
                if (finger_name.equalsIgnoreCase(FingerPosition.UNKNOWN.name())) {
                    finger_name = "any finger";
                } else {
                    finger_name = ErrorLogger.concat(finger_name.replaceAll("_", " ").toLowerCase(), " finger");
                }
                activity.statusText.setText("Place " + finger_name + " on scanner");
            }
        }
    }
}
