/*
 * Turns an integer status code from the fingerprint device, the service or its server into a
 * message for the user. Six codes are tested first by a chain of if statements whose returns sit
 * after the closing braces. Every other code passes through nested switches, and each switch's
 * default hands it to the next one. A code no switch lists reaches
 * MIDFingerL1Native.GetErrDescription, so listed codes never reach that native call.
 */
package app.device;

import com.rentevan.midfingerl1.MIDFingerL1Native;

import util.StringUtil;

public final class RdServiceErrors
{
    private RdServiceErrors() {
    }

    /**
     * Returns a fixed text for every listed code, and only the unlisted path depends on native
     * code. Order matters only for the six codes in the if chain, since the switches list each
     * value at most once.
     */
    public static String getErrorMessage(final int code) {
        // Example: 120 passes the tests for -2113 and -2112, fails code != 120, skips every inner
        // block and returns "Invalid value for fCount" from the return after that test's closing
        // brace.
        if (code != -2113) {
            if (code != -2112) {
                if (code != 120) {
                    if (code != 121) {
                        // A case for 120, 121, 730 or 731 added to a switch below would never run,
                        // because these tests return first.
                        if (code != 730) {
                            if (code != 731) {
                                // Covers -4019 to -4010 without gaps; its default passes the
                                // remaining codes to the next switch.
                                switch (code) {
                                    case -4019: {
                                        return "Device verification is pending";
                                    }
                                    case -4018: {
                                        return "Device verification failed, kindly disconnect the device and connect again(653).";
                                    }
                                    case -4017: {
                                        return "Device verification failed, kindly disconnect the device and connect again(657).";
                                    }
                                    case -4016: {
                                        return "Invalid IDHash";
                                    }
                                    case -4015: {
                                        return "Invalid PCH Cert";
                                    }
                                    case -4014: {
                                        return "Device verification failed, kindly disconnect the device and connect again(654).";
                                    }
                                    case -4013: {
                                        return "Device verification failed, kindly disconnect the device and connect again(656).";
                                    }
                                    case -4012: {
                                        return "Device verification failed, kindly disconnect the device and connect again(655).";
                                    }
                                    case -4011: {
                                        return "Set Encryption Pub Key Cert fail";
                                    }
                                    case -4010: {
                                        return "RD Service is out of date.Please update.";
                                    }
                                    // -4009 and -4008 appear in no switch, so they fall through
                                    // every level to the native lookup.
                                    default: {
                                        // Covers -4007 to -4000 without gaps.
                                        switch (code) {
                                            case -4007: {
                                                return "Device is already updated";
                                            }
                                            case -4006: {
                                                return "Device already registered";
                                            }
                                            case -4005: {
                                                return "SetParam fail";
                                            }
                                            case -4004: {
                                                return "Error when converting pub To reg device";
                                            }
                                            case -4003: {
                                                return "Service Error";
                                            }
                                            case -4002: {
                                                return "Attached device is not Valid";
                                            }
                                            case -4001: {
                                                return "Device info not found";
                                            }
                                            case -4000: {
                                                return "Unhandled exception";
                                            }
                                            default: {
                                                // Covers -2147 to -2127. Each case returns either a
                                                // literal "Capture Failed (...)" text or
                                                // StringUtil.concat of that prefix, the code and a
                                                // closing bracket, so a wording change has to be
                                                // made in both forms.
                                                switch (code) {
                                                    case -2147: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2146: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    // The number is written into the literal, so it has
                                                    // to be kept equal to the case label if the label
                                                    // changes.
                                                    case -2145: {
                                                        return "Capture Failed (-2145)";
                                                    }
                                                    case -2144: {
                                                        return "Capture Failed (-2144)";
                                                    }
                                                    case -2143: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2142: {
                                                        return "Capture Failed (-2142)";
                                                    }
                                                    case -2141: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2140: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2139: {
                                                        return "Capture Failed (-2139)";
                                                    }
                                                    case -2138: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2137: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2136: {
                                                        return "Capture Failed (-2136)";
                                                    }
                                                    case -2135: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2134: {
                                                        return "Capture Failed (-2134)";
                                                    }
                                                    case -2133: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2132: {
                                                        return "Capture Failed (-2132)";
                                                    }
                                                    case -2131: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2130: {
                                                        return "Capture Failed (-2130)";
                                                    }
                                                    case -2129: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2128: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    case -2127: {
                                                        return StringUtil.concat("Capture Failed (", code, ")");
                                                    }
                                                    default: {
                                                        // Covers -2122 to -2118; -2126 to -2123 have no case
                                                        // and go on to the native lookup.
                                                        switch (code) {
                                                            case -2122: {
                                                                return StringUtil.concat("Capture Failed (", code, ")");
                                                            }
                                                            // Only -2121 and -2119 in this group return a
                                                            // specific hint instead of a capture failure.
                                                            case -2121: {
                                                                return "Place finger properly";
                                                            }
                                                            case -2120: {
                                                                return StringUtil.concat("Capture Failed (", code, ")");
                                                            }
                                                            case -2119: {
                                                                return "Please wait while validating the device";
                                                            }
                                                            case -2118: {
                                                                return StringUtil.concat("Capture Failed (", code, ")");
                                                            }
                                                            default: {
                                                                // Mixes -2019 and -1322 with positive codes from 100
                                                                // to 999. -2019 and 700 return the same timeout
                                                                // text, so that message alone does not show which
                                                                // code was given.
                                                                switch (code) {
                                                                    case -2019: {
                                                                        return "Capture timed out";
                                                                    }
                                                                    case -1322: {
                                                                        return "Invalid Key";
                                                                    }
                                                                    // 100 is the lowest positive code with a case; 0 and
                                                                    // other unlisted positive codes go to the native
                                                                    // lookup.
                                                                    case 100: {
                                                                        return "Invalid PidOptions input. XML should strictly adhere to spec.";
                                                                    }
                                                                    case 110: {
                                                                        return "Invalid value for fType";
                                                                    }
                                                                    case 130: {
                                                                        return "Invalid value for iType";
                                                                    }
                                                                    case 140: {
                                                                        return "Invalid value for iCount";
                                                                    }
                                                                    case 150: {
                                                                        return "Invalid value for pidVer";
                                                                    }
                                                                    case 160: {
                                                                        return "Invalid value for timeout";
                                                                    }
                                                                    case 170: {
                                                                        return "Invalid value for posh";
                                                                    }
                                                                    case 180: {
                                                                        return "Face matching is not supported";
                                                                    }
                                                                    case 190: {
                                                                        return "Invalid value for format";
                                                                    }
                                                                    case 200: {
                                                                        return "Invalid Demo structure";
                                                                    }
                                                                    case 210: {
                                                                        return "Protobuf format not supported";
                                                                    }
                                                                    case 220: {
                                                                        return "Invalid value for pType";
                                                                    }
                                                                    case 230: {
                                                                        return "Invalid value for pCount";
                                                                    }
                                                                    case 240: {
                                                                        return "Invalid UIDAI certificate";
                                                                    }
                                                                    case 700: {
                                                                        return "Capture timed out";
                                                                    }
                                                                    case 710: {
                                                                        return "Being used by another application";
                                                                    }
                                                                    case 720: {
                                                                        return "Device not ready";
                                                                    }
                                                                    case 740: {
                                                                        return "Device needs to be re-initialized";
                                                                    }
                                                                    case 750: {
                                                                        return "RD Service does not support fingerprints";
                                                                    }
                                                                    case 760: {
                                                                        return "RD Service does not support Iris";
                                                                    }
                                                                    case 770: {
                                                                        return "Invalid URL";
                                                                    }
                                                                    case 780: {
                                                                        return "The app is out of date. Kindly update your application.";
                                                                    }
                                                                    case 820: {
                                                                        return "Please check your internet connection.";
                                                                    }
                                                                    case 830: {
                                                                        return "GooglePlayServices is not available or old version on this device.";
                                                                    }
                                                                    // 999 is the last positive code handled; other
                                                                    // positive codes, such as 800, go to the native
                                                                    // lookup.
                                                                    case 999: {
                                                                        return "Internal error";
                                                                    }
                                                                    default: {
                                                                        // Covers -1523 to -1500 without gaps.
                                                                        switch (code) {
                                                                            case -1523: {
                                                                                return "SSL Bind Fail";
                                                                            }
                                                                            case -1522: {
                                                                                return "Invalid SSL";
                                                                            }
                                                                            case -1521: {
                                                                                return "Device aadhaar status is invalid, please contact vendor";
                                                                            }
                                                                            case -1520: {
                                                                                return "Device is blocked on aadhaar server, please contact uidai support team";
                                                                            }
                                                                            case -1519: {
                                                                                return "Device not registered on aadhaar server, please contact vendor";
                                                                            }
                                                                            case -1518: {
                                                                                return "Invalid DK detail from server";
                                                                            }
                                                                            case -1517: {
                                                                                return "Device status is invalid, please contact vendor";
                                                                            }
                                                                            case -1516: {
                                                                                return "Device is blocked on vendor server, please contact vendor";
                                                                            }
                                                                            case -1515: {
                                                                                return "Device is inactive on vendor server, please contact vendor";
                                                                            }
                                                                            case -1514: {
                                                                                return "Invalid DK from server";
                                                                            }
                                                                            case -1513: {
                                                                                return "Invalid uidai certificate from server";
                                                                            }
                                                                            case -1512: {
                                                                                return "Invalid UC from server";
                                                                            }
                                                                            case -1511: {
                                                                                return "System is blocked, please contact vendor";
                                                                            }
                                                                            case -1510: {
                                                                                return "System is inactive, please contact vendor";
                                                                            }
                                                                            // -1509 is the only code in this group that asks the
                                                                            // user to retry later rather than contact someone.
                                                                            case -1509: {
                                                                                return "System is still checking status, please try after sometime. Meanwhile if you have not connected device then please connect it";
                                                                            }
                                                                            case -1508: {
                                                                                return "Invalid System Status from server";
                                                                            }
                                                                            case -1507: {
                                                                                return "Invalid System id from server";
                                                                            }
                                                                            case -1506: {
                                                                                return "System configuration is null";
                                                                            }
                                                                            case -1505: {
                                                                                return "Invalid error information from server";
                                                                            }
                                                                            case -1504: {
                                                                                return "Customer error code";
                                                                            }
                                                                            case -1503: {
                                                                                return "Invalid error data from server";
                                                                            }
                                                                            case -1502: {
                                                                                return "Invalid response data from server";
                                                                            }
                                                                            case -1501: {
                                                                                return "Invalid response from server";
                                                                            }
                                                                            case -1500: {
                                                                                return "Framework not initialized";
                                                                            }
                                                                            default: {
                                                                                // Every code not matched above ends here. Example:
                                                                                // -4009, 800 or 5 each return whatever
                                                                                // GetErrDescription gives, unchanged.
                                                                                return MIDFingerL1Native.GetErrDescription(code);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Reached only for 731, since every path inside the block above
                            // returns.
                            return "Capture Stopped.";
                        }
                        // Reached only for 730; unlike the numbered capture failures in the
                        // switches, this text carries no code.
                        return "Capture Failed.";
                    }
                    // Reached only for 121.
                    return "Invalid finger for FMR+FIR mode";
                }
                // Reached only for 120, as in the trace at the top of the method.
                return "Invalid value for fCount";
            }
            // Reached only for -2112; the nearby -2147 to -2118 codes are handled by the switches
            // instead.
            return "Environment configuration not match";
        }
        // Reached only for -2113, the first test, so no later branch can give -2113 another
        // message.
        return "Device Verification is Pending, Please open the RDService, Go to Settings and Refresh RDService";
    }
}
