/*
 * Wraps a native fingerprint-device library, two encrypted preference stores and a few platform
 * queries behind one helper. Device getters pause 50 ms, fill a fixed byte buffer through the
 * native call, copy only the reported length and hand the return code back through an int[] slot.
 * Network methods build proxy settings from the management store, attach a time-based encrypted
 * token and read the reply through GetServiceResponseData. The two stores are static and created
 * by the constructor, so a DeviceClient must exist before any static preference getter or setter
 * runs.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.v4.media.session.MultiRoleObject;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentevan.core.rdservice.model.elcollection.EL1Log;
import com.rentevan.core.rdservice.model.other.DateDiff;
import com.rentevan.midfingerl1.EncryptionUtils;
import com.rentevan.midfingerl1.MIDFingerL1Native;
import com.rentevan.midfingerl1.enums.RequestType;

import app.database.ClientDatabase;

import callbacks.TaggedCallback;

import compat.PermissionChecker;

import fcm.FirebaseRunnable;

import firebase.FirebaseAppProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;

import prefs.EncryptedPrefs;
import prefs.MasterKeyBuilder;
import prefs.PrefsEditor;

import tasks.FcmTaskExecutor;
import tasks.FcmTokenHelper;
import tasks.FirebaseTask;
import tasks.ResponseCallback;

import threading.NamedThreadFactory;

import transport.TransportProvider;

import util.ErrorLogger;

/**
 * Instance methods need the stored application context and codec. Static methods depend only on
 * the shared preference fields and the native library.
 */
public final class DeviceClient {

    public final android.content.Context appContext;
    /**
     * Built with argument 15 in the constructor; it stays null if that throws. Every method that
     * asks it for a hidden string then fails inside its own try.
     */
    public final MultiRoleObject stringCodec;

    /**
     * Holds flags, proxy settings, log settings and firmware values; shared by every instance and
     * created at most once per process unless creation fails.
     */
    public static EncryptedPrefs managementPrefs;
    /**
     * Holds the environment code, blocked and deactivated lists and IMEI values; filled the same
     * way as managementPrefs.
     */
    public static EncryptedPrefs storeValuePrefs;

    /**
     * One shared zero-length array, so callers need not allocate a new empty one each time.
     */
    public static final String[] noStrings = new String[0];

    /**
     * The notification permission wrapped in an array, the form permission requests take.
     */
    public static final String[] notificationPermissions = {android.Manifest.permission.POST_NOTIFICATIONS};

    public static int taskMode = 1;
    public static int m_Task = 0;
    /** 1 while an RD request waits for the scanner to be set up and verified (the two-step wait). */
    public static int idleMode = 0;
    /** Reinitialisations tried after a failed registration; back to 1 on success, at most 3. */
    public static int retryCount = 1;
    // Set while a native device call is in progress.
    public static boolean nativeCallActive = false;

    /**
     * Returns an empty string whenever the response slot is left null, which happens when the call
     * fails or the status is not 200. The return code of callService is not checked.
     */
    public String getPublicIp() {
        String ip = "";
        int[] nRetCode = new int[1];

        try {
            String[] response = new String[1];
            // Use GET service to get the real public IP
            callService("https://ipv4.icanhazip.com/", nRetCode, response);
            ip = response[0] != null ? response[0] : "";
        } catch (Exception e) {
            ip = "";
        }
        return ip;
    }

    /**
     * Opens each store only while its static field is still null, so later instances reuse the
     * first stores.
     */
    public DeviceClient(Context applicationContext) {
        MultiRoleObject codec = null;
        try {
            // On failure stringCodec stays null; the exception is swallowed.
            codec = new MultiRoleObject(15);
        } catch (Exception e) {
            e.getMessage();
        }
        stringCodec = codec;
        appContext = applicationContext;
        if (managementPrefs == null) {
            try {
                MasterKeyBuilder mk = new MasterKeyBuilder(applicationContext);
                // Both stores use a 256-bit AES-GCM master key under the same alias, so they share
                // one keystore key.
                KeyGenParameterSpec k = new KeyGenParameterSpec.Builder("_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).setBlockModes(KeyProperties.BLOCK_MODE_GCM).setKeySize(256).build();
                mk.setKeyGenParameterSpec(k);
                // If key or store creation throws, managementPrefs stays null and the next
                // constructor tries again.
                managementPrefs = EncryptedPrefs.create(applicationContext, "ManagementClient", mk.build());
            } catch (GeneralSecurityException | IOException ignored) {
            }
        }
        if (storeValuePrefs == null) {
            try {
                MasterKeyBuilder mk = new MasterKeyBuilder(applicationContext);
                KeyGenParameterSpec k = new KeyGenParameterSpec.Builder("_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE).setBlockModes(KeyProperties.BLOCK_MODE_GCM).setKeySize(256).build();
                mk.setKeyGenParameterSpec(k);
                storeValuePrefs = EncryptedPrefs.create(applicationContext, "MMCStoreValue", mk.build());
            } catch (GeneralSecurityException | IOException ignored) {
            }
        }
    }

    /**
     * Unlike most device getters, this call has no try, so an exception from the native call
     * reaches the caller. nRetCode[0] is always set when the call returns.
     */
    public static String getChipUniqueId(int[] nRetCode) {
        String strData = null;
        sleepMillis(50);
        byte[] ChipUniqueId = new byte[200];
        int[] ChipUniqueIdSize = new int[1];
        int nRet = MIDFingerL1Native.FWGetChipUniqueID(ChipUniqueId, ChipUniqueIdSize);
        if (nRet == 0) {
            // Copying only the reported size keeps the unused tail of the 200-byte buffer out of
            // the string.
            byte[] tmpArray = new byte[ChipUniqueIdSize[0]];
            System.arraycopy(ChipUniqueId, 0, tmpArray, 0, ChipUniqueIdSize[0]);
            strData = new String(tmpArray).trim();
        }
        nRetCode[0] = nRet;
        return strData;
    }

    /**
     * Reads a flag written elsewhere; false when never set.
     */
    public static boolean isClearDeviceRequested() {
        return managementPrefs.getBoolean("CMDClearDevice", false);
    }

    public static boolean isKeyRotationRequested() {
        return managementPrefs.getBoolean("CMDKeyRotation", false);
    }

    /**
     * Sends the current local time with a colon offset, such as T10:00:00+05:30, and no user data.
     */
    public static int setRtcTimeNow() {
        sleepMillis(50);
        String nowStr = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        return MIDFingerL1Native.SetRTCTime(nowStr, null);
    }

    /**
     * Reformats from "yyyy-MM-dd HH:mm:ss" to the ISO form with offset. An unparsable input leaves
     * formatted empty and passes that to the native call.
     */
    public static int setRtcTime(String rawTime, byte[] rtcUserData) {
        sleepMillis(50);
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
        String formatted = "";
        try {
            Date parsed = inputFormat.parse(rawTime);
            formatted = outputFormat.format(parsed);
        } catch (ParseException e) {
        }
        return MIDFingerL1Native.SetRTCTime(formatted, rtcUserData);
    }

    /**
     * Returns the native code, 0 on success. Any exception maps to -2044, and deviceCode[0] is
     * written only on success.
     */
    public static int getDeviceCode(String[] deviceCode) {
        int nRet;
        try {
            sleepMillis(50);
            byte[] strDeviceCode = new byte[256];
            int[] strDeviceCodeSize = new int[1];
            // Marks the native call as running for code that checks nativeCallActive.
            nativeCallActive = true;
            nRet = MIDFingerL1Native.GetDeviceCode(strDeviceCode, strDeviceCodeSize);
            nativeCallActive = false;
            if (nRet == 0) {
                byte[] tmpArray = new byte[strDeviceCodeSize[0]];
                System.arraycopy(strDeviceCode, 0, tmpArray, 0, strDeviceCodeSize[0]);
                deviceCode[0] = new String(tmpArray).trim();
            }
        } catch (Exception ex) {
            nRet = -2044;
        }
        return nRet;
    }

    /**
     * Strips the end marker and every newline, NUL and replacement character, so a multi-line PEM
     * body becomes one line. The end marker goes before the newlines; after them, its neighbours
     * would already be joined.
     */
    public static String cleanCertificate(String PchCertificate) {
        try {
            // Clean up the certificate: trim whitespace and remove common artifacts.
            String[] sChars = {"", "\n\n\0", "\0", "\n", "\uFFFD"};

            // Trim the certificate string
            PchCertificate = PchCertificate.trim();

            // Remove substrings and clean up the certificate
            PchCertificate = PchCertificate.replace(sChars[0], "");
            PchCertificate = PchCertificate.replace("-----END CERTIFICATE-----", "");
            PchCertificate = PchCertificate.replace(sChars[1], "");
            PchCertificate = PchCertificate.replace(sChars[2], "");
            PchCertificate = PchCertificate.replace(sChars[3], "");
            PchCertificate = PchCertificate.replace(sChars[4], "");

        } catch (Exception e) {
        }

        // Trim the cleaned certificate string
        return PchCertificate.trim();
    }

    /**
     * Like the other getters, the result is null when the native code is non-zero. An exception
     * leaves nRetCode untouched and returns null.
     */
    public static String getPchCertificate(int[] nRetCode) {
        String strData = null;
        sleepMillis(50);
        try {
            byte[] PchCertificate = new byte[2040];
            int[] PchCertificateSize = new int[1];
            nativeCallActive = true;
            int nRet = MIDFingerL1Native.GetPCHCertificate(PchCertificate, PchCertificateSize);
            nativeCallActive = false;
            if (nRet == 0) {
                byte[] tmpArray = new byte[PchCertificateSize[0]];
                System.arraycopy(PchCertificate, 0, tmpArray, 0, PchCertificateSize[0]);
                strData = new String(tmpArray).trim();
                strData = cleanCertificate(strData);
            }
            nRetCode[0] = nRet;
        } catch (Exception ignored) {
        }

        return strData;
    }

    /**
     * Reads the certificate through the firmware call. Unlike getPchCertificate, it does not set
     * nativeCallActive.
     */
    public static String getFwPchCertificate(int[] nRetCode) {
        String strData = null;
        sleepMillis(50);
        try {
            byte[] PchCertificate = new byte[2040];
            int[] PchCertificateSize = new int[1];
            int nRet = MIDFingerL1Native.FWGetPCHCertificate(PchCertificate, PchCertificateSize);
            if (nRet == 0) {
                byte[] tmpArray = new byte[PchCertificateSize[0]];
                System.arraycopy(PchCertificate, 0, tmpArray, 0, PchCertificateSize[0]);
                strData = new String(tmpArray).trim();
                // Keeps only the text before the end marker, so any bytes after it are dropped.
                strData = strData.substring(0, strData.indexOf("-----END CERTIFICATE-----"));
                strData = cleanCertificate(strData);
            }
            nRetCode[0] = nRet;
        } catch (Exception ignored) {
            // A certificate without its end marker fails here, as the library's own errors do.
            nRetCode[0] = MIDFingerL1Native.MFG_LIB_ERROR;
        }

        return strData;
    }

    /**
     * The key pair carries the device's zone in the form GMT+05:30. keyValidity is passed through
     * unchanged; its stored default comes from getKeyValidity.
     */
    public static int generateDeviceKeyPair(long keyValidity) {
        sleepMillis(50);
        SimpleDateFormat tzDf = new SimpleDateFormat("ZZZZZ", Locale.ENGLISH);
        String strDvTimeZone = "GMT" + tzDf.format(Calendar.getInstance().getTime());
        return MIDFingerL1Native.GenerateDeviceKeyPair(keyValidity, strDvTimeZone);
    }

    /**
     * Returns the raw key bytes as single-line Base64, so callers get no line breaks.
     */
    public static String getDevicePubKey(int[] nRetCode) {
        String strData = null;
        sleepMillis(50);
        try {
            byte[] PubKey = new byte[2050];
            int[] PubKeySize = new int[1];
            nativeCallActive = true;
            int nRet = MIDFingerL1Native.GetDevicePubKey(PubKey, PubKeySize);
            nativeCallActive = false;
            if (nRet == 0) {
                byte[] tmpArray = new byte[PubKeySize[0]];
                System.arraycopy(PubKey, 0, tmpArray, 0, PubKeySize[0]);
                strData = android.util.Base64.encodeToString(tmpArray, android.util.Base64.NO_WRAP);
            }
            nRetCode[0] = nRet;
        } catch (Exception ex) {
        }
        return strData;
    }

    /**
     * Returns the hash part as Base64 and writes the 19-byte prefix to DtId[0].
     */
    public static String getIDHashData(int[] nRetCode, String[] DtId) {
        String strData = null;
        sleepMillis(50);
        try {

            byte[] idHashData = new byte[2040];
            int[] idSize = new int[1];
            nativeCallActive = true;
            int nRet = MIDFingerL1Native.MIDFinger_L1_GetIDHashData(idHashData, idSize);
            nativeCallActive = false;

            if (nRet == 0) {
                // The first 19 bytes hold the id, the rest the hash data.
                byte[] tmpArray = new byte[idSize[0] - 19];
                byte[] dtId = new byte[19];

                System.arraycopy(idHashData, 0, dtId, 0, 19);
                System.arraycopy(idHashData, 19, tmpArray, 0, idSize[0] - 19);

                strData = android.util.Base64.encodeToString(tmpArray, android.util.Base64.NO_WRAP);
                // The id bytes are decoded with the platform default charset and not trimmed.
                DtId[0] = new String(dtId);
            }
            nRetCode[0] = nRet;

        } catch (Exception ignored) {
        }

        return strData;
    }

    /**
     * apply() writes asynchronously, so a read right after sees the new value in memory even
     * before it reaches disk; the same holds for the other setters here.
     */
    public static void setRestartLogPending(int flag) {
        PrefsEditor editor = (PrefsEditor) managementPrefs.edit();
        editor.putInt("RestartLogPending", flag);
        editor.apply();
    }

    /**
     * Depth-first delete that stops at the first child it cannot remove. It returns false for null
     * or for a path that is neither file nor directory.
     */
    public static boolean deleteRecursively(File firmwareOldLogFile) {
        if (firmwareOldLogFile != null && firmwareOldLogFile.isDirectory()) {
            for (String name : firmwareOldLogFile.list()) {
                if (!deleteRecursively(new File(firmwareOldLogFile, name))) {
                    return false;
                }
            }
            return firmwareOldLogFile.delete();
        } else if (firmwareOldLogFile != null && firmwareOldLogFile.isFile()) {
            return firmwareOldLogFile.delete();
        }
        return false;
    }

    public static void setServiceStarted(boolean isStarted) {
        PrefsEditor editor = (PrefsEditor) managementPrefs.edit();
        editor.putBoolean("ServiceStarted", isStarted);
        editor.apply();
    }

    /**
     * Parses a JSON string array. The result is null when the key is missing or the JSON fails to
     * parse.
     */
    public static ArrayList getBlockedList() {
        ArrayList blList = null;
        try {

            String isBlock = storeValuePrefs.getString("isBlock", null);
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            blList = new Gson().fromJson(isBlock, type);
        } catch (Exception ignored) {
        }
        return blList;
    }

    /**
     * Reads the "fw"-prefixed key with "0" as the default. The entries are written by
     * saveFirmwareValue.
     */
    public static String getFwValue(String key) {
        return managementPrefs.getString("fw" + key, "0");
    }

    /**
     * On API 33 and above the notification is shown only when the permission is granted, but a
     * toast is posted in both cases. Below API 33 no check is made. The last ToastTask argument
     * differs between the branches: 0 and 1.
     */
    public static void notifyDeviceEvent(Context context, String message) {
        // do notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionChecker.checkSelfPermission(context.getApplicationContext(), android.Manifest.permission.POST_NOTIFICATIONS)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                NotificationHelper.showNotification(context.getApplicationContext(), message);
            }

            // Posting to the main looper lets this run from a background thread, since toasts need
            // the main thread.
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new ToastTask(context, message, 0));
        } else {
            NotificationHelper.showNotification(context.getApplicationContext(), message);

            new android.os.Handler(android.os.Looper.getMainLooper()).post(new ToastTask(context, message, 1));
        }
    }

    /**
     * Restores the interrupt flag instead of swallowing it, so callers further up can still see
     * the interruption.
     */
    public static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
            java.lang.Thread.currentThread().interrupt();
        }
    }

    /**
     * Deletes files anywhere under Error_Logs whose last-modified time is more than 15 days before
     * now; directories are kept. Every failure is swallowed.
     */
    public void deleteOldErrorLogs() {
        try {
            String error_dir_path = appContext.getFilesDir() + "//Error_Logs//";
            File error_dir = new File(error_dir_path);

            File error_file = null;

            if (error_dir.exists()) {

                // create Calendar object
                Calendar cal = Calendar.getInstance();

                // go back 15 days
                cal.add(Calendar.DAY_OF_YEAR, -15);
                // retrieve the Date
                Date d1 = cal.getTime();

                // The list is flat and depth-first, so files in nested folders are aged the same
                // way.
                ArrayList files = listFilesRecursive(error_dir);
                if (files.size() > 0) {
                    for (int i = 0; i < files.size(); i++) {
                        error_file = (File) files.get(i);
                        Date fileDate = new Date(error_file.lastModified());
                        if (fileDate.before(d1)) {
                            try {
                                error_file.delete();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e1) {
        }
    }

    /**
     * If listing throws, for example when listFiles returns null, the files gathered so far are
     * returned.
     */
    public static ArrayList listFilesRecursive(File dir) {
        ArrayList l = new ArrayList();

        try {
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    l.addAll(listFilesRecursive(f));
                } else {
                    l.add(f);
                }
            }
        } catch (Exception e1) {
        }
        return l;
    }

    /**
     * Uses a 50-byte buffer; nRetCode is set only when the native call returns without throwing.
     */
    public static String getOemFirmwareVersion(int[] nRetCode) {
        String strData = null;
        sleepMillis(50);
        byte[] Data = new byte[50];
        int[] iDataSize = new int[1];
        try {

            int nRet = MIDFingerL1Native.FWGetOEMFirmwareVersion(Data, iDataSize);
            if (nRet == 0) {
                byte[] tmpArray = new byte[iDataSize[0]];
                System.arraycopy(Data, 0, tmpArray, 0, iDataSize[0]);
                strData = new String(tmpArray).trim();
            }
            nRetCode[0] = nRet;
        } catch (Exception ignored) {
        }
        return strData;
    }

    /**
     * The default "129600" is returned as text; callers parse it.
     */
    public static String getKeyValidity() {
        return managementPrefs.getString("keyValidity", "129600");
    }

    /**
     * Builds one line from processor count, uptime and build display. Any part that throws is left
     * out of the line.
     */
    public static String getSystemInfo() {
        String systemInfo = "";
        try {
            try {
                int AvailableProcessors = Runtime.getRuntime().availableProcessors();
                systemInfo = "Processor: " + AvailableProcessors;
            } catch (Exception e) {
            }
            try {
                int seconds, minutes, hours;
                long systemUpTimeMilliSeconds = SystemClock.uptimeMillis();

                // convert to seconds
                seconds = (int) (systemUpTimeMilliSeconds / 1000) % 60;

                // convert to minutes
                // NOTE: can use ints here as maximum minutes can only be 60
                minutes = (int) ((systemUpTimeMilliSeconds / (1000 * 60)) % 60);
                // Example: 93,784,000 ms gives 93784 s, seconds 4, minutes 1563 % 60 = 3, hours 26
                // % 24 = 2, shown as "2:3:4". The values are not zero-padded and whole days are
                // dropped.
                hours = (int) ((systemUpTimeMilliSeconds / (1000 * 60 * 60)) % 24);

                systemInfo += "  SystemUpTime: " + hours + ":" + minutes + ":" + seconds;

            } catch (Exception e) {
                systemInfo = ErrorLogger.concat(systemInfo, "");
            }

            try {
                systemInfo += " aospBuild: " + Build.DISPLAY;
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        return systemInfo;
    }

    /**
     * Returns the first non-loopback address without a colon, in interface enumeration order, or
     * "" when none is found.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(intf.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress();
                        // IPv6 addresses contain ':', only IPv4 is returned
                        if (hostAddress.indexOf(':') < 0) {
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return "";
    }

    /**
     * With a null name the first interface decides the result. A matching interface without a
     * hardware address returns "" at once; later interfaces are not tried.
     */
    public static String getMacAddress(String interfaceName) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName)) {
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder(1024);
                for (byte aMac : mac) {
                    // Formatting a Byte with %X treats it as unsigned, so bytes {0x02, 0xAB} give
                    // "02:AB:". The trailing colon is then removed, giving "02:AB".
                    buf.append(String.format("%02X:", aMac));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ignored) {
        } // for now eat exceptions
        return "";
    }

    /**
     * Returns the name of the last VERSION_CODES field whose value equals SDK_INT, or "" when none
     * matches. If reading any field throws, the loop stops and "Android" is returned.
     */
    public static String getAndroidCodename() {
        String codename = "Android";
        try {

            Field[] fields = Build.VERSION_CODES.class.getFields();
            String codeName = "";
            for (Field field : fields) {
                String fieldName = field.getName();
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    codeName = fieldName;
                }
            }
            codename = codeName;

        } catch (Exception e) {
        }
        return codename;
    }

    /**
     * Appends a "HH:mm:ss == line" entry to a daily file named Info_yyyy_MM_dd.txt. A file created
     * by this call first gets a make, model and OS header.
     */
    public void writeInfoLog(String line) {
        FileOutputStream f = null;
        try {
            String strFullFileName = "";
            String strModelNo = Build.MODEL;
            String strManufacture = Build.MANUFACTURER;
            String strAndroidVersion = Build.VERSION.RELEASE;
            String infoId = appContext.getExternalFilesDir(null) + "//Informative//";
            SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
            String formattedDate = df.format(new Date());
            strFullFileName = infoId + "Info_" + formattedDate + ".txt";
            File dir = new File(infoId);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            boolean hasWritePermission = true;
            File file = new File(strFullFileName);
            boolean bNewFile = false;
            if (!file.exists()) {
                // When createNewFile reports false, nothing is written for this call.
                hasWritePermission = file.createNewFile();
                bNewFile = true;
            }

            if (hasWritePermission == true) {
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                String datestring = sdf.format(Calendar.getInstance().getTime());

                f = new FileOutputStream(file, true);
                // Closing the writer also closes f; the finally block closes f again and ignores
                // any error.
                try (OutputStreamWriter writer = new OutputStreamWriter(f)) {
                    if (bNewFile == true) {
                        writer.append("Make:  " + strManufacture + "\n" + "Model: " + strModelNo + "\n" + "Android OS: " + strAndroidVersion + "").append("\n\n");
                    }
                    writer.append(datestring).append(" == ").append(line).append("\n");
                }
            }
        } catch (Exception e) {
        } finally {
            if (f != null) {
                try {
                    f.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void setLogInterval(int logOnInterval) {
        PrefsEditor editor = (PrefsEditor) managementPrefs.edit();
        editor.putInt("Elog_LogInterval", logOnInterval);
        editor.apply();
    }

    public static void setKeyValidity(String keyValidity) {
        PrefsEditor editor = (PrefsEditor) managementPrefs.edit();
        editor.putString("keyValidity", keyValidity);
        editor.apply();
    }

    /**
     * Splits the interval into days, hours, minutes and seconds. Example: 95,415,000 ms gives 1
     * day, then 9,015,000 ms gives 2 h, then 1,815,000 ms gives 30 min, then 15 s. A reversed
     * interval yields negative parts; a null date is logged and null returned.
     */
    public DateDiff getDateDiff(final Date dateTimeFrom, final Date dateTimeTo) {
        try {
            long diff = dateTimeTo.getTime() - dateTimeFrom.getTime();
            DateDiff dateDiff = new DateDiff();

            dateDiff.elapsedDays = diff / (24 * 60 * 60 * 1000);

            diff %= 86400000;

            dateDiff.elapsedHours = diff / (60 * 60 * 1000);
            diff %= 3600000;

            dateDiff.elapsedMinutes = diff / (60 * 1000);
            diff %= 60000;

            dateDiff.elapsedSeconds = diff / 1000;

            return dateDiff;
        } catch (Exception e) {
            ErrorLogger.log("Error while getDateTimeDiff :: ", e, this);
        }
        return null;
    }

    /**
     * The result always goes into strResult[0]: the body, a library error description, "HTTP Error
     * : code" or the exception text. A failed response-data read leaves it unchanged.
     */
    public void fetchServiceResponse(boolean isPublicService, String proxy_url, String proxy_credential, String url,
                                     String[] strResult) {
        int mDataLen[] = new int[1];
        int mOutPutHttpStatus[] = new int[1];
        try {
            byte[] uniqueCode = encryptPayload();
            // The public-service flag and proxy come from the caller, not from preferences. The
            // timeout is 10000.
            int nRet = MIDFingerL1Native.ServiceCall(uniqueCode, true, false, null, null,
                    stringCodec.hiddenString(""), RequestType.REQ_TYPE_NONE.getValue(), url,
                    isPublicService, proxy_url, proxy_credential, null, 10000, "Content-Type:application/xml",
                    "com.rentevan.mfs110.rdservice", mDataLen, mOutPutHttpStatus);

            // A failed call reports the library's error, whatever HTTP status it left.
            if (mOutPutHttpStatus[0] == 200 || nRet != 0) {
                if (nRet == 0) {
                    byte[] RespData = new byte[mDataLen[0]];
                    nRet = MIDFingerL1Native.GetServiceResponseData(RespData);
                    if (nRet == 0) {
                        byte[] tmpArray2 = Arrays.copyOf(RespData, mDataLen[0]);
                        strResult[0] = new String(tmpArray2);
                    }
                } else {
                    strResult[0] = MIDFingerL1Native.GetServerErrDescription(nRet);
                }
            } else {
                strResult[0] = "HTTP Error : " + mOutPutHttpStatus[0];
            }
        } catch (Exception ex) {
            strResult[0] = "Error: " + ex;
        } finally {
            // Runs pending finalizers after every call; the same happens in callDeviceService.
            System.runFinalization();
        }
    }

    /**
     * Same JSON form and null cases as getBlockedList, under the "isDeactive" key.
     */
    public static ArrayList getDeactivatedList() {
        ArrayList isdeacArrayList = null;
        try {
            String deActiveList = storeValuePrefs.getString("isDeactive", null);

            Type type = new TypeToken<ArrayList<String>>() {}.getType();

            isdeacArrayList = new Gson().fromJson(deActiveList, type);
        } catch (Exception ignored) {
        }

        return isdeacArrayList;
    }

    public static String getFingerTypes() {
        return managementPrefs.getString("Elog_FingerTypes", "");
    }

    public static boolean isServiceStarted() {
        return managementPrefs.getBoolean("ServiceStarted", false);
    }

    public static void setFingerTypes(String fingerTypes) {
        PrefsEditor editor = (PrefsEditor) managementPrefs.edit();
        editor.putString("Elog_FingerTypes", fingerTypes);
        editor.apply();
    }

    public static String getRfwValue(String key) {
        return managementPrefs.getString("rfw" + key, "0");
    }

    /**
     * Returns 0 when the interval was never stored.
     */
    public static Integer getLogInterval() {
        return managementPrefs.getInt("Elog_LogInterval", 0);
    }

    /**
     * Inserts one log row with event id "SSD", a fixed version and the device id from
     * getAndroidId; database errors are swallowed.
     */
    public void sendDeviceLog(ClientDatabase db, String model, String serial, String dt, String dm) {

        try {
            EL1Log log = new EL1Log();
            log.eventId = "SSD";
            log.dvcModel = model;
            log.dvcSerial = serial;
            log.rdVer = "1.3.0";
            log.sysId = getAndroidId();
            log.dM = (dm);
            log.dT = dt;
            db.insertL1Log(log);
        } catch (Exception e) {
        }
    }

    public static void setLogCount(int logCount) {
        PrefsEditor editor = (PrefsEditor) managementPrefs.edit();
        editor.putInt("Elog_LogCount", logCount);
        editor.apply();
    }

    public static void setLogValidity(int logValidity) {
        PrefsEditor editor = (PrefsEditor) managementPrefs.edit();
        editor.putInt("Elog_LogValidity", logValidity);
        editor.apply();
    }

    public static byte[] emptyBytes() {
        return new byte[]{};
    }

    /** The database passphrase bytes; the same on every start, so the file opens again. */
    public static byte[] getDatabaseKey() {
        return KeyConstants.getEncodedValue();
    }

    /**
     * Unset environments count as production, since getEnvironment defaults to "P".
     */
    public static boolean isProduction() {
        return getEnvironment().equals("P");
    }

    /**
     * Any code other than "P", "S" or "PP" maps to "".
     */
    public static String getEnvironmentName(String env) {
        switch (env) {
            case "P":
                return "Production";
            case "S":
                return "Stage";
            case "PP":
                return "Pre Production";
        }
        return "";
    }

    public static String getEnvironmentSuffix() {
        String envSuffix = "";
        // Get current environment
        if (getEnvironment().equals("P")) {
            envSuffix = "";
        } else if (getEnvironment().equals("PP")) {
            envSuffix = "";
        }
        return envSuffix;
    }

    public static String getEnvironment() {
        return storeValuePrefs.getString("Environment", "P");
    }

    /** Selects the UIDAI certificate for SetUIDAIPubKeyCertificate: the one of the environment. */
    public static String getUidaiCertType() {
        return getEnvironment();
    }

    public static String getFcmUpdate() {
        return managementPrefs.getString("FCMUpdate", "0");
    }

    /**
     * The key is joined from "fw" and key through ErrorLogger.concat.
     */
    public static void saveFirmwareValue(String key, String value) {
        PrefsEditor editor = (PrefsEditor) managementPrefs.edit();
        editor.putString(ErrorLogger.concat("fw", key), value);
        editor.apply();
    }

    /**
     * The pattern comes from the caller, so an invalid one throws IllegalArgumentException to the
     * caller.
     */
    public static String formatCurrentTime(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Local time followed by the offset from getTimeZoneOffset. Any failure returns "".
     */
    public static String getTimestampWithOffset() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
            String format = dateFormat.format(Calendar.getInstance().getTime());
            return format + getTimeZoneOffset();
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The calendar's zone does not change the formatter, which uses the default zone. "Z" gives
     * "+0530", which becomes "+05:30".
     */
    public static String getTimeZoneOffset() {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
        SimpleDateFormat tzDf = new SimpleDateFormat("Z", Locale.ENGLISH);
        String tz = tzDf.format(cal.getTime());
        return tz.substring(0, 3) + ":" + tz.substring(3, 5);
    }

    public static String getBlockedImei() {
        return storeValuePrefs.getString("DeviceImeiblocked", "");
    }

    public static String getDeviceImei() {
        return storeValuePrefs.getString("DeviceImei", "");
    }

    public static String getDiscoverPort() {
        return managementPrefs.getString("DiscoverStrPort", "");
    }

    /**
     * Reads the device unique id from the DRM scheme named by the constant UUID. It keeps only
     * letters and digits of its Base64 form and, when longer than 20, keeps the last 20
     * characters. Any failure returns "".
     */
    public static String getDrmDeviceId() {
        final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
        String wideVineId = "";
        MediaDrm mediaDrm = null;
        try {
            mediaDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] widevineId = mediaDrm.getPropertyByteArray("deviceUniqueId");
            wideVineId = Base64.encodeToString(widevineId, Base64.NO_WRAP);
            wideVineId = wideVineId.replaceAll("[^a-zA-Z0-9]", "");
            if (wideVineId.length() > 20)
                wideVineId = wideVineId.substring(Math.max(wideVineId.length() - 20, 0));
        } catch (Exception err) {
            wideVineId = "";
        } finally {
            // The instance is released only on API 18 and above.
            if (mediaDrm != null)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    mediaDrm.release();
                }
        }
        return wideVineId;
    }

    public static boolean isStage() {
        return getEnvironment().equals("S");
    }

    /**
     * Trims the text and removes an end marker that follows a newline; a marker without the
     * preceding newline stays.
     */
    public static String stripCertificateHeader(String cert) {
        try {
            // Strip common certificate artifacts.
            String[] sChars = {"", "\n-----END CERTIFICATE-----"};

            // Trim the certificate string
            cert = cert.trim();

            // Remove substrings and clean up the certificate
            cert = cert.replace(sChars[0], "");
            cert = cert.replace(sChars[1], "");
        } catch (Exception ex) {
        }

        return cert;
    }

    /**
     * Falls back to the DRM id when the secure setting is null or empty. If the first read throws,
     * the same read is tried once more before "".
     */
    public String getAndroidId() {
        String id = "";
        try {
            id = android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            if (id == null || id.isEmpty()) {
                id = getDrmDeviceId();
            }
        } catch (Exception ex) {
            try {
                id = android.provider.Settings.Secure.getString(appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            } catch (Exception ignored) {
                id = "";
            }
        }
        return id;
    }

    /**
     * Prefers the first 64-bit ABI, then the first 32-bit one. "x86" remains only when both lists
     * are empty or reading them throws.
     */
    public static String getCpuAbi() {
        String cpuABI = "x86";

        try {
            if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                cpuABI = Build.SUPPORTED_64_BIT_ABIS[0];
            } else if (Build.SUPPORTED_32_BIT_ABIS.length > 0) {
                cpuABI = Build.SUPPORTED_32_BIT_ABIS[0];
            }
        } catch (Exception e) {
        }
        return cpuABI;
    }

    /**
     * Returns 0 on HTTP 200, even when the body read fails and response holds an error message.
     * Otherwise it returns the HTTP status, the native error code, or 511 after an exception.
     */
    public int callDeviceService(int task, boolean sslProxy, String proxyIp, String proxyPort, String url, String requestData, long timeoutMs, String[] response) {
        byte[] pIDArrayMAc;
        if (requestData == null) {
            pIDArrayMAc = null;
        } else {
            // A null request sends no body; otherwise the text is encoded with the default
            // charset.
            pIDArrayMAc = requestData.getBytes();
        }
        int mDataLen[] = new int[1];
        int mOutPutHttpStatus[] = new int[1];
        try {

            String strProxy = null;
            String strProxyAuth = null;

            boolean isProxy = managementPrefs.getBoolean("ProxySettings", false);
            String _proxyIp = managementPrefs.getString("ProxyIp", "");
            String _proxyPort = managementPrefs.getString("ProxyPort", "");

            // The stored proxy is used only when both host and port are set, whatever the
            // ProxySettings flag says. Credentials are added only when both name and password are
            // set.
            if (!_proxyIp.isEmpty() && !_proxyPort.isEmpty()) {
                strProxy = _proxyIp + ":" + _proxyPort;
            } else {
                isProxy = false;
            }

            String _puname = managementPrefs.getString("UserName", "");
            String _ppwd = managementPrefs.getString("ProxyPassword", "");

            if (!_puname.isEmpty() && !_ppwd.isEmpty()) {
                strProxyAuth = _puname + ":" + _ppwd;
            }

            int nRet = 0;
            byte[] uniqueCode = encryptPayload();
            if (task == 4) {
                nRet = MIDFingerL1Native.ServiceCall(uniqueCode, true, sslProxy, proxyIp, proxyPort, stringCodec.hiddenString(""), task, url, isProxy, strProxy, strProxyAuth, pIDArrayMAc, timeoutMs, "Content-Type:application/xml", "com.rentevan.mfs110.rdservice", mDataLen, mOutPutHttpStatus);
            } else {
                nRet = MIDFingerL1Native.ServiceCall(uniqueCode, true, sslProxy, proxyIp, proxyPort, stringCodec.hiddenString(""), task, url, isProxy, strProxy, strProxyAuth, pIDArrayMAc, timeoutMs, "Content-Type:application/xml", "com.rentevan.mfs110.rdservice", mDataLen, mOutPutHttpStatus);
            }
            if (nRet == 0) {
                if (mOutPutHttpStatus[0] == 200) {
                    byte[] RespData = new byte[mDataLen[0]];
                    if (MIDFingerL1Native.GetServiceResponseData(RespData) == 0) {
                        byte[] tmpArray2 = Arrays.copyOf(RespData, mDataLen[0]);
                        response[0] = new String(tmpArray2);
                    } else {
                        response[0] = "Error in response data, Please try again.";
                    }
                    return 0;
                } else {
                    response[0] = "HTTP Error : " + mOutPutHttpStatus[0];
                    return mOutPutHttpStatus[0];
                }
            } else {
                response[0] = MIDFingerL1Native.GetServerErrDescription(nRet);
                return nRet;
            }

        } catch (Exception ex) {
            response[0] = "Error: " + ex;
            return 511;
        } finally {
            System.runFinalization();
        }
    }

    /**
     * Returns the native code. A 0 with a non-200 status means the call went through but no body
     * was read, so callers must check nOutStatus[0] too.
     */
    public int callService(String url, int[] nOutStatus, String[] response) {
        try {
            int[] mDataLen1;
            if (response == null) {
                mDataLen1 = null;
            } else {
                // With a null response the length slot is null, and the body is never fetched.
                mDataLen1 = new int[1];
            }

            String strProxy = null;
            String strProxyAuth = null;

            boolean isProxy = managementPrefs.getBoolean("ProxySettings", false);
            String _proxyIp = managementPrefs.getString("ProxyIp", "");
            String _proxyPort = managementPrefs.getString("ProxyPort", "");

            if (!_proxyIp.isEmpty() && !_proxyPort.isEmpty()) {
                strProxy = _proxyIp + ":" + _proxyPort;
            } else {
                isProxy = false;
            }

            String _puname = managementPrefs.getString("UserName", "");
            String _ppwd = managementPrefs.getString("ProxyPassword", "");

            if (!_puname.isEmpty() && !_ppwd.isEmpty()) {
                strProxyAuth = _puname + ":" + _ppwd;
            }

            int nRet = 0;
            byte[] uniqueCode = encryptPayload();
            // No SSL proxy and no content type are passed. The proxy comes only from preferences.
            nRet = MIDFingerL1Native.ServiceCall(uniqueCode, false, false, null, null,
                    stringCodec.hiddenString(""), RequestType.REQ_TYPE_NONE.getValue(),
                    url, isProxy, strProxy, strProxyAuth, null, 10000, null, "com.rentevan.mfs110.rdservice",
                    mDataLen1, nOutStatus);

            if (nRet != 0) {
                return nRet;
            }
            // The body is read only for status 200, into a buffer sized by the length the call
            // reported.
            if (nOutStatus[0] == 200 && response != null) {
                byte[] RespData = new byte[mDataLen1[0]];
                nRet = MIDFingerL1Native.GetServiceResponseData(RespData);
                if (nRet == 0) {
                    byte[] tmpArray2 = Arrays.copyOf(RespData, mDataLen1[0]);
                    response[0] = new String(tmpArray2);
                }
            }
            return nRet;

        } catch (Exception e) {
            e.getMessage();
            return 511;
        }
    }

    /**
     * Joins a formatted current time and the native device id, then encrypts them with a
     * codec-supplied key. The IV is the first 16 characters of another time formatting. Any
     * failure, including formatted text shorter than 16 characters, returns null, and that null is
     * passed on to ServiceCall.
     */
    public byte[] encryptPayload() {
        try {
            byte[] key = stringCodec.hiddenString("").getBytes();
            String formatedDate = formatCurrentTime(stringCodec.hiddenString(""));
            byte[] iv = formatCurrentTime(stringCodec.hiddenString("")).substring(0, 16).getBytes();

            String did = MIDFingerL1Native.GetDid();
            formatedDate = formatedDate + did;

            return new EncryptionUtils().encrypt(formatedDate.getBytes(), key, iv);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Matches both the service class name and the package name. From API 26 the platform lists
     * only the caller's own services here, so only that case can match.
     */
    public boolean isServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null)
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if ("com.rentevan.core.rdservice.sslservice.ForegroundService".equals(service.service.getClassName())) {

                        if ("com.rentevan.mfs110.rdservice".equals(service.service.getPackageName())) {
                            return true;
                        }
                    }
                }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * Gets the default messaging instance under a class lock. With no stored token it calls
     * FcmTokenHelper.resultOf(null); otherwise it runs FirebaseRunnable mode 2 on a new
     * single-thread executor. It then runs mode 0 on the instance's init executor and attaches
     * TaggedCallback 14 to that task. Exceptions are swallowed.
     */
    public void initFirebaseMessaging() {
        try {
            TransportProvider transport = FirebaseMessaging.transportFactory;
            FirebaseMessaging firebaseMessaging = null;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging = FirebaseMessaging.getInstance(FirebaseAppProvider.getDefault());
            }
            if (firebaseMessaging.getStoredToken() == null) {
                FcmTokenHelper.resultOf(null);
            } else {
                ResponseCallback taskCompletionSource = new ResponseCallback();
                Executors.newSingleThreadExecutor(new NamedThreadFactory("Firebase-Messaging-Network-Io")).execute(new FirebaseRunnable(firebaseMessaging, taskCompletionSource, 2));
            }
            FirebaseMessaging firebaseMessaging1 = null;
            synchronized (FirebaseMessaging.class) {
                firebaseMessaging1 = FirebaseMessaging.getInstance(FirebaseAppProvider.getDefault());
            }

            ResponseCallback taskCompletionSource2 = new ResponseCallback();
            firebaseMessaging1.initExecutor.execute(new FirebaseRunnable(firebaseMessaging1, taskCompletionSource2, 0));
            FirebaseTask task = taskCompletionSource2.task;
            task.addListener(FcmTaskExecutor.DEFAULT, new TaggedCallback(14, this));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /** Releases the scanner and finds it again, so it is initialised anew. */
    public void reinitialize() {
        MIDFingerL1Native.UninitDevice();
        sendFindDeviceBroadcast();
    }

    /**
     * setPackage limits delivery to the one package, and the permission argument limits it to
     * receivers that hold that permission; the other two broadcasts work the same way.
     */
    public void sendFindDeviceBroadcast() {
        Intent intent = new Intent("com.rentevan.l1.FIND_DEVICE");
        intent.setPackage("com.rentevan.mfs110.rdservice");
        appContext.sendBroadcast(intent, "com.rentevan.mfs110.rdservice.permission.signature");
    }

    public void sendDeviceConnectedBroadcast() {
        Intent intentBr = new Intent("com.rentevan.DEVICE_CONNECTED");

        intentBr.setPackage("com.rentevan.mfs110.rdservice");
        appContext.sendBroadcast(intentBr, "com.rentevan.mfs110.rdservice.permission.signature");
    }

    public void sendDeviceUpdateBroadcast() {
        Intent intent = new Intent("com.rentevan.l1.rdservice.device.UPDATE");
        intent.setPackage("com.rentevan.mfs110.rdservice");
        appContext.sendBroadcast(intent, "com.rentevan.mfs110.rdservice.permission.signature");
    }

}
