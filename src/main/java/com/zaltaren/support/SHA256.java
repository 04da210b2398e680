/*
 * Small helpers shared by the screens: the reversible encoding of the stored user record
 * (transform), the hex text of the endpoint strings turned into URLs (hexToString), the bundled
 * circle and operator lists and the default record (kept in the form transform(..., false)
 * reads), the brand id sent as iex/brand, the wallet id prefix, and the
 * keyboard, crash-report and logout helpers.
 */
package com.zaltaren.support;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.StandardCharsets;

public class SHA256 {

    // Brand id sent as iex/brand with every request
    public static final String brandId = "21";
    // Six-character wallet ids are this prefix and three digits, e.g. "VBT101"
    public static final String walletIdPrefix = "VBT";

    // Circles, then prepaid, postpaid, DTH and data-card operators, as JSON arrays
    public static final String circleList = "W3siY2lyY2xlIjoiQW5kaHJhIFByYWRlc2giLCJjaXJjbGVfY29kZSI6IkFQIn0seyJjaXJjbGUiOiJBc3NhbSIsImNpcmNs"
            + "ZV9jb2RlIjoiQVMifSx7ImNpcmNsZSI6IkJpaGFyIEpoYXJraGFuZCIsImNpcmNsZV9jb2RlIjoiQlIifSx7ImNpcmNsZSI6"
            + "IkNoZW5uYWkiLCJjaXJjbGVfY29kZSI6IkNIIn0seyJjaXJjbGUiOiJEZWxoaSBOQ1IiLCJjaXJjbGVfY29kZSI6IkRMIn0s"
            + "eyJjaXJjbGUiOiJHdWphcmF0IiwiY2lyY2xlX2NvZGUiOiJHSiJ9LHsiY2lyY2xlIjoiSGFyeWFuYSIsImNpcmNsZV9jb2Rl"
            + "IjoiSFIifSx7ImNpcmNsZSI6IkhpbWFjaGFsIFByYWRlc2giLCJjaXJjbGVfY29kZSI6IkhQIn0seyJjaXJjbGUiOiJKYW1t"
            + "dSBLYXNobWlyIiwiY2lyY2xlX2NvZGUiOiJKSyJ9LHsiY2lyY2xlIjoiS2FybmF0YWthIiwiY2lyY2xlX2NvZGUiOiJLQSJ9"
            + "LHsiY2lyY2xlIjoiS2VyYWxhIiwiY2lyY2xlX2NvZGUiOiJLTCJ9LHsiY2lyY2xlIjoiS29sa2F0YSIsImNpcmNsZV9jb2Rl"
            + "IjoiS08ifSx7ImNpcmNsZSI6Ik1haGFyYXNodHJhIEdvYSIsImNpcmNsZV9jb2RlIjoiTUgifSx7ImNpcmNsZSI6Ik1hZGh5"
            + "YSBQcmFkZXNoIENoaGF0dGlzZ2FyaCIsImNpcmNsZV9jb2RlIjoiTVAifSx7ImNpcmNsZSI6Ik11bWJhaSIsImNpcmNsZV9j"
            + "b2RlIjoiTVUifSx7ImNpcmNsZSI6Ik5vcnRoIEVhc3QiLCJjaXJjbGVfY29kZSI6Ik5FIn0seyJjaXJjbGUiOiJPZGlzaGEi"
            + "LCJjaXJjbGVfY29kZSI6Ik9SIn0seyJjaXJjbGUiOiJQdW5qYWIiLCJjaXJjbGVfY29kZSI6IlBCIn0seyJjaXJjbGUiOiJS"
            + "YWphc3RoYW4iLCJjaXJjbGVfY29kZSI6IlJKIn0seyJjaXJjbGUiOiJUYW1pbCBOYWR1IiwiY2lyY2xlX2NvZGUiOiJUTiJ9"
            + "LHsiY2lyY2xlIjoiVVAgRWFzdCIsImNpcmNsZV9jb2RlIjoiVUUifSx7ImNpcmNsZSI6IlVQIFdlc3QiLCJjaXJjbGVfY29k"
            + "ZSI6IlVXIn0seyJjaXJjbGUiOiJXZXN0IEJlbmdhbCIsImNpcmNsZV9jb2RlIjoiV0IifV0=";
    public static final String prepaidOperatorList = "W3siaWQiOiIxIiwib3AiOiJBVCIsIm9wZXJhdG9yIjoiQWlydGVsIiwicGFyZW50IjoiMCJ9LHsiaWQiOiIyIiwib3AiOiJW"
            + "RiIsIm9wZXJhdG9yIjoiVm9kYWZvbmUiLCJwYXJlbnQiOiIwIn0seyJpZCI6IjMiLCJvcCI6IklEIiwib3BlcmF0b3IiOiJJ"
            + "ZGVhIiwicGFyZW50IjoiMCJ9LHsiaWQiOiI0Iiwib3AiOiJKTyIsIm9wZXJhdG9yIjoiSmlvIiwicGFyZW50IjoiMCJ9LHsi"
            + "aWQiOiI1Iiwib3AiOiJCUyIsIm9wZXJhdG9yIjoiQlNOTCIsInBhcmVudCI6IjAifSx7ImlkIjoiNiIsIm9wIjoiQlNUIiwi"
            + "b3BlcmF0b3IiOiJCU05MIFRvcHVwIiwicGFyZW50IjoiNSJ9LHsiaWQiOiI3Iiwib3AiOiJCU1MiLCJvcGVyYXRvciI6IkJT"
            + "TkwgU3BlY2lhbCIsInBhcmVudCI6IjUifSx7ImlkIjoiOCIsIm9wIjoiTVQiLCJvcGVyYXRvciI6Ik1UTkwiLCJwYXJlbnQi"
            + "OiIwIn0seyJpZCI6IjkiLCJvcCI6Ik1UVCIsIm9wZXJhdG9yIjoiTVROTCBUb3B1cCIsInBhcmVudCI6IjgifSx7ImlkIjoi"
            + "MTAiLCJvcCI6Ik1UUyIsIm9wZXJhdG9yIjoiTVROTCBTcGVjaWFsIiwicGFyZW50IjoiOCJ9XQ==";
    public static final String postpaidOperatorList = "W3siaWQiOiIxIiwib3AiOiJBVFAiLCJvcGVyYXRvciI6IkFpcnRlbCBQb3N0cGFpZCIsInBhcmVudCI6IjAifSx7ImlkIjoi"
            + "MiIsIm9wIjoiVkZQIiwib3BlcmF0b3IiOiJWb2RhZm9uZSBQb3N0cGFpZCIsInBhcmVudCI6IjAifSx7ImlkIjoiMyIsIm9w"
            + "IjoiSURQIiwib3BlcmF0b3IiOiJJZGVhIFBvc3RwYWlkIiwicGFyZW50IjoiMCJ9LHsiaWQiOiI0Iiwib3AiOiJKT1AiLCJv"
            + "cGVyYXRvciI6IkppbyBQb3N0cGFpZCIsInBhcmVudCI6IjAifSx7ImlkIjoiNSIsIm9wIjoiQlNQIiwib3BlcmF0b3IiOiJC"
            + "U05MIFBvc3RwYWlkIiwicGFyZW50IjoiMCJ9XQ==";
    public static final String dthOperatorList = "W3siaWQiOiIxIiwib3AiOiJBRFQiLCJvcGVyYXRvciI6IkFJUlRFTCBESUdJVEFMIFRWIiwicGFyZW50IjoiMCJ9LHsiaWQi"
            + "OiIyIiwib3AiOiJSRFQiLCJvcGVyYXRvciI6IlJFTElBTkNFIERJR0lUQUwgVFYiLCJwYXJlbnQiOiIwIn0seyJpZCI6IjMi"
            + "LCJvcCI6IkRUViIsIm9wZXJhdG9yIjoiRElTSCBUViIsInBhcmVudCI6IjAifSx7ImlkIjoiNCIsIm9wIjoiVFNLIiwib3Bl"
            + "cmF0b3IiOiJUQVRBIFNLWSIsInBhcmVudCI6IjAifSx7ImlkIjoiNSIsIm9wIjoiVkRIIiwib3BlcmF0b3IiOiJWSURFT0NP"
            + "TiBEMkgiLCJwYXJlbnQiOiIwIn0seyJpZCI6IjYiLCJvcCI6IlNVTiIsIm9wZXJhdG9yIjoiU1VOIERJUkVDVCIsInBhcmVu"
            + "dCI6IjAifV0=";
    public static final String dataCardOperatorList = "W3siaWQiOiIxIiwib3AiOiJSTkMiLCJvcGVyYXRvciI6IlJlbGlhbmNlIE5ldGNvbm5lY3QiLCJwYXJlbnQiOiIwIn0seyJp"
            + "ZCI6IjIiLCJvcCI6IlRQSCIsIm9wZXJhdG9yIjoiVGF0YSBQaG90b24iLCJwYXJlbnQiOiIwIn0seyJpZCI6IjMiLCJvcCI6"
            + "Ik1CWiIsIm9wZXJhdG9yIjoiTVRTIE1CbGF6ZSIsInBhcmVudCI6IjAifSx7ImlkIjoiNCIsIm9wIjoiQlNEIiwib3BlcmF0"
            + "b3IiOiJCU05MIERhdGFjYXJkIiwicGFyZW50IjoiMCJ9XQ==";
    // The stored-record default: an empty record, so reading it finds no email, id or name
    public static final String defaultRecord = "e30=";
    /**
     * encode true gives the Base64 text (no line wraps) of the UTF-8 bytes; false turns such text
     * back. Text that is not Base64 decodes to "", which callers treat as nothing stored.
     */
    public static String transform(String text, boolean encode) {
        if (encode)
            return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        try {
            return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // Two hex digits per byte, read as UTF-8: the endpoint strings hold their URL this way
    public static String hexToString(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static void hideKeyboard(Activity activity, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(windowToken, 0);
    }

    // Crash reports are not sent here, so the user the reports would carry is only logged
    public static void setCrashlyticsInfo(String email, String id, String name) {
        Log.i("Crashlytics", "user " + id + " " + name + " " + email);
    }

    // Logout: forgets the stored user record and keeps the flags MainActivity stores beside it
    public static void clearPreferences(Context context) {
        context.getSharedPreferences("com.android.google.general.config", Context.MODE_PRIVATE).edit().remove("config_part_primary").commit();
    }
}
