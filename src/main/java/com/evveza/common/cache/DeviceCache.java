/*
 * Static helpers that read device, storage, network and identity details from Build, /proc files,
 * system services and the utilcode helpers. Most getters pair a static value with a has-get flag:
 * the first call computes and stores the value, and later calls return it without reading again.
 * Some getters store failure results such as "0GB" or an empty string, while the IMEI and CPU name
 * stay unflagged on failure so the next call tries again. The manufacturer, model, boot time, core
 * count, IMSI, ROM version and network type are read fresh on every call.
 */
package com.evveza.common.cache;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.RomUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息缓存存储类
 *
 */
public class DeviceCache {
    private static final List<AppUtils.AppInfo> appInfos = new ArrayList<>();
    private static boolean hasGetInstallApp = false;
    private static String cpuName;
    private static boolean hasGetCpuName = false;
    private static String totalRamMemory;
    private static boolean hasGetTotalRam = false;
    private static String totalRomMemory;
    private static boolean hasGetTotalRom = false;
    private static boolean hasGetSsid = false;
    private static String ssid;
    private static String imei;
    private static boolean hasGetImei = false;
    private static String hmCoreVersion;
    private static boolean hasGetHmCoreVersion = false;
    private static String hmMarketVersion;
    private static boolean hasGetHMMarketVersion = false;
    private static boolean isFirstInstall;
    private static boolean hasGetIsFirstInstall = false;
    private static String networkOperatorName;
    private static boolean hasGetNetworkOperatorName = false;

    public static List<AppUtils.AppInfo> getAppInfos() {
        // Returns the same list instance each time and sets the flag, so all callers share one
        // list.
        hasGetInstallApp = true;
        return appInfos;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSysModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        String deviceName = Build.MODEL;
        // Trims, then strips every whitespace character; for example, "Pixel 7 Pro" becomes
        // "Pixel7Pro". A null model gives an empty string.
        return deviceName != null ? deviceName.trim().replaceAll("\\s*", "") : "";
    }

    public static String getMacAddress() {
        return "";
    }

    public static long getBootTime() {
        // Wall-clock time minus time since boot, in seconds, gives the boot moment as epoch
        // seconds; with now at 1,000,000,000 ms and uptime at 400,000 ms, this yields 999,600.
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    @Nullable
    public static String getCpuName() {
        if (hasGetCpuName) {
            return cpuName;
        }
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader);
            // Only the first line is read, and the name is whatever follows the first colon and
            // its whitespace. If that line has no colon, the flag stays false and later calls read
            // the file again.
            String line = reader.readLine();
            reader.close();
            String[] arrLine = line.split(":\\s+", 2);
            if (arrLine != null && arrLine.length > 1) {
                cpuName = arrLine[1];
                hasGetCpuName = true;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return cpuName;
    }

    public static String getTotalRamMemory() {
        if (hasGetTotalRam) {
            return totalRamMemory;
        }
        String ram = null;
        try {
            //total Memory
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 4096);
            // The first line of /proc/meminfo carries the total in kB, such as "MemTotal: 3865432
            // kB", and its second token is the number.
            String text = bufferedReader.readLine();
            String[] array = text.split("\\s+");
            ram = array[1];
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int totalRam = 0;
        if (ram != null) {
            // Dividing kB by 1024*1024 gives GB, rounded up: 3865432 kB is about 3.69, which gives
            // 4. If reading failed, ram is null, and "0GB" is stored and kept.
            totalRam = (int) Math.ceil(new Float(Float.valueOf(ram) / (1024 * 1024)).doubleValue());
        }
        totalRamMemory = totalRam + "GB";
        hasGetTotalRam = true;
        return totalRamMemory;
    }


    public static String getTotalRomMemory() {
        if (hasGetTotalRom) {
            return totalRomMemory;
        }
        File dataDir = Environment.getDataDirectory();
        StatFs fs = new StatFs(dataDir.getPath());
        long blockSize = fs.getBlockSizeLong();
        long blockCount = fs.getBlockCountLong();
        // Total bytes of the data partition: block size times block count.
        long totalMemory = blockSize * blockCount;

        long[] arrayOfStorage = new long[]{
                2 * 1024 * 1024 * 1024L,              // 2G
                4 * 1024 * 1024 * 1024L,              // 4G
                8 * 1024 * 1024 * 1024L,              // 8G
                16 * 1024 * 1024 * 1024L,             // 16G
                32 * 1024 * 1024 * 1024L,             // 32G
                64 * 1024 * 1024 * 1024L,             // 64G
                128 * 1024 * 1024 * 1024L,            // 128G
                256 * 1024 * 1024 * 1024L,            // 256G
                512 * 1024 * 1024 * 1024L,            // 512G
                1024 * 1024 * 1024 * 1024L,           // 1024G
                2048L * 1024 * 1024 * 1024,           // 2048G
        };
        String[] arrayOfRoms = new String[]{
                "2GB",
                "4GB",
                "8GB",
                "16GB",
                "32GB",
                "64GB",
                "128GB",
                "256GB",
                "512GB",
                "1024GB",
                "2048GB"
        };

        int i = 0;
        for (; i < arrayOfStorage.length; i++) {
            // Picks the first tier at or above the total, so 100 GiB maps to "128GB" and exactly
            // 64 GiB maps to "64GB". The two arrays must keep the same length and order.
            if (totalMemory <= arrayOfStorage[i]) {
                break;
            }
        }
        totalRomMemory = arrayOfRoms[i];
        hasGetTotalRom = true;
        return totalRomMemory;
    }

    public static String getWifiSSID(Context context) {
        if (hasGetSsid) {
            return ssid;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Only on API 27 is the active network's extra info tried first; if the network is not
        // connected or has no extra info, control falls through to WifiManager.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            ConnectivityManager connManager = ((ConnectivityManager) context.getApplicationContext().
                                               getSystemService(Context.CONNECTIVITY_SERVICE));
            if (connManager == null) {
                hasGetSsid = true;
                ssid = "";
                return "";
            }
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                hasGetSsid = true;
                ssid = "";
                return "";
            }
            if (networkInfo.isConnected()) {
                if (networkInfo.getExtraInfo() != null) {
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                    hasGetSsid = true;
                    return ssid;
                }
            }
        }
        if (wm == null) {
            hasGetSsid = true;
            ssid = "";
            return "";
        }
        WifiInfo wifiInfo = wm.getConnectionInfo();
        // The quotes around the name are removed. Whatever comes back is stored for later calls,
        // including the empty string from the paths above.
        ssid = wifiInfo.getSSID().replace("\"", "");
        hasGetSsid = true;
        return ssid;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {
        if (hasGetImei) {
            return imei;
        }
        // Without READ_PHONE_STATE the flag stays false, so a call made after the permission is
        // granted still reads the IMEI.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            hasGetImei = true;
            imei = PhoneUtils.getIMEI();
            return imei;
        }
        return "";
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMSI(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            return PhoneUtils.getIMSI();
        }
        return "";
    }

    public static String getHMSCore(Context context) {
        if (hasGetHmCoreVersion) {
            return hmCoreVersion;
        }
        PackageInfo pi = null;
        try {
            // Reads the version code of the package named here; if that package is not installed,
            // the exception is caught, pi stays null and an empty string is stored.
            pi = context.getPackageManager().getPackageInfo("com.huawei.hwid", 16384);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hasGetHmCoreVersion = true;
        hmCoreVersion = "";
        return pi != null ? hmCoreVersion = String.valueOf(pi.versionCode) : hmCoreVersion;
    }

    public static String getHMMarketCore(Context context) {
        if (hasGetHMMarketVersion) {
            return hmMarketVersion;
        }
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo("com.huawei.appmarket", 16384);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hasGetHMMarketVersion = true;
        hmMarketVersion = "";
        // Same pattern as getHMSCore, applied to the package named above.
        return pi != null ? hmMarketVersion = String.valueOf(pi.versionCode) : hmMarketVersion;
    }

    public static String getRomVersion() {
        RomUtils.RomInfo romInfo = RomUtils.getRomInfo();
        return romInfo.getVersion();
    }

    public static boolean isFirstInstall(Context context) {
        if (hasGetIsFirstInstall) {
            return isFirstInstall;
        }

        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getApplicationContext().getPackageName(),
                0);
            // Equal first-install and last-update times mean the app has not been updated since it
            // was installed.
            isFirstInstall = pi.firstInstallTime == pi.lastUpdateTime;
            hasGetIsFirstInstall = true;
            return isFirstInstall;
        } catch (PackageManager.NameNotFoundException e) {
            hasGetIsFirstInstall = true;
            // A failed lookup is stored as false through the flag, since isFirstInstall keeps its
            // default value.
            return false;
        }
    }

    public static String getNetworkType() {
        // Maps the network type to a numeric code: ethernet gives 1, 2G through 5G give their
        // generation number, and Wi-Fi gives 6; any other type gives "0".
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_ETHERNET:
                return "1";
            case NETWORK_WIFI:
                return "6";
            case NETWORK_5G:
                return "5";
            case NETWORK_4G:
                return "4";
            case NETWORK_3G:
                return "3";
            case NETWORK_2G:
                return "2";
        }
        return "0";
    }

    public static String getNetworkTypeName() {
        switch (NetworkUtils.getNetworkType()) {
            case NETWORK_ETHERNET:
                return "ethernet";
            case NETWORK_WIFI:
                return "wifi";
            case NETWORK_5G:
                return "5G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_2G:
                return "2G";
        }
        // Types not listed above fall back to this.
        return "unknown";
    }

    public static String getNetworkOperatorName() {
        if (hasGetNetworkOperatorName) {
            return networkOperatorName;
        }
        // Whatever NetworkUtils returns is stored on the first call, including an empty name.
        networkOperatorName = NetworkUtils.getNetworkOperatorName();
        hasGetNetworkOperatorName = true;
        return networkOperatorName;
    }

}
