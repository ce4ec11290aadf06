/*
 * Bridges Java to a native library that is loaded once when the class initialises, and exposes its
 * functions as static native methods. Those methods return int status codes, which callers match
 * against the constants declared here, with 0 meaning success. Results come back through arrays
 * the caller allocates, often a buffer paired with an int array for its length, because Java
 * passes arrays by reference but primitives by value. Events flow the other way: three static
 * forwarding methods pass their arguments to the one registered Callback and drop them when none
 * is set. The callback and did fields are static state shared by every caller of the class.
 */
package com.rentevan.midfingerl1;

public class MIDFingerL1Native {
    /**
     * Holds the single listener. It starts null, and each RegisterCallback call replaces it rather
     * than adding to it, so at most one listener receives events.
     */
    private static Callback callback;
    /**
     * Starts as the empty string rather than null, so GetDid returns a non-null value until setDid
     * stores something else.
     */
    private static String did = "";

    static {
        // Runs once, when the class is first initialised, so every native method below is linked
        // before use. System.mapLibraryName turns the name into a platform file name, for example
        // libMIDFingerL1.so on Linux. If the library cannot be found, UnsatisfiedLinkError is
        // thrown and the class fails to initialise, so no member of it, native or not, can be
        // used.
        System.loadLibrary("MIDFingerL1");
    }

    public static native String GetVersion();
    public static native String GetErrDescription(int ecode);
    public static native String GetServerErrDescription(int ecode);

    /**
     * Enables log output.
     * @param lLevel
     * debug level.
     * @param lDirPath
     * Log files has to be created in this path.
     */
    public  static native void EnableLogs(int lLevel,String lDirPath);

    /**
     * Both list methods take arrays that the caller allocates and that the native side can write
     * into, since Java passes arrays by reference. Compare the int return with the status codes
     * below.
     */
    public  static native int  GetDeviceList(DeviceList[] lstDevs, int[] lDevLength);
    public  static native int  GetSupportedDeviceList(DeviceList lstDevs[], int[] lDevLength);

    public  static native int  InitDevice(int deviceType, String customID, byte[] deviceSrno,
                                                                       DeviceInfo devInfo);

    public  static native int  UninitDevice();

    public  static native  int  IsDeviceConnected(int devType, String customID);

    public static native int StopCapture();

    /**
     * captureData, data and dataLen are arrays the caller allocates and the native side can fill.
     * Scalar arguments such as timeout and minQuality are copied in and cannot carry results back.
     */
    public static native int AutoCapture(int loptions, int fingerFlags,int templFormat, int capBmp,int timeout, int minQuality,
                                         CaptureData[] captureData, int templeCnt,long hwnd, DynamicBlock block,byte[] encKey, byte[] data, int[] dataLen);

    public static  void OnProgress(double value, double total){

    }

    public static native void RemoveProgressCallback();

    /**
     * Stores the value as given, with no check, so null is accepted and later returned by GetDid.
     */
    public static void setDid(String value){
        did = value;
    }
    public static String GetDid(){
        return did;
    }

    public static native void SetProgressCallback();
    /**
     * Only the array arguments can carry data back to Java. The int arrays loffset and retCode let
     * the native side hand back integers besides the int status it returns.
     */
    public static native int ServiceCall(byte[] request, boolean dataLog, boolean encByteReq,String Method,
                                                                       String softwareVer, String hash
            , int timeout, String signatrue
            , boolean compression, String hostname, String authtoken, byte[] key,long lBBModel ,
            String offlineMode, String logFilePath, int[] loffset,int[] retCode);
    /**
     * The caller sizes retData before the call, and the method cannot grow it, because a Java
     * array's length is fixed.
     */
    public  static  native int GetServiceResponseData(byte[] retData);

    /**
     * Implemented by the client and set with RegisterCallback. Each method is called by the
     * matching static forwarding method below, and none is called while no listener is registered.
     */
    public static interface Callback{
        void   CaptureCallback(int deviceType,int blockDeviceResult);
        void   DeviceCallback(String devUUid, int deviceStatus);
        void   FingerStatusCallback(int deviceType,int deviceState,int fingerSelection,int regionX,int regionY,int quality);
    }

    /**
     * Not synchronised. A thread already inside a forwarding method may still see the previous
     * listener: each forwarding method reads the field once.
     */
    public static void RegisterCallback(Callback callback) {
        // Replaces any earlier listener. Passing null unregisters it, since every forwarding
        // method checks for null and then does nothing.
        MIDFingerL1Native.callback = callback;
    }

    /**
     * deviceState is handed on unchanged as the blockDeviceResult argument of CaptureCallback.
     */
    public static void CompleteCallback(int deviceType, int deviceState){
        // Copying the field to a local means the null check and the call use the same reference. A
        // RegisterCallback(null) on another thread between the two therefore cannot cause a
        // NullPointerException.
        Callback listener = callback;
        if(listener != null)
            listener.CaptureCallback(deviceType,deviceState);
    }

    /**
     * serialNumber is passed on unchanged as the devUUid argument.
     */
    public static void DeviceCallback(String serialNumber, int status){
        Callback listener = callback;
        if(listener != null)
            listener.DeviceCallback(serialNumber,status);
    }
    /**
     * The listener gets the arguments in another order: fingerSelection moves from last place to
     * third, after deviceState. For example, (1, 2, 10, 20, 80, 1, 3) reaches the listener as (1,
     * 2, 3, 10, 20, 80).
     */
    public static void FingerStatusCallback(int deviceType,int deviceState,int regionX,int regionY,int quality,int FingerCaptured,int fingerSelection){
        Callback listener = callback;
        if(listener != null){
            // FingerCaptured acts only as a filter and is never forwarded. Any non-zero value
            // passes the event on, while 0 drops it silently even when a listener is registered.
            if(FingerCaptured != 0)
                listener.FingerStatusCallback(deviceType,deviceState,fingerSelection,regionX,regionY,quality);
        }
    }

    /**
     * Status codes for comparing against the int returns of the native methods.
     * MIDFINGER_L1_SUCCESS is 0 and most others are negative, grouped by range, with firmware
     * codes from -2100 and capture codes after them.
     */
    public static final int MFG_LIB_ERROR = -3000;
    public static final int MIDFINGER_L1_SUCCESS = 0;
    public static final int INVLD_PRODUCT_NAME_LEN = -2001;
    public static final int INVLD_PRODUCT_NAME = -2002;
    public static final int FAILED_TO_GET_PRODUCT_ID = -2003;
    public static final int FAILED_TO_INIT_COMM = -2004;
    public static final int FAILED_TO_INIT_DEVICE = -2005;
    public static final int FAILED_TO_GET_HWID = -2006;
    public static final int FAILED_TO_REGISTER_CALLBACK = -2007;
    public static final int FAILED_TO_CREATE_THREAD = -2008;
    public static final int FAILED_TO_CREATE_TIMEOUT_THREAD = -2009;
    public static final int FAILED_TO_CREATE_CLBK_THREAD = -2010;
    public static final int FAILED_TO_START_CAPTURE = -2011;
    public static final int FAILED_TO_STOP_CAPTURE = -2012;
    public static final int FAILED_TO_UINIT_DEVICE = -2013;
    public static final int FAILED_TO_UINIT_LIBS = -2014;
    public static final int FAILED_TO_RESTORE_MFG_DATA = -2015;
    public static final int FAILED_TO_GET_MFG_DATA = -2016;
    public static final int FAILED_TO_FPS_GET_DATA = -2017;
    public static final int INVLD_LIC_KEY = -2018;
    public static final int MID_FINGER_L1_CAPTURE_TIMEOUT = -2019;
    public static final int FAILED_TO_ALLOC_MEM = -2020;
    public static final int FAILED_TO_GET_SER_NO = 2021;
    public static final int NULL_DEVICE_INFO_STRUCT = -2022;
    public static final int CAPTURE_ALREADY_STARTED = -2023;
    public static final int DEVICE_ALREADY_INITIALIZED = -2024;
    public static final int DEVICE_NOT_INITIALIZED = -2025;
    public static final int OBJECT_CANNOT_BE_NULL_OR_EMPTY = -2026;
    public static final int DEVICE_NOT_CONNECTED = -2027;
    public static final int NULL_CALLBACK_FUNC_FOUND = -2028;
    public static final int FAILED_TO_CREATE_PARSE_ARR = -2029;
    public static final int FAILED_TO_READ_DEV_MFG_DATA = -2030;
    public static final int IPL_DEV_INIT_FAILED = -2031;
    public static final int IPL_INIT_FAILED = -2032;
    public static final int FAILED_TO_GET_IMG_QLTY = -2033;
    public static final int FAILED_TO_PROCESS_RAW_DATA = -2034;
    public static final int FAILED_TO_PROCESS_MFG_DATA = -2035;
    public static final int FAILED_TO_SET_ENC_KEY = -2036;
    public static final int FAILED_TO_GET_TEMPLATE = -2037;
    public static final int FINGER_NOT_CAPTURED = -2038;
    public static final int UNSUPPORTED_IMAGE_FORMAT = -2040;
    public static final int UNSUPPORTED_TEMPLATE_FORMAT = -2041;
    public static final int INVLD_COMPRESSION_RATIO = -2042;
    public static final int INVLD_TEMPLATE_VERSION = -2043;
    public static final int MIDFINGER_L1_E_EXCEPTION_OCCURRED = -2044;
    public static final int MIDFINGER_L1_E_NULL_PARAM = -2045;
    public static final int FAILED_TO_GET_VER = -2046;
    public static final int MIDFINGER_L1_E_QTY_OUT_OF_RANGE = -2047;
    public static final int INVLD_LOG_LEVEL = -2048;
    public static final int INVLD_FIRMWARE = -2049;
    public static final int DEVICE_NOT_STREAMING = -2050;
    public static final int UNSUPPORTED_FEATURE = -2051;
    public static final int FAILED_TO_CREATE_LOG_FILE = -2052;
    public static final int CAPTURE_STOP_IN_PROGRESS = -2053;
    public static final int CAPTURE_STOP = -2054;
    public static final int INIT_ALREADY_STARTED = -2055;
    public static final int UNINIT_ALREADY_STARTED = -2056;
    public static final int DEVICECONNECTED_ALREADY_STARTED = -2057;
    public static final int BOOTLOADER_ALREADY_STARTED = -2058;
    public static final int DEVICECODE_ALREADY_STARTED = -2059;
    public static final int RTCTIME_ALREADY_STARTED = -2060;
    public static final int DEVICESTATUS_ALREADY_STARTED = -2061;
    public static final int DEVICEKEYPAIR_ALREADY_STARTED = -2062;
    public static final int GETDEVICEPUBLICKEY_ALREADY_STARTED = -2064;
    public static final int SETDEVICEPUBLICKEY_ALREADY_STARTED = -2063;
    public static final int PCHCERTIFICATE_ALREADY_STARTED = -2065;
    public static final int GETDEVICELIST_ALREADY_STARTED = -2066;
    public static final int GETSUPPORTEDDEVICELIST_ALREADY_STARTED = -2067;
    public static final int ENABLELOG_ALREADY_STARTED = -2068;
    public static final int GETCURVERSION_ALREADY_STARTED = -2069;
    public static final int SETUIDAIENCRYPITONKEY_ALREADY_STARTED = -2070;
    public static final int SETMFG_ALREADY_STARTED = -2071;
    public static final int GETMFG_ALREADY_STARTED = -2072;
    public static final int GETDEVICECODE_ALREADY_STARTED = -2073;
    public static final int GETIDHASHDATA_ALREADY_STARTED = -2074;


    //fw upgrade error codes
    public static final int FAILED_TO_SET_BOOT_LOADER_MODE = -2100;
    public static final int FAILED_TO_SET_DEVICE_CODE = -2101;
    public static final int FAILED_TO_GET_DEVICE_CODE = -2102;
    public static final int FAILED_TO_SET_RTC_SYNC_TIME = -2103;
    public static final int FAILED_TO_GEN_DEVICE_KEY_PAIR = -2104;
    public static final int FAILED_TO_SET_DEVICE_PUBLIC_KEY = -2105;
    public static final int FAILED_TO_GET_DEVICE_PUBLIC_KEY = -2106;
    public static final int FAILED_TO_GET_PCH_CERT = -2107;
    public static final int FAILED_TO_GET_ID_HASH = -2108;
    public static final int FAILED_TO_SET_UIDAI_PUBLIC_KEY_CERT = -2109;
    public static final int FAILED_TO_BASE64_ENCODING = -2110;

    //capture error codes
    public static final int START_CAPTURE_FAILED = -2111;
    public static final int STOP_CAPTURE_SUCCESS = -2112;
    public static final int INVLD_FIRMWARE_UPDATE_FW = -2113;
    public static final int START_CAPTURE_NOT_RUNNING = -2114;
    public static final int SPOOF_FEATURE_NOT_SUPPORTED = -2115;
    public static final int DEVICE_KEY_PAIR_INVALID = -2119;

    //capture AFE and IPL error codes
    public static final int FAILED_TO_INIT_BD_ERROR = -2118;
    public static final int DEVICE_PARTIAL_FINGER_DETECTED = -2120;
    public static final int USER_PLACE_FINGER_PROPERLY = -2121;
    public static final int USER_PLACE_FINGER_IMPROPERLY = -2122;
    public static final int FAILED_TO_GET_WEDGES_HASH = -2123;
    public static final int FAILED_TO_SET_WEDGES_DATA = -2124;
    public static final int EMPTY_MODEL_RECEIVED = -2125;
    public static final int MODEL_LOAD_FAILED = -2126;
    public static final int USER_PLACE_FINGER_IMPROPERLY_MODEL = -2127;
    public static final int FAILED_TO_INIT_BLOCK_DEVICE_MODEL = -2129;
    public static final int MODEL_PARTIAL_TEMPER_DETECTED = -2128;

    // capture error codes,error code = -2130 onwards for L1
    public static int CAPTOUCH_IC_DETECTION_FAILED = -2130;
    /**
     * From the line above down to CAPTURE_FAILED, the codes are public static but not final, so
     * they are not compile-time constants. They cannot serve as switch case labels, and any class
     * can reassign them.
     */
    public static int FAILED_TO_INIT_BLOCK_DEVICE_CAPTOUCH_PROXY = -2131;
    public static int CAPTOUCH_PROXY_DIFF_NOT_OK = -2132;
    public static int FAILED_TO_INIT_BLOCK_DEVICE_OPEN_PRISM = -2133;
    public static int OPEN_PRISM_THROSHOLD_NOT_OK = -2134;
    public static int FAILED_TO_INIT_BLOCK_DEVICE_IR1_VOLTAGE = -2135;
    public static int IR1_THRESHOLD_NOT_OK = -2136;
    public static int IR1_PARTIAL_TEMPER_DETECTED = -2137;
    public static int FAILED_TO_INIT_BLOCK_DEVICE_IR2_VOLTAGE = -2138;
    public static int IR2_THRESHOLD_NOT_OK = -2139;
    public static int IR2_PARTIAL_TEMPER_DETECTED = -2140;
    public static int FAILED_TO_INIT_BLOCK_DEVICE_IR1_IR2_RATIO = -2141;
    public static int IR1_IR2_RATIO_THRESHOLD_NOT_OK = -2142;
    public static int FAILED_TO_INIT_DEVICE_BLOCK_CORNER_LOGIC = -2143;
    public static int CORNER_MEAN_THRESHOLD_NOT_OK = -2144;
    public static int CORNER_STD_DEV_THRESHOLD_NOT_OK = -2145;
    public static int QUALITY_BARRIER_FAILED = -2146;
    public static int CAPTURE_FAILED = -2147;

    /**
     * These three codes lie outside the four-digit range used by the rest, so code that classifies
     * results by range must treat them separately.
     */
    public static final int INVLD_CAPTURE_REQUEST = -340;
    public static final int MIDFINGER_I_PUT_FINGER = -150;
    public static final int DEVICES_START_CAPTURE_FAILED = -110;

    /**
     * Firmware and device-setup calls. Each returns a status code, and data comes back through a
     * byte array the caller allocates, paired where present with an int array that can carry a
     * length back.
     */
    public static native  int SetBootLoader();
    public static native  int SetDeviceCode(byte[] oldDeviceCode);
    public static native  int GetDeviceCode(byte[] oldDeviceCode, int[] Length);
    public static native  int SetRTCTime(String devSerNo, byte[] timeStamp);
    public static native  int GenerateDeviceKeyPair(long QLT, String devKeyPair);
    public static native  int SetDevicePubKey(byte[] devicePublicKey);
    public static native  int GetDevicePubKey(byte[] devicePublickey, int[] Length);
    public static native  int GetPCHCertificate(byte[] pchCert, int[] Length);
    public static native  int MIDFinger_L1_GetIDHashData(byte[] mfsIdHashData, int[] Length);
    public static native  int SetUIDAIPubKeyCertificate(String oldCompressionRatio, byte[] uidaiPublickeyCertificate);
    public static native int validateFwVersion();
    public static native int GetFirmwareVersion(byte[] firmwareVersion,int[] Length);
    /**
     * lLength is a plain int passed by value, so unlike the int[] length arguments elsewhere it
     * can only carry a value in, never one out.
     */
    public static native  int FWInit(byte[] getDevCode , int lLength);
    public static native  int FWUninit();
    public static native  int FWUpgrade(byte[] fPArr, byte[] sPArr);
    public static native  int FWGetChipUniqueID(byte[] Chip_ID , int[] lLength);
    public static native  int FWGetOEMFirmwareVersion(byte[] OEM_FwVersion , int[] Length);
    public static native  int FWGetPCHCertificate(byte[] pchCert , int[] lLength);
}
