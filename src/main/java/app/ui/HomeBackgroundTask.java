/*
 * Runs one of three background jobs for the home screen, chosen by the mode given at construction.
 * Mode 0 checks whether the internet can be reached. Mode 1 calls a device service endpoint and
 * passes the response to the UI. Any other mode copies two bundled certificate files from the app
 * assets into external media storage. Results reach the screen only through runnables posted with
 * runOnUiThread, each given this task. Failures are logged or swallowed, so run never throws back
 * to its caller.
 */
package app.ui;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import android.support.v4.media.session.MultiRoleObject;

import androidx.activity.ScreenUpdateRunnable;
import androidx.appcompat.app.ResultRunnable;

import app.device.DeviceClient;
import app.device.NetworkUtils;
import app.logging.ErrorLogger;
import app.session.DialogUpdateRunnable;

import com.rentevan.core.rdservice.HomeActivity;
import com.rentevan.midfingerl1.enums.RequestType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class HomeBackgroundTask implements Runnable
{
    /**
     * Selects the branch in run: 0 for the connectivity probe, 1 for the service call, and any
     * other value for the certificate copy.
     */
    public final int mode;
    public final HomeActivity activity;

    public HomeBackgroundTask(HomeActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        Context context;
        String externalPath;
        File certFile;
        String certFilePath;
        InputStream inputStream;
        byte[] buffer;
        FileOutputStream outputStream;

        switch (mode)
        {
            case 0:
            {
                try
                {
                    // With no network, only the status runnable built with code 10 is posted and
                    // no request is made.
                    if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext()))
                    {
                        try
                        {
                            // error is an out-parameter that callService fills with the HTTP
                            // status. The result is true only when callService returns 0 and that
                            // status is 200, so a 301 or 404 response still posts false.
                            int[] error = new int[1];
                            boolean res;

                            if (activity.appConfig.callService("https://www.google.co.in", error, null) == 0)
                                res = error[0] == 200;
                            else
                                res = false;

                            activity.runOnUiThread(new DialogUpdateRunnable(this, res, 2));

                            // Holds this worker for half a second after the result has been posted
                            // to the UI thread.
                            DeviceClient.sleepMillis(500);
                        }
                        catch (Exception ex)
                        {
                            activity.appConfig.writeInfoLog("SayHello.ReqServer.Error :: " + ex);
                        }
                    }
                    else
                        activity.runOnUiThread(new ScreenUpdateRunnable(10, this));
                }
                catch (Exception ex)
                {
                    ErrorLogger.logError("InterConnectivity.Error :: ", ex, activity.appConfig);
                }

                break;
            }
            case 1:
            {
                try
                {
                    MultiRoleObject waiter = new MultiRoleObject(15);

                    // The service URL joins two hiddenString results: the environment-dependent
                    // part comes first, then the fixed part.
                    String serviceUrl = waiter.hiddenString(DeviceClient.getEnvironmentSuffix());
                    serviceUrl += waiter.hiddenString("8ZFq7cqO9KK5m6f+11QiRw==");
                    // This one-element array lets callDeviceService hand back the response body.
                    // It starts as an empty string, so the UI receives "" if the call never writes
                    // it.
                    String[] response = new String[]{""};
                    activity.appConfig.callDeviceService(RequestType.REQ_TYPE_NONE.getValue(), false, null, null, serviceUrl, null, 30000, response);

                    // The response is handed to the UI thread with code 11, whatever
                    // callDeviceService returned.
                    activity.runOnUiThread(new ResultRunnable(this, 11, response[0]));
                }
                catch (Exception ex)
                {
                    String message = ex.getMessage();
                    // The message is matched case-insensitively, and a certificate chain failure
                    // is reported to the user as a date and time problem. The toast is posted to
                    // the UI thread because this code runs on a worker.
                    if (message != null && message.toLowerCase().contains("chain validation failed"))
                        activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), "Please sync date time", Toast.LENGTH_SHORT).show());

                    ErrorLogger.logError("SayHello.Req.Error :: ", ex, activity.appConfig);
                }

                break;
            }
            default:
            {
                context = activity.appConfig.appContext;
                File dir;

                try
                {
                    // Uses the first external media directory; an empty array throws here and ends
                    // the branch in the catch. The path ends with a separator so the file names
                    // can be appended directly.
                    externalPath = context.getExternalMediaDirs()[0].toString() + "//MantraCert//";
                    dir = new File(externalPath);
                    certFilePath = externalPath + "msiplrdca.crt";

                    // The mkdirs result is not checked; if the directory still cannot be made,
                    // createNewFile throws and the catch below skips both copies.
                    if (!dir.exists())
                        dir.mkdirs();

                    certFile = new File(certFilePath);
                    // Short-circuit order means createNewFile runs only for a missing file, and
                    // the copy runs only when this call created it. An existing file, even an
                    // empty one, is never overwritten.
                    if (!certFile.exists() && certFile.createNewFile())
                    {
                        // copy the rdca certificate from the assets folder to external media
                        inputStream = null;

                        try
                        {
                            inputStream = context.getAssets().open("msiplrdca.crt");
                            // The buffer is sized from available() and filled by a single read.
                            buffer = new byte[inputStream.available()];
                            inputStream.read(buffer);
                        }
                        finally
                        {
                            // Closing in finally releases the asset stream even when the read
                            // throws.
                            if (inputStream != null)
                                inputStream.close();
                        }

                        outputStream = null;

                        try
                        {
                            outputStream = new FileOutputStream(certFile);
                            outputStream.write(buffer);
                            // Tells the media scanner about the new file so it is indexed for
                            // other apps.
                            MediaScannerConnection.scanFile(context, new String[]{certFile.toString()}, null, null);
                        }
                        finally
                        {
                            if (outputStream != null)
                                outputStream.close();
                        }
                    }
                }
                catch(Exception ex)
                {
                    // A failure on the first certificate skips the second through this break; only
                    // a clean first block falls through.
                    ex.getMessage();
                    break;
                }

                try
                {
                    // Reuses externalPath, which is always set here because the first block
                    // finished without an exception.
                    certFilePath = externalPath + "mantrardca.crt";

                    certFile = new File(certFilePath);
                    if (!certFile.exists() && certFile.createNewFile())
                    {
                        // copy the rdca certificate from the assets folder to external media
                        inputStream = null;

                        try
                        {
                            inputStream = context.getAssets().open("mantrardca.crt");
                            buffer = new byte[inputStream.available()];
                            inputStream.read(buffer);
                        }
                        finally
                        {
                            if (inputStream != null)
                                inputStream.close();
                        }

                        outputStream = null;

                        try
                        {
                            outputStream = new FileOutputStream(certFile);
                            outputStream.write(buffer);
                            MediaScannerConnection.scanFile(context, new String[]{certFile.toString()}, null, null);
                        }
                        finally
                        {
                            if (outputStream != null)
                                outputStream.close();
                        }
                    }
                }
                catch(Exception ex)
                {
                    // A failure on the second certificate is swallowed, and the first copy is left
                    // in place.
                    ex.getMessage();
                }

                break;
            }
        }
    }
}
