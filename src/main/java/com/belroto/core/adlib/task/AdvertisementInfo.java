package com.belroto.core.adlib.task;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class AdvertisementInfo {
    public Context context;
    StatFs stat;
    int currentapiVersion;
    public static IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    public boolean pluggedIn = false;

    public AdvertisementInfo(Context context) {
        this.context = context;
        currentapiVersion = android.os.Build.VERSION.SDK_INT;
        stat = new StatFs(Environment.getDataDirectory().getPath());
    }

    /**
     * Turkish letters are mapped before lowercasing so that "İ" cannot lowercase to "i" plus a
     * combining dot, and the lowercasing ignores the device's language, so "I" stays "i" under a
     * Turkish one. Spaces are dropped, so "Türk Telekom" becomes "turktelekom". A null name
     * throws.
     */
    public String urlMaker(String name) {
        String str = name;

        str = str.replaceAll(" ", "");
        str = str.replaceAll("ö", "o");
        str = str.replaceAll("ü", "u");
        str = str.replaceAll("Ö", "O");
        str = str.replaceAll("Ü", "U");
        str = str.replaceAll("ğ", "g");
        str = str.replaceAll("Ğ", "G");
        str = str.replaceAll("ş", "s");
        str = str.replaceAll("Ş", "S");
        str = str.replaceAll("İ", "I");
        str = str.replaceAll("ı", "i");
        str = str.replaceAll("Ç", "C");
        str = str.replaceAll("ç", "c");
        str = str.toLowerCase(Locale.ROOT);

        return str;
    }

    /**
     * Joins maker and model with "_" and drops spaces, so "A B" and "C 1" give "AB_C1".
     */
    public String getFullDeviceInfo() {
        String full = Build.MANUFACTURER + "_" + Build.MODEL;
        full = full.replace(" ", "");

        return full;
    }

    /**
     * Battery broadcast listener that tracks the plugged state
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        // Only AC and USB set the flag, and only 0 clears it. Any other value, including the -1
        // default, keeps the previous state.
        @Override
        public void onReceive(Context context, Intent intent) {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            if(plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                pluggedIn = true;
            } else if(plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                pluggedIn = true;
            } else if(plugged == 0) {
                pluggedIn = false;
            }
        }
    };

    /**
     * This method checks if battery is in plugged mode
     */
    public boolean isPluggedIn() {
        // Returns the last state seen by the receiver, which is false until a broadcast has
        // arrived.
        return pluggedIn;
    }

    /**
     * This method gives the battery level
     */
    public float getBatteryLevel() {
        // A null receiver just returns the last sticky battery broadcast without registering
        // anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        assert batteryIntent != null;

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Falls back to a neutral 50 when the broadcast lacks either extra.
        if(level == -1 || scale == -1) {
            return 50.0f;
        }

        // For example, level 3 on scale 5 gives 60.0, and level 45 on scale 100 gives 45.0.
        return ((float)level / (float)scale) * 100.0f;
    }

    /**
     * This method detects if user is connected via Wi-Fi or 2-3-4G
     */
//****W : Wifi
//****3 : 3G
//****2 : 2G
//****4 : 4G
    public String getNetworkClass() {
        // "-" means no active connection. "?" is kept for connection types other than Wi-Fi and
        // mobile, and for mobile subtypes not listed below.
        String Connection = "?";
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info==null || !info.isConnected())
            Connection = "-"; //not connected
        else if (info.getType() == ConnectivityManager.TYPE_WIFI)
            Connection = "W";
        else if (info.getType() == ConnectivityManager.TYPE_MOBILE){
            int networkType = info.getSubtype();
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN: //api<8 : replace by 11
                    Connection = "2";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B: //api<9 : replace by 12
                case TelephonyManager.NETWORK_TYPE_EHRPD:  //api<11 : replace by 14
                case TelephonyManager.NETWORK_TYPE_HSPAP:  //api<13 : replace by 15
                    Connection = "3";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:    //api<11 : replace by 13
                    Connection = "4";
                    break;
                default:
                    Connection = "?";
                    break;
            }
        }
        return Connection;
    }

    /**
     * This method gives the carrier name of the device
     */
    public String getCarrierName() {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return urlMaker(manager.getNetworkOperatorName());
    }

    /**
     *  This method gives the available memory for internal storage (in megabytes)
     */
    public String getAvailableInternalStorage() {
        // Both factors are widened to long before multiplying, because the product can pass the
        // int range. For example, 1,000,000 available blocks of 4096 bytes is 4,096,000,000 bytes,
        // and dividing by 1048576 truncates that to 3906 MB. All figures come from the StatFs taken
        // in the constructor.
        long Total = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / 1048576;
        return String.valueOf(Total);
    }

    /**
     * This method gives the total memory for internal storage (in megabytes)
     */
    public String getTotalInternalStorage() {
        long Total = ((long) stat.getBlockSize() * (long) stat.getBlockCount()) / 1048576;
        return String.valueOf(Total);
    }

    /**
     * Available memory reported for external storage (in megabytes), measured on the data directory
     */
    public String getAvailableExternalStorage() {
        long Total = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize()) / 1048576;
        return String.valueOf(Total);
    }

    /**
     * Total memory reported for external storage (in megabytes), measured on the data directory
     */
    public String getTotalExternalStorage() {
        long Total = ((long) stat.getBlockSize() * (long) stat.getBlockCount()) / 1048576;
        return String.valueOf(Total);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    /**
     *  This method gives the available memory for internal storage (in megabytes)
     */
    public String getAvailableInternalStorage18() {
        // The *Long StatFs methods exist only from API 18, so callers must check currentapiVersion
        // before choosing these variants.
        long Total = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / 1048576;
        return String.valueOf(Total);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    /**
     * This method gives the total memory for internal storage (in megabytes)
     */
    public String getTotalInternalStorage18() {
        long Total = (stat.getBlockSizeLong() * stat.getBlockCountLong()) / 1048576;
        return String.valueOf(Total);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    /**
     * Available memory reported for external storage (in megabytes), measured on the data directory
     */
    public String getAvailableExternalStorage18() {
        long Total = (stat.getAvailableBlocksLong() * stat.getBlockSizeLong()) / 1048576;
        return String.valueOf(Total);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    /**
     * Total memory reported for external storage (in megabytes), measured on the data directory
     */
    public String getTotalExternalStorage18() {
        long Total = (stat.getBlockSizeLong() * stat.getBlockCountLong()) / 1048576;
        return String.valueOf(Total);
    }
}
