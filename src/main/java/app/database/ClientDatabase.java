/*
 * Keeps scanner details, system and device configuration, policy values and event-log rows in an
 * SQLCipher database. Most column values pass through cipher.encryptString on write and
 * cipher.decryptString on read. The constructor opens the file into the static readableDb and
 * writableDb handles, which later instances and all synchronized data methods share; onCreate and
 * onUpgrade bring any starting schema to the same tables and columns. Config, policy and scanner
 * saves update first and insert when nothing matched, while event-log rows keep a plain
 * "yyyy-MM-dd HH:mm:ss" timestamp so time filters can compare it as text. Most failures are caught
 * inside the method and logged through device.writeInfoLog or dropped, so callers get defaults,
 * null or partly filled objects rather than exceptions.
 */
package app.database;

import util.DbLibLoader;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v4.media.session.MultiRoleObject;
import android.util.Base64;

import app.device.DeviceClient;

import com.rentevan.core.rdservice.model.elcollection.EL1Log;
import com.rentevan.core.rdservice.model.elcollection.EL1Logs;
import com.rentevan.core.rdservice.model.other.DeviceConfig;
import com.rentevan.core.rdservice.model.other.RDPolicy;
import com.rentevan.core.rdservice.model.other.ScannerInfo;
import com.rentevan.core.rdservice.model.sysconfig.res.DK;
import com.rentevan.core.rdservice.model.sysconfig.res.SysConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Extends SQLCipher's SQLiteOpenHelper, so the library calls onCreate for a new file and onUpgrade
 * when the stored schema version is below the one passed to super. Every public data method is
 * synchronized on the instance. That serializes calls made through one ClientDatabase, but not
 * calls made through separate instances that share the static handles.
 */
public final class ClientDatabase extends SQLiteOpenHelper {

    /**
     * Static, so they are opened once and reused by every later instance. A new passphrase is
     * computed only while both are still null, so later instances keep the key used on the first
     * successful open.
     */
    public static SQLiteDatabase readableDb = null, writableDb = null;
    /**
     * Built before the try, so the constructor's catch blocks and every data method can log
     * through writeInfoLog even when opening the database failed.
     */
    public final DeviceClient device;
    /**
     * Encrypts and decrypts column text. It stays null when its own construction throws, or when
     * anything earlier in the constructor throws. After that, each method that reaches an
     * encryptString or decryptString call fails and takes its own error path.
     */
    public MultiRoleObject cipher;

    public ClientDatabase(Context context) {
        // The file name given here is also the one deleted below, so the two must stay equal.
        // SQLiteOpenHelper compares the version number with the one stored in the file to decide
        // between onCreate, onUpgrade or neither.
        super(context, "MantraClient.txt", null, 11);
        device = new DeviceClient(context);
        try {
            // drop the old database once, before it is opened with the current schema
            if (!DeviceClient.managementPrefs.getBoolean("IsDatabaseUpgraded", false)) {
                // Runs only while the "IsDatabaseUpgraded" preference is false. After the delete,
                // the first open finds no file and runs onCreate.
                context.deleteDatabase("MantraClient.txt");
                SharedPreferences.Editor editor = DeviceClient.managementPrefs.edit();
                editor.putBoolean("IsDatabaseUpgraded", true);
                // apply writes to disk asynchronously, but the in-memory preferences report true
                // at once. A second construction in the same process therefore does not delete the
                // file again.
                editor.apply();
            }
            // SQLCipher's native libraries must be loaded before getReadableDatabase or
            // getWritableDatabase can open an encrypted file, so this call has to stay ahead of
            // them. It runs on every construction, even when the handles already exist.
            SQLiteDatabase.loadLibs(context, new DbLibLoader(13, context));
            if (readableDb == null && writableDb == null) {
                // The key bytes from DeviceClient.getDatabaseKey become a single-line Base64
                // passphrase, so the same bytes always give the same string. If a later run
                // produces different bytes, the existing file cannot be opened, the exception goes
                // to the outer catch, and both handles stay null.
                String key = Base64.encodeToString(DeviceClient.getDatabaseKey(), Base64.NO_WRAP);
                // Either call can trigger onCreate or onUpgrade the first time the file is opened.
                // readableDb is assigned first, so if the writable open throws, readableDb may be
                // set while writableDb stays null.
                readableDb = getReadableDatabase(key);
                writableDb = getWritableDatabase(key);
            }
            try {
                // Has its own try, so a failure here cannot undo the open above. A failure above
                // skips this line entirely, which leaves cipher null.
                cipher = new MultiRoleObject(14);
            } catch (Exception e) {
                e.getMessage();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Creates the base tables with their first columns, then widens them with ALTER statements. A
     * fresh file thus ends with the same columns that onUpgrade gives a version-1 file. Each ALTER
     * must come after the CREATE of the table it extends.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TBL_SCANNER = "CREATE TABLE TblScannerInfo (Id INTEGER PRIMARY KEY AUTOINCREMENT, FileDescriptor TEXT, Make TEXT, Model TEXT, Width TEXT, Height TEXT, SerialNo TEXT, Level TEXT, IsInit INTEGER, DateTime TEXT);";
        db.execSQL(CREATE_TBL_SCANNER);

        // TblSystemConfig and TblDeviceConfig declare Id as a plain INTEGER with no key.
        // Uniqueness of Id therefore depends only on the update-then-insert in saveSysConfig and
        // saveDeviceConfig.
        String CREATE_TBL_SYS_CONFIG = "CREATE TABLE TblSystemConfig (Id INTEGER, ProviderCode TEXT, Mi TEXT, DpId TEXT, RdsId TEXT, RdsMD5 TEXT, CRdsId TEXT, DateTime TEXT);";
        db.execSQL(CREATE_TBL_SYS_CONFIG);

        String CREATE_TBL_DEVICE_CONFIG = "CREATE TABLE TblDeviceConfig (Id INTEGER, DeviceStatus TEXT, AadhaarStatus TEXT, DateTime TEXT);";
        db.execSQL(CREATE_TBL_DEVICE_CONFIG);

        String CREATE_TBL_POLICY = "CREATE TABLE TblPolicy (Id INTEGER PRIMARY KEY AUTOINCREMENT, IsLog TEXT, ReInitTime TEXT, ServerTime TEXT, KeyValidity TEXT, DateTime TEXT);";
        db.execSQL(CREATE_TBL_POLICY);

        String CREATE_ELogTbl = "CREATE TABLE TblELog (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, mean TEXT, blur TEXT, qty TEXT, fingerType TEXT, rdVer TEXT, detScore TEXT);";
        db.execSQL(CREATE_ELogTbl);

        // Every column after Id is TEXT. insertL1Log stores IsUploaded and DetectionMode as
        // encrypted strings and logTs as plain formatted time, so the numeric-looking flags are
        // compared as text, not as numbers.
        String CREATE_EL1LogTbl = "CREATE TABLE TblEL1Log (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, DetectionType TEXT, DetectionMode TEXT, rdVer TEXT, IsUploaded TEXT);";
        db.execSQL(CREATE_EL1LogTbl);

        // Each added column is nullable TEXT, so rows written without that column hold NULL.
        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN ck TEXT;");
        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN abf TEXT;");
        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppVer TEXT;");
        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppFU TEXT;");

        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN fmrtype TEXT;");

        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN firtype TEXT;");

        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN UpperThresold TEXT;");

        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");

        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");

        db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN PCBNo TEXT;");
        db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN FirmWareVer TEXT;");
        db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN sbmfwver TEXT;");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiM TEXT;");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiMh TEXT;");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN setparm TEXT;");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN eLConf TEXT;");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFW TEXT;");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFWh TEXT;");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");

        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");

    }

    /**
     * Chooses statements by oldVersion alone and ignores newVersion. Every case ends in break, and
     * only 3/4 and 5/6 share bodies, so each case must list every column added after its own
     * version. Example: a version-7 file gets the aiM through aiODMh device columns, the three
     * TblSystemConfig columns and both log tables, and nothing from the earlier cases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // One outer try covers cases 1 to 7. The first failing statement skips every later
        // statement in that case, for example an ALTER naming a column that already exists, which
        // SQLite rejects. Only the message is logged.
        try {
            switch (oldVersion) {
                case 1:
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN ck TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN abf TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppVer TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppFU TEXT;");

                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN PCBNo TEXT;");
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN FirmWareVer TEXT;");
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN sbmfwver TEXT;");

                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN fmrtype TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN firtype TEXT;");

                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiMh TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN setparm TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN eLConf TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFW TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFWh TEXT;");

                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN UpperThresold TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");

                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");

                    String CREATE_ELogTbl = "CREATE TABLE TblELog (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, mean TEXT, blur TEXT, qty TEXT, fingerType TEXT, rdVer TEXT, detScore TEXT);";
                    db.execSQL(CREATE_ELogTbl);


                    String CREATE_EL1LogTbl = "CREATE TABLE TblEL1Log (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, DetectionType TEXT, DetectionMode TEXT, rdVer TEXT, IsUploaded TEXT);";
                    db.execSQL(CREATE_EL1LogTbl);
                    break;
                // From version 2 on, ck and abf are taken as already present, so this case starts
                // with the RDSAppVer and RDSAppFU columns.
                case 2:
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppVer TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN RDSAppFU TEXT;");

                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN PCBNo TEXT;");
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN FirmWareVer TEXT;");
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN sbmfwver TEXT;");

                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN fmrtype TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN firtype TEXT;");

                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiMh TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN setparm TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN eLConf TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFW TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFWh TEXT;");

                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN UpperThresold TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");

                    String CREATE_ELogTbl2 = "CREATE TABLE TblELog (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, mean TEXT, blur TEXT, qty TEXT, fingerType TEXT, rdVer TEXT, detScore TEXT);";
                    db.execSQL(CREATE_ELogTbl2);

                    String CREATE_EL1LogTbl2 = "CREATE TABLE TblEL1Log (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, DetectionType TEXT, DetectionMode TEXT, rdVer TEXT, IsUploaded TEXT);";
                    db.execSQL(CREATE_EL1LogTbl2);
                    break;
                // Versions 3 and 4 share one body, which also leaves out RDSAppVer and RDSAppFU
                // and starts at the scanner columns.
                case 3:
                case 4:
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN PCBNo TEXT;");
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN FirmWareVer TEXT;");
                    db.execSQL("ALTER TABLE TblScannerInfo ADD COLUMN sbmfwver TEXT;");

                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN fmrtype TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN firtype TEXT;");

                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiMh TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN setparm TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN eLConf TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFW TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFWh TEXT;");

                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN UpperThresold TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");

                    String CREATE_ELogTbl3 = "CREATE TABLE TblELog (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, mean TEXT, blur TEXT, qty TEXT, fingerType TEXT, rdVer TEXT, detScore TEXT);";
                    db.execSQL(CREATE_ELogTbl3);

                    String CREATE_EL1LogTbl3 = "CREATE TABLE TblEL1Log (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, DetectionType TEXT, DetectionMode TEXT, rdVer TEXT, IsUploaded TEXT);";
                    db.execSQL(CREATE_EL1LogTbl3);
                    break;
                // Versions 5 and 6 share one body, which also leaves out PCBNo, FirmWareVer and
                // sbmfwver and starts at fmrtype.
                case 5:
                case 6:
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN fmrtype TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN firtype TEXT;");

                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiMh TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN setparm TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN eLConf TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFW TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFWh TEXT;");

                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN UpperThresold TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");

                    String CREATE_ELog3 = "CREATE TABLE TblELog (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, mean TEXT, blur TEXT, qty TEXT, fingerType TEXT, rdVer TEXT, detScore TEXT);";
                    db.execSQL(CREATE_ELog3);

                    String CREATE_EL1Log = "CREATE TABLE TblEL1Log (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, DetectionType TEXT, DetectionMode TEXT, rdVer TEXT, IsUploaded TEXT);";
                    db.execSQL(CREATE_EL1Log);
                    break;
                // Version 7 leaves out fmrtype and firtype. It starts at the TblDeviceConfig
                // columns and still creates both log tables.
                case 7:
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiMh TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN setparm TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN eLConf TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFW TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFWh TEXT;");

                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN UpperThresold TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");
                    db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");

                    String CREATE_ELog2 = "CREATE TABLE TblELog (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, mean TEXT, blur TEXT, qty TEXT, fingerType TEXT, rdVer TEXT, detScore TEXT);";
                    db.execSQL(CREATE_ELog2);

                    String CREATE_EL1Log2 = "CREATE TABLE TblEL1Log (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, DetectionType TEXT, DetectionMode TEXT, rdVer TEXT, IsUploaded TEXT);";
                    db.execSQL(CREATE_EL1Log2);
                    break;
                // Version 8 adds aiFW, aiFWh, MinCapTimeout, MaxCapTimeout, aiODM and aiODMh, and
                // creates only TblEL1Log. A failing ALTER skips the rest of the first inner try,
                // but the separate try still attempts the table creation.
                case 8:
                    try {
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFW TEXT;");
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFWh TEXT;");

                        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");
                        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");
                    } catch (Exception ignored) {
                    }
                    try {
                        String CREATE_EL1Log3 = "CREATE TABLE TblEL1Log (Id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, dvcModel TEXT, dvcSerial TEXT, logTs TEXT, sysId TEXT, DetectionType TEXT, DetectionMode TEXT, rdVer TEXT, IsUploaded TEXT);";
                        db.execSQL(CREATE_EL1Log3);
                    } catch (Exception ignored) {
                    }
                    break;
                // Version 9 runs the same ALTER block as version 8 but creates no table.
                case 9:
                    try {
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFW TEXT;");
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiFWh TEXT;");

                        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");
                        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");
                    } catch (Exception ignored) {
                    }
                    break;
                // Version 10 adds only the two capture timeouts and the two aiODM columns. Any
                // oldVersion not listed reaches default and changes nothing.
                case 10:
                    try {
                        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MinCapTimeout TEXT;");
                        db.execSQL("ALTER TABLE TblSystemConfig ADD COLUMN MaxCapTimeout TEXT;");
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODM TEXT;");
                        db.execSQL("ALTER TABLE TblDeviceConfig ADD COLUMN aiODMh TEXT;");
                    } catch (Exception ignored) {
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // Only errors from cases 1 to 7 reach this catch, because every statement in cases 8
            // to 10 sits inside its own try.
            device.writeInfoLog("Error while alter querry :: " + ex.getMessage());
        }
    }

    // DB Operations
    public synchronized void insertL1Log(EL1Log log) {
        // Uses the shared writableDb. If the constructor failed to open it, the null handle makes
        // db.insert throw, and that lands in the catch below like any other failure.
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            // eventId, dvcModel, dvcSerial, sysId, rdVer, DetectionType, DetectionMode and
            // IsUploaded are stored encrypted. Only logTs is stored as plain text.
            values.put("eventId", cipher.encryptString(log.eventId));
            values.put("dvcModel", cipher.encryptString(log.dvcModel));
            values.put("dvcSerial", cipher.encryptString(log.dvcSerial));

            String format = "yyyy-MM-dd HH:mm:ss";
            // Locale.ENGLISH keeps ASCII digits, and the zero-padded year-to-second pattern makes
            // text order match time order, since hour 09 sorts before hour 10.
            // getRecentPendingL1Logs and deleteL1LogsOlderThan rely on this when they compare
            // logTs with '>' and '<'.
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
            String time = df.format(Calendar.getInstance().getTime());
            // The stored time is always the moment of insertion; the incoming log's own logTs
            // field is not read.
            values.put("logTs", time);

            values.put("sysId", cipher.encryptString(log.sysId));
            values.put("rdVer", cipher.encryptString(log.rdVer));
            values.put("DetectionType", cipher.encryptString(log.dT));
            values.put("DetectionMode", cipher.encryptString(log.dM));
            // New rows start as the encrypted text of "0". markL1LogUploaded changes this to
            // encrypted "1", and the pending queries compare against encryptString("0"). Those
            // queries match only if encryptString gives the same output for the same input on
            // every call.
            values.put("IsUploaded", cipher.encryptString("0"));

            db.insert("TblEL1Log", null, values);
        } catch (Exception e) {
            device.writeInfoLog("Error while get L1 Event logs from db :: " + e);
        }
    }

    /**
     * encryptString runs before the try, so a failure there, such as a null cipher, reaches the
     * caller instead of being logged. An Id that matches no row updates nothing, with no error.
     */
    public synchronized void markL1LogUploaded(int uId) {
        SQLiteDatabase db = writableDb;
        ContentValues values = new ContentValues();
        values.put("IsUploaded", cipher.encryptString("1"));

        try {
            db.update("TblEL1Log", values, "Id=?", new String[]{String.valueOf(uId)});
        } catch (Exception e) {
            device.writeInfoLog("Error while get L1 Event logs from db :: " + e);
        }
    }

    /**
     * Selects rows whose DetectionMode is encrypted "1" and whose IsUploaded is encrypted "0",
     * with no time window or row limit. An empty or failed query returns an EL1Logs with nothing
     * added by this method.
     */
    public synchronized EL1Logs getUploadPendingL1Logs() {
        SQLiteDatabase db = writableDb;
        EL1Logs eLogs = new EL1Logs();
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM TblEL1Log WHERE DetectionMode = '" + cipher.encryptString("1") + "' AND IsUploaded='" + cipher.encryptString("0") + "'", null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EL1Log eLog = new EL1Log();
                    // These placeholders are overwritten by the reads below whenever they succeed.
                    // If a decrypt throws, the catch ends the whole loop before add runs, so the
                    // list holds only rows read in full before the failure.
                    eLog.eventId = "SSD";
                    eLog.dvcModel = "";
                    eLog.dvcSerial = "";
                    eLog.logTs = "";
                    eLog.sysId = "";
                    eLog.rdVer = "";
                    eLog.dT = "";
                    eLog.dM = "";

                    // uId carries the table Id, which is the value markL1LogUploaded and
                    // deleteL1Log expect back.
                    eLog.uId = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                    eLog.eventId = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("eventId")));
                    eLog.dvcModel = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("dvcModel")));
                    eLog.dvcSerial = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("dvcSerial")));
                    // Read as-is, because insertL1Log stored logTs unencrypted.
                    eLog.logTs = cursor.getString(cursor.getColumnIndexOrThrow("logTs"));
                    eLog.sysId = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("sysId")));
                    eLog.rdVer = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("rdVer")));
                    eLog.dT = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DetectionType")));
                    eLog.dM = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DetectionMode")));
                    // OsID is not a stored column; every returned entry gets this constant.
                    eLog.OsID = "Android";

                    eLogs.eLog.add(eLog);
                }
            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get L1 Event logs from db :: " + e);
        }
        return eLogs;
    }

    /**
     * Counts rows whose dvcSerial equals the encrypted serialId and whose DetectionMode equals
     * encrypted "1", whatever their upload state. Example: three rows for one serial, two of them
     * with mode "1", give 2. The result is 0 both when nothing matches and when the query fails.
     */
    public synchronized int countL1LogsByDevice(String serialId) {
        SQLiteDatabase db = writableDb;
        int count = 0;

        try {
            // The serial is matched in its encrypted form, so a row is found only if
            // encryptString(serialId) reproduces the text stored by insertL1Log.
            Cursor cursor = db.rawQuery("select * from TblEL1Log where dvcSerial ='" + cipher.encryptString(serialId) + "' and " + "DetectionMode ='" + cipher.encryptString("1") + "'", null);

            cursor.moveToFirst();
            count = cursor.getCount();
            cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get L1 Event logs from db :: " + e);
        }
        return count;
    }

    /**
     * Returns rows logged inside a recent window that are not yet uploaded. Unlike
     * getUploadPendingL1Logs, it does not filter on DetectionMode.
     */
    public synchronized EL1Logs getRecentPendingL1Logs(int count) {
        SQLiteDatabase db = writableDb;
        EL1Logs eLogs = new EL1Logs();
        try {
            Calendar calendr = Calendar.getInstance();
            // The window is the "Elog_LogValidity" preference in hours, or 120 when it is absent.
            // Adding the negated value moves back in time: 120 at hour 10 of day 6 gives hour 10
            // of day 1.
            calendr.add(Calendar.HOUR, -1 * DeviceClient.managementPrefs.getInt("Elog_LogValidity", 120));

            String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
            String fromTime = df.format(calendr.getTime());

            // logTs > fromTime is a text comparison that orders correctly because both strings
            // share the zero-padded pattern. LIMIT caps the rows at count: in SQLite, 0 returns
            // nothing and a negative value means no cap. With no ORDER BY, SQLite decides which
            // rows fill the cap.
            Cursor cursor = db.rawQuery("SELECT * FROM TblEL1Log WHERE logTs > '" + fromTime + "' AND IsUploaded='" + cipher.encryptString("0") + "' LIMIT " + count, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EL1Log eLog = new EL1Log();
                    // If a decrypt throws, the loop stops and this partly filled entry is not
                    // added; rows added earlier are still returned.
                    eLog.eventId = "SSD";
                    eLog.dvcModel = "";
                    eLog.dvcSerial = "";
                    eLog.logTs = "";
                    eLog.sysId = "";
                    eLog.rdVer = "";
                    eLog.dT = "";
                    eLog.dM = "";

                    eLog.uId = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                    eLog.eventId = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("eventId")));
                    eLog.dvcModel = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("dvcModel")));
                    eLog.dvcSerial = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("dvcSerial")));
                    eLog.logTs = cursor.getString(cursor.getColumnIndexOrThrow("logTs"));
                    eLog.sysId = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("sysId")));
                    eLog.rdVer = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("rdVer")));
                    eLog.dT = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DetectionType")));
                    eLog.dM = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DetectionMode")));
                    eLog.OsID = "Android";

                    eLogs.eLog.add(eLog);
                }
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get L1 Event logs from db :: " + e);
        }

        return eLogs;
    }

    /**
     * Looks up one row by table Id. When none matches, the returned EL1Log is the fresh instance
     * with none of the fields assigned here, so callers cannot test the result for null.
     */
    public synchronized EL1Log getL1Log(int index) {
        SQLiteDatabase db = writableDb;
        EL1Log eLog = new EL1Log();
        try {
            // The Id is quoted as text, but SQLite applies the INTEGER column's affinity, so '5'
            // compares equal to 5. Because index is an int, the text is only digits with an
            // optional minus sign.
            Cursor cursor = db.query("TblEL1Log", null, "Id = '" + index + "'", null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // If a decrypt below throws, this object is still returned, with the placeholders
                // left in every field after the one that failed.
                eLog.eventId = "SSD";
                eLog.dvcModel = "";
                eLog.dvcSerial = "";
                eLog.logTs = "";
                eLog.sysId = "";
                eLog.rdVer = "";
                eLog.dT = "";
                eLog.dM = "";

                eLog.uId = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                eLog.eventId = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("eventId")));
                eLog.dvcModel = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("dvcModel")));
                eLog.dvcSerial = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("dvcSerial")));
                eLog.logTs = cursor.getString(cursor.getColumnIndexOrThrow("logTs"));
                eLog.sysId = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("sysId")));
                eLog.rdVer = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("rdVer")));
                eLog.dT = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DetectionType")));
                eLog.dM = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DetectionMode")));
                eLog.OsID = "Android";

            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get L1 Event logs from db :: " + e);
        }
        return eLog;
    }

    /**
     * Removes the log row with that Id; an unknown Id changes nothing.
     */
    public synchronized void deleteL1Log(int index) {
        SQLiteDatabase db = writableDb;
        try {
            db.delete("TblEL1Log", "Id=?", new String[]{String.valueOf(index)});
        } catch (Exception e) {
            device.writeInfoLog("Error while get L1 Event logs from db :: " + e);
        }
    }

    /**
     * Clears DateTime on every TblDeviceConfig row, because the where clause is null. The empty
     * value is written directly, not through encryptString, and getDeviceConfig later passes
     * whatever is stored to decryptString.
     */
    public synchronized void resetDeviceConfigInitTime() {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("DateTime", "");

            db.update("TblDeviceConfig", values, null, null);

        } catch (Exception e) {
            device.writeInfoLog("Error while reset device config init time :: " + e);
        }
    }

    /**
     * Because Id has no key in this table, every row holding that Id is removed.
     */
    public synchronized void deleteDeviceConfig(int id) {
        SQLiteDatabase db = writableDb;
        try {
            db.delete("TblDeviceConfig", "Id=?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            device.writeInfoLog("Error while get device config from db :: " + e);
        }
    }

    /**
     * Removes log rows whose plain logTs sorts before a cutoff hrs hours ago, whether or not they
     * were uploaded. Example: hrs 48 keeps only the last two days. hrs 0 deletes everything logged
     * before now, and a negative value moves the cutoff into the future.
     */
    public synchronized void deleteL1LogsOlderThan(int hrs) {
        SQLiteDatabase db = writableDb;
        try {
            Calendar calendr = Calendar.getInstance();
            calendr.add(Calendar.HOUR, -1 * hrs);

            String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
            String fromTime = df.format(calendr.getTime());

            db.delete("TblEL1Log", "logTs<?", new String[]{fromTime});
        } catch (Exception e) {
            device.writeInfoLog("Error while get L1 Event logs from db :: " + e);
        }
    }

    /**
     * Every scanner row gets FileDescriptor set to encrypted "0" and IsInit set to 0. Until
     * saveScannerInfo writes a row again, getConnectedScannerInfo (FileDescriptor other than
     * encrypted "0") and getInitScannerInfo (IsInit 1) find nothing. Failures are dropped without
     * logging.
     */
    public synchronized void resetScannerFileDescriptor() {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("FileDescriptor", cipher.encryptString(String.valueOf(0)));
            values.put("IsInit", 0);

            db.update("TblScannerInfo", values, null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears IsInit only and keeps FileDescriptor, so getInitScannerInfo then finds no row while
     * getConnectedScannerInfo can still find one.
     */
    public synchronized void resetScannerInit() {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("IsInit", 0);

            db.update("TblScannerInfo", values, null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Empties the scanner, system-config, device-config and policy tables but leaves TblELog and
     * TblEL1Log. The deletes run in order, so the first failure skips the rest.
     */
    public synchronized void clearAllTables() {
        SQLiteDatabase db = writableDb;
        try {
            db.delete("TblScannerInfo", null, null);
            db.delete("TblSystemConfig", null, null);
            db.delete("TblDeviceConfig", null, null);
            db.delete("TblPolicy", null, null);
        } catch (Exception e) {
            device.writeInfoLog("Error while clear database :: " + e);
        }
    }

    /**
     * Runs the same four deletes as clearAllTables, but a failure is swallowed instead of logged.
     */
    public synchronized void clearAllTablesSilently() {
        SQLiteDatabase db = writableDb;
        try {
            db.delete("TblScannerInfo", null, null);
            db.delete("TblSystemConfig", null, null);
            db.delete("TblDeviceConfig", null, null);
            db.delete("TblPolicy", null, null);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Update-then-insert keyed on id: update returns the number of rows changed, and 0 means no
     * row had that Id, so the same values, including Id, are inserted. Example: the first call
     * with id 1 inserts, and later calls with id 1 rewrite that row.
     */
    public synchronized void saveDeviceConfig(int id, DK dc) {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("Id", id);
            values.put("DeviceStatus", cipher.encryptString(dc.status));
            values.put("AadhaarStatus", cipher.encryptString(dc.aStatus));
            values.put("ck", cipher.encryptString(dc.ck));
            values.put("abf", cipher.encryptString(dc.abf));

            String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
            String dateStr = df.format(Calendar.getInstance().getTime());
            // Unlike logTs in the log table, DateTime here is stored encrypted.
            values.put("DateTime", cipher.encryptString(dateStr));

            String setparm = dc.setparm;
            // setparm and eLConf are written only when non-blank after trim; "  " counts as blank.
            // On an update the earlier stored value stays; on an insert the column stays NULL.
            if (setparm != null && !setparm.trim().equals(""))
                values.put("setparm", cipher.encryptString(dc.setparm));

            String eLConf = dc.eLConf;
            if (eLConf != null && !eLConf.trim().equals(""))
                values.put("eLConf", cipher.encryptString(dc.eLConf));

            int update = db.update("TblDeviceConfig", values, "Id=?", new String[]{String.valueOf(id)});

            if (update == 0) {
                db.insert("TblDeviceConfig", null, values);
            }
        } catch (Exception e) {
            device.writeInfoLog("Error while insert device config :: " + e);
        }
    }

    /**
     * Same update-then-insert on id as saveDeviceConfig, but every column is written on each call,
     * so an update replaces all stored system-config values.
     */
    public synchronized void saveSysConfig(int id, SysConfig sc) {
        SQLiteDatabase db = writableDb;
        try {
            ContentValues values = new ContentValues();
            values.put("Id", id);
            values.put("ProviderCode", cipher.encryptString(sc.pc));
            values.put("Mi", cipher.encryptString(sc.mi));
            values.put("DpId", cipher.encryptString(sc.dpId));
            values.put("RdsId", cipher.encryptString(sc.rdsId));
            values.put("RdsMD5", cipher.encryptString(sc.rdsMD5));
            values.put("CRdsId", cipher.encryptString(sc.cRdsVer));
            values.put("fmrtype", cipher.encryptString(sc.fmrtype));
            values.put("firtype", cipher.encryptString(sc.firtype));
            values.put("RDSAppVer", cipher.encryptString(sc.rdAppVer));
            values.put("RDSAppFU", cipher.encryptString(sc.rdAppForceUpd));
            values.put("UpperThresold", cipher.encryptString(sc.UpperThresold));
            values.put("MinCapTimeout", cipher.encryptString(sc.minCapTO));
            values.put("MaxCapTimeout", cipher.encryptString(sc.maxCapTO));

            String format = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
            String dateStr = df.format(Calendar.getInstance().getTime());
            values.put("DateTime", cipher.encryptString(dateStr));

            int update = db.update("TblSystemConfig", values, "Id=?", new String[]{String.valueOf(id)});

            if (update == 0) {
                db.insert("TblSystemConfig", null, values);
            }
        } catch (Exception e) {
            device.writeInfoLog("Error while insert system config :: " + e);
        }
    }

    /**
     * A null sc writes nothing. The update targets Id 1 and falls back to an insert of Id 1 when
     * no row has that Id, so there is one policy row. getPolicy reads whichever row comes first.
     */
    public synchronized void savePolicy(SysConfig sc) {
        SQLiteDatabase db = writableDb;
        try {
            if (sc != null) {
                ContentValues values = new ContentValues();
                values.put("IsLog", cipher.encryptString(sc.isLog));
                values.put("ReInitTime", cipher.encryptString(sc.reinitTime));
                values.put("ServerTime", cipher.encryptString(sc.ServerTime));
                values.put("KeyValidity", cipher.encryptString(sc.KeyValidity));

                String format = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
                String dateStr = df.format(Calendar.getInstance().getTime());
                values.put("DateTime", cipher.encryptString(dateStr));

                // The row holds IsLog, ReInitTime, ServerTime, KeyValidity and DateTime. getPolicy
                // reads all of them except ServerTime.
                int update = db.update("TblPolicy", values, "Id=?", new String[]{String.valueOf(1)});

                if (update == 0) {
                    values.put("Id", 1);
                    db.insert("TblPolicy", null, values);
                }
            }
        } catch (Exception e) {
            device.writeInfoLog("Error while insert insert policy :: " + e);
        }
    }

    /**
     * Does nothing for a null scannerInfo, and drops any failure without logging. The row is
     * matched by the encrypted serial number, so an existing row is found only if encryptString
     * reproduces the stored text; otherwise every call inserts a new row.
     */
    public synchronized void saveScannerInfo(ScannerInfo scannerInfo) {
        SQLiteDatabase db = writableDb;
        try {
            if (scannerInfo != null) {
                ContentValues values = new ContentValues();
                // fd, width and height are turned into decimal text before encryption.
                // getInitScannerInfo and getConnectedScannerInfo parse them back with
                // Integer.parseInt.
                values.put("FileDescriptor", cipher.encryptString(String.valueOf(scannerInfo.fd)));
                values.put("Make", cipher.encryptString(scannerInfo.make));
                values.put("Model", cipher.encryptString(scannerInfo.model));
                values.put("Width", cipher.encryptString(String.valueOf(scannerInfo.width)));
                values.put("Height", cipher.encryptString(String.valueOf(scannerInfo.height)));
                values.put("SerialNo", cipher.encryptString(scannerInfo.serialNo));
                values.put("Level", cipher.encryptString(scannerInfo.level));
                values.put("PCBNo", cipher.encryptString(scannerInfo.pcbno));
                values.put("FirmWareVer", cipher.encryptString(scannerInfo.fwver));
                values.put("sbmfwver", cipher.encryptString(scannerInfo.sbmfwver));
                // Saved rows are marked initialized; getInitScannerInfo selects by this value, and
                // resetScannerInit or resetScannerFileDescriptor clears it.
                values.put("IsInit", 1);

                String format = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat df = new SimpleDateFormat(format, Locale.ENGLISH);
                String dateStr = df.format(Calendar.getInstance().getTime());
                values.put("DateTime", cipher.encryptString(dateStr));

                int update = db.update("TblScannerInfo", values, "SerialNo=?", new String[]{cipher.encryptString(scannerInfo.serialNo)});

                if (update == 0) {
                    db.insert("TblScannerInfo", null, values);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads only SerialNo and Level from the first matching row. A new ScannerInfo is returned
     * even when nothing matches or the query fails, carrying whatever values that class starts
     * with.
     */
    public synchronized ScannerInfo getScannerInfoBySerial(String serialNo) {
        ScannerInfo scannerInfo = new ScannerInfo();
        SQLiteDatabase db = readableDb;
        try {
            Cursor cursor = db.query("TblScannerInfo", new String[]{"SerialNo", "Level"}, "SerialNo=?", new String[]{cipher.encryptString(serialNo)}, null, null, null, "1");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                scannerInfo.serialNo = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("SerialNo")));
                scannerInfo.level = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Level")));

                // dc is not assigned anywhere in this method, so the check sees only the value a
                // new ScannerInfo starts with. When that is non-empty, the stored level is
                // replaced by "L0".
                String dc = scannerInfo.dc;
                if (dc != null && !dc.equals("")) {
                    scannerInfo.level = "L0";
                }
            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get level info from db :: " + e);
        }

        return scannerInfo;
    }

    /**
     * The "0" and empty defaults are returned only when no row has that Id, or when the query
     * fails before a match. A found row replaces them with a fresh DeviceConfig, so if a decrypt
     * fails part way, later fields keep that class's own initial values, not these.
     */
    public synchronized DeviceConfig getDeviceConfig(int id) {
        SQLiteDatabase db = readableDb;
        DeviceConfig dc = new DeviceConfig();
        dc.deviceStatus = "0";
        dc.aadhaarStatus = "0";
        dc.mc = null;
        dc.entryTime = null;
        dc.ck = "";
        dc.abf = "";
        try {
            Cursor cursor = db.query("TblDeviceConfig", null, "Id=?", new String[]{String.valueOf(id)}, null, null, null, "1");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                dc = new DeviceConfig();
                dc.deviceStatus = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DeviceStatus")));
                dc.aadhaarStatus = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("AadhaarStatus")));
                dc.entryTime = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
                dc.ck = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("ck")));
                dc.abf = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("abf")));
                // The column is named setparm, while the field set from it is setparam.
                dc.setparam = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("setparm")));
                dc.eLConf = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("eLConf")));
            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get device config from db :: " + e);
        }

        return dc;
    }

    /**
     * Returns null when no row has that Id or the query fails. If a decrypt throws after the
     * object is created, a non-null, partly filled SysConfig is returned.
     */
    public synchronized SysConfig getSysConfig(int id) {
        SQLiteDatabase db = readableDb;
        SysConfig sc = null;
        try {
            Cursor cursor = db.query("TblSystemConfig", null, "Id=?", new String[]{String.valueOf(id)}, null, null, null, "1");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                sc = new SysConfig();
                sc.pc = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("ProviderCode")));
                sc.mi = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Mi")));
                sc.dpId = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DpId")));
                sc.rdsId = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("RdsId")));
                sc.rdsMD5 = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("RdsMD5")));
                sc.cRdsVer = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("CRdsId")));
                sc.fmrtype = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("fmrtype")));
                sc.firtype = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("firtype")));
                sc.entryTime = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
                sc.rdAppVer = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("RDSAppVer")));
                sc.rdAppForceUpd = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("RDSAppFU")));
                sc.UpperThresold = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("UpperThresold")));
                sc.minCapTO = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("MinCapTimeout")));
                sc.maxCapTO = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("MaxCapTimeout")));

            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get system config from db :: " + e);
        }

        return sc;
    }

    /**
     * Takes one row with IsInit 1; the bound text "1" compares equal because of the column's
     * integer affinity. With LIMIT "1" and no ordering, SQLite picks which row is returned if
     * several are initialized.
     */
    public synchronized ScannerInfo getInitScannerInfo() {
        SQLiteDatabase db = readableDb;
        ScannerInfo scannerInfo = null;
        try {
            Cursor cursor = db.query("TblScannerInfo", null, "IsInit=?", new String[]{String.valueOf(1)}, null, null, null, "1");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                scannerInfo = new ScannerInfo();
                scannerInfo.uniqueID = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                // A decrypted value that is not a decimal integer makes parseInt throw. The object
                // already created is then returned with uniqueID set and every later field unset.
                scannerInfo.fd = Integer.parseInt(cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("FileDescriptor"))));
                scannerInfo.width = Integer.parseInt(cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Width"))));
                scannerInfo.height = Integer.parseInt(cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Height"))));
                scannerInfo.make = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Make")));
                scannerInfo.model = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Model")));
                scannerInfo.serialNo = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("SerialNo")));
                scannerInfo.level = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Level")));
                scannerInfo.pcbno = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("PCBNo")));
                scannerInfo.fwver = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("FirmWareVer")));
                scannerInfo.sbmfwver = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("sbmfwver")));
                scannerInfo.initTime = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get scanner info from db :: " + e);
        }

        return scannerInfo;
    }

    /**
     * These defaults are returned only when TblPolicy has no row or the query fails first. Reads
     * through writableDb, unlike the other getters.
     */
    public synchronized RDPolicy getPolicy() {
        SQLiteDatabase db = writableDb;
        RDPolicy policy = new RDPolicy();
        policy.keyResign = "4";
        policy.isLog = "0";
        policy.keyGenFrom = "1";
        policy.reInitTime = "24";
        policy.keyStorePassChange = "24";
        policy.keyValidity = "129600";

        try {
            Cursor cursor = db.query("TblPolicy", null, null, null, null, null, null, "1");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                // Once a row exists, a fresh RDPolicy replaces the defaults. keyResign, keyGenFrom
                // and keyStorePassChange then take that class's own initial values, and only the
                // four columns below are filled.
                policy = new RDPolicy();
                policy.isLog = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("IsLog")));
                policy.reInitTime = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("ReInitTime")));
                policy.keyValidity = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("KeyValidity")));
                policy.entryTime = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get policy from db :: " + e);
        }

        return policy;
    }

    /**
     * Finds one scanner row whose FileDescriptor differs from encrypted "0", which is the value
     * resetScannerFileDescriptor writes. It returns null when none exists, and a partly filled
     * object when a parseInt or decrypt fails after creation.
     */
    public synchronized ScannerInfo getConnectedScannerInfo() {
        SQLiteDatabase db = readableDb;
        ScannerInfo scannerInfo = null;
        try {
            Cursor cursor = db.query("TblScannerInfo", null, "FileDescriptor!=?", new String[]{cipher.encryptString("0")}, null, null, null, "1");

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                scannerInfo = new ScannerInfo();
                scannerInfo.uniqueID = cursor.getInt(cursor.getColumnIndexOrThrow("Id"));
                scannerInfo.fd = Integer.parseInt(cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("FileDescriptor"))));
                scannerInfo.width = Integer.parseInt(cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Width"))));
                scannerInfo.height = Integer.parseInt(cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Height"))));
                scannerInfo.make = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Make")));
                scannerInfo.model = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Model")));
                scannerInfo.serialNo = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("SerialNo")));
                scannerInfo.level = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("Level")));
                scannerInfo.pcbno = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("PCBNo")));
                scannerInfo.fwver = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("FirmWareVer")));
                scannerInfo.sbmfwver = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("sbmfwver")));
                scannerInfo.initTime = cipher.decryptString(cursor.getString(cursor.getColumnIndexOrThrow("DateTime")));
            }

            if (cursor != null) cursor.close();
        } catch (Exception e) {
            device.writeInfoLog("Error while get scanner info from db :: " + e);
        }

        return scannerInfo;
    }
}
