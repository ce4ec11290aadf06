package app.ui;

import android.view.View;
import android.widget.ImageView;

import util.ErrorLogger;
import app.device.CaptureSettings;

import com.rentevan.midfingerl1.enums.FingerPosition;

public final class FingerPositionUpdater implements Runnable {
    public final int index;
    public final CaptureTask owner;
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
        owner.getClass();
        switch (i) {
            case 0: {
                try {
                    switch (args[0]) {
                        case "3": {
                            try {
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
                RDServiceActivity activity1 = owner.activity;
                activity1.hideFingerImages();
                ImageView leftThumbImage = null;
                switch (i) {
                    case 0: {
                        leftThumbImage = activity1.rightLittleImage;
                        break;
                    }
                    case 1: {
                        leftThumbImage = activity1.rightMiddleImage;
                        break;
                    }
                    case 2: {
                        leftThumbImage = activity1.rightIndexImage;
                        break;
                    }
                    case 3: {
                        leftThumbImage = activity1.rightThumbImage;
                        break;
                    }
                    case 4: {
                        leftThumbImage = activity1.rightRingImage;
                        break;
                    }
                    case 5: {
                        leftThumbImage = activity1.leftLittleImage;
                        break;
                    }
                    case 6: {
                        leftThumbImage = activity1.leftMiddleImage;
                        break;
                    }
                    case 7: {
                        leftThumbImage = activity1.leftIndexImage;
                        break;
                    }
                    case 8: {
                        leftThumbImage = activity1.leftThumbImage;
                        break;
                    }
                    case 9: {
                        leftThumbImage = activity1.leftRingImage;
                        break;
                    }
                    default: {
                        // Unknown finger: show every finger; the right thumb is shown below
                        RDServiceActivity.showImage(activity1, activity1.leftLittleImage);
                        RDServiceActivity.showImage(activity1, activity1.leftRingImage);
                        RDServiceActivity.showImage(activity1, activity1.leftMiddleImage);
                        RDServiceActivity.showImage(activity1, activity1.leftIndexImage);
                        RDServiceActivity.showImage(activity1, activity1.leftThumbImage);
                        RDServiceActivity.showImage(activity1, activity1.rightLittleImage);
                        RDServiceActivity.showImage(activity1, activity1.rightRingImage);
                        RDServiceActivity.showImage(activity1, activity1.rightMiddleImage);
                        RDServiceActivity.showImage(activity1, activity1.rightIndexImage);
                        leftThumbImage = activity1.rightThumbImage;
                    }
                }
                RDServiceActivity.showImage(activity1, leftThumbImage);
                if (finger_name.equalsIgnoreCase(FingerPosition.UNKNOWN.name())) {
                    finger_name = "any finger";
                } else {
                    String destination = finger_name.replaceAll("_", " ");
                    finger_name = ErrorLogger.concat(destination.toLowerCase(), " finger");
                }
                activity1.statusText.setText("Place " + finger_name + " on scanner");
            }
        }
    }
}
