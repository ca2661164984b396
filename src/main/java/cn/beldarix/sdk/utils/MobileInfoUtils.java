/*
 * Collects the same device details as MobileInfo, method for method, from build fields, telephony,
 * /proc and /sys files, StatFs, ConnectivityManager and the network interfaces. Each getter stands
 * alone, and most fall back to a default after logging through MLog. The differences lie in two
 * methods. GetDeviceId starts from "no-deviceid" and adds a third fallback, and GetPlatform starts
 * from "platform". The constructor's Context is the only shared state.
 */
package cn.beldarix.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * 获取手机的硬件信息
 */
public final class MobileInfoUtils {

    /**
     * Used for system services and Formatter.formatFileSize; a null value is tested only in
     * GetIMEI, GetTotalMemory and GetAvailMemory.
     */
    private Context mContext = null;

    public MobileInfoUtils(Context context) {
        mContext = context;
    }

    /**
     * 获得手机品牌
     * 例如:HUAWEI、Xiaomi
     *
     * @return
     */
    public String GetBrand() {
        String strBrand = "";
        try {
            // Static field read; the empty default is returned only if it throws.
            strBrand = Build.BRAND;
        } catch (Exception e) {
            MLog.e("Unable to get mobile phone model number information");
        }
        return strBrand;
    }

    /**
     * 获得手机编号
     * 例如:HUAWEI CHM-TL00H、Xiaomi 2013022
     *
     * @return
     */
    public String GetModel() {
        String strModel = "";
        try {
            strModel = android.os.Build.MODEL;
        } catch (Exception e) {
            MLog.e("Unable to get mobile phone model number information");
        }
        return strModel;
    }

    /**
     * 获得手机系统版本号
     * 例如:4.4.4
     *
     * @return
     */
    public String GetAndroidVersion() {
        String strVersion = "";
        try {
            // Release string from Build; the empty default survives only an exception.
            strVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            MLog.e("Unable to get mobile phone version number information");
        }
        return strVersion;
    }

    /**
     * 获取手机IMEI
     *
     * @return
     */
    public String GetIMEI() {
        // No Context means no TelephonyManager, so the empty string is returned straight away.
        if (mContext == null)
            return "";

        String strIMEI = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // May return null; a missing phone-state permission throws SecurityException, which is
            // caught and leaves the empty string.
            strIMEI = telephonyManager.getDeviceId();
        } catch (Exception e) {
            MLog.e("Unable to get the IMEI of the phone");
        }
        return strIMEI;
    }

    /**
     * 获取手机总内存
     * 返回格式化后的大小, 如:2.73GB
     *
     * @return
     */
    public String GetTotalMemory() {
        // Returns the bare text "0" without a Context, whereas the normal path gives a formatted
        // size.
        if (mContext == null)
            return "0";

        String strMemoryTotal = "";
        try {
            RandomAccessFile randFile = new RandomAccessFile("/proc/meminfo", "r");
            // The first /proc/meminfo line is the MemTotal entry, such as "MemTotal:  2863456 kB".
            strMemoryTotal = randFile.readLine();
            randFile.close();
        } catch (IOException e) {
            MLog.e("fail to get mobile's total memory!");
        }

        // A whitespace split gives the label, the kilobyte count and the unit. An empty string
        // after a failed read splits to one element, leaving 0.
        String[] arrMemoryTotalInfo = strMemoryTotal.split("\\s+");
        long lMemoryTotal = 0;
        if (arrMemoryTotalInfo.length >= 2) {
            lMemoryTotal = Long.parseLong(arrMemoryTotalInfo[1]);
        }
        // Multiplied as a long to get bytes, e.g. 2863456 kB × 1024 = 2932178944 bytes.
        strMemoryTotal = Formatter.formatFileSize(mContext, (lMemoryTotal * 1024));
        return strMemoryTotal;
    }

    /**
     * 获取手机当前可用内存
     * 返回：140.4MB
     *
     * @return
     */
    public String GetAvailMemory() {
        if (mContext == null)
            return "0";

        String strMemory = "";
        try {
            ActivityManager activityManager = (ActivityManager) mContext
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // availMem is already in bytes, so it is formatted as is.
            activityManager.getMemoryInfo(mi);
            strMemory = Formatter.formatFileSize(mContext, mi.availMem);
        } catch (Exception e) {
            MLog.e("Unable to obtain information mobile phone available memory");
        }
        return strMemory;
    }

    /**
     * 获取手机总容量(ROM)
     * 返回：13.41GB
     *
     * @return
     */
    public String GetTotalRom() {
        String strRom = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            // blockSize and totalBlocks are longs, so 4096 × 3,500,000 = 14,336,000,000 bytes does
            // not overflow as int arithmetic would.
            strRom = Formatter.formatFileSize(mContext, blockSize * totalBlocks);
        } catch (Exception e) {
            MLog.e("Unable to get mobile phone total capacity");
        }
        return strRom;
    }

    /**
     * 获取手机可用容量(ROM)
     * 返回：13.43GB
     *
     * @return
     */
    public String GetAvailRom() {
        String strRom = "";
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            // Counts blocks open to ordinary apps, which can be fewer than the free blocks.
            long availableBlocks = stat.getAvailableBlocks();
            strRom = Formatter.formatFileSize(mContext, blockSize * availableBlocks);
        } catch (Exception e) {
            MLog.e("Unable to get mobile phone available capacity");
        }
        return strRom;
    }

    /**
     * 获取CPU型号
     * 返回：armv7l 3.4.0-ge60e71e
     *
     * @return
     */
    public String GetProcessorName() {
        String strProcessor = "";
        try {
            // A null property prints as "null" in the concatenated string instead of throwing.
            strProcessor = System.getProperty("os.arch") + " " + System.getProperty("os.version");
        } catch (Exception e) {
            MLog.e("The CPU model can't get");
        }
        return strProcessor;
    }

    /**
     * 获取CPU核数
     * 返回：4
     *
     * @return
     */
    public int GetProcessorNum() {
        int core = 0;
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // The pattern needs "cpu" and one digit: cpu0 to cpu3 beside cpufreq and cpuidle
            // counts 4, while cpu10 and higher fail the match.
            class CpuFileFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    // Check if filename is "cpu", followed by a single digit
                    // number
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // Null when the directory can't be listed; files.length then throws, the catch logs,
            // and 0 is returned.
            File[] files = dir.listFiles(new CpuFileFilter());
            core = files.length;

        } catch (Exception e) {
            MLog.e("Unable to get the number of CPU");
        }
        return core;
    }

    /**
     * 获取CPU最小频率（格式化后的字符串）
     *
     * @return
     */
    public String GetMinProcessorFreq() {
        String strFreq = "";
        try {
            // The value is in kHz. An unreadable file gives 0 from ReadSystemFileAsInt rather than
            // an exception, so 0 is what gets formatted.
            int nFreq = ReadSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
            // 1024L keeps the math in long: 2,500,000 × 1024 = 2,560,000,000 exceeds
            // Integer.MAX_VALUE.
            strFreq = Formatter.formatFileSize(mContext, (nFreq * 1024L));
        } catch (Exception e) {
            MLog.e("Unable to get minimum CPU frequency");
        }
        return strFreq;
    }

    /**
     * 获取CPU最大频率（格式化后的字符串）
     *
     * @return
     */
    public String GetMaxProcessorFreq() {
        String strFreq = "";
        try {
            // Reads the cpu0 maximum the same way; other cores are not consulted.
            int nFreq = ReadSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            strFreq = Formatter.formatFileSize(mContext, (nFreq * 1024L));
        } catch (Exception e) {
            MLog.e("Unable to get maximum CPU frequency");
        }
        return strFreq;
    }

    /**
     * 读取系统文件，返回整数
     *
     * @param strPath
     */
    public int ReadSystemFileAsInt(String strPath) {
        int data = 0;
        // The reader is closed on every path. A null first line or non-numeric text makes parseInt
        // throw, and the result stays 0.
        try (BufferedReader buffReader = new BufferedReader(new FileReader(strPath))) {
            String strContent = buffReader.readLine();
            data = Integer.parseInt(strContent);
        } catch (Exception e) {
            MLog.e("System data read failure");
        }

        return data;
    }

    /**
     * 获取本机手机号码
     */
    public String GetPhoneNumber() {
        String strNumber = "";
        try {
            TelephonyManager mTelephonyMgr;
            mTelephonyMgr = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // May be null or empty if the number is not available; a SecurityException leaves the
            // empty default, logged at debug level.
            strNumber = mTelephonyMgr.getLine1Number();
        } catch (Exception e) {
            MLog.d("Unable to get to the current mobile phone number");
        }
        return strNumber;
    }

    /**
     * 获取手机的MAC地址
     *
     * @return
     */
    public String GetMacAddress() {

        String mac = "";
        try {
            WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Any exception in this chain leaves the empty string.
            mac = info.getMacAddress();
        } catch (Exception e) {
            MLog.d("Unable to get to the phone's MAC address");
        }
        return mac;
    }

    /**
     * 获取当前设备的唯一标识
     */
    public String GetDeviceId() {
        // Kept only when a call throws before the first assignment, such as the TelephonyManager
        // lookup or getDeviceId.
        String strdeviceid = "no-deviceid";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Three sources are tried in order: the IMEI, then ANDROID_ID when that is null, then
            // DeviceId.getUniquePseudoID() when both are null.
            strdeviceid = tm.getDeviceId();
            if (strdeviceid == null)
                strdeviceid = android.provider.Settings.Secure.getString(mContext.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            if (strdeviceid == null) {
                strdeviceid = DeviceId.getUniquePseudoID();
            }
        } catch (Exception e) {
            MLog.e("Unable to get to the current mobile deviceid");
        }
        return strdeviceid;
    }

    /**
     * 获取当前手机的平台名称(品牌)
     *
     * @return 如:MEIZU
     */
    public String GetPlatform() {
        // Kept only if reading Build.BRAND throws; otherwise the result is the brand, as in
        // GetBrand.
        String strPlatform = "platform";
        try {
            strPlatform = android.os.Build.BRAND;
        } catch (Exception e) {
            MLog.d("Unable to get to the current mobile strPlatform");
        }
        return strPlatform;
    }

    /**
     * 获取当前网络类型名称
     *
     * @return 当前网络类型: WIFI/MOBILE, 无网络时返回空字符串
     */
    public String GetNetstatus() {
        String Netstatus = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // With no default network, getActiveNetworkInfo gives null, getTypeName throws, and
            // the empty string is returned.
            Netstatus = networkInfo.getTypeName();
        } catch (Exception e) {
            MLog.d("Unable to get to the current mobile Netstatus");
        }
        return Netstatus;
    }

    /**
     * 获取当前手机的IP地址
     *
     * @return 返回手机IP
     */
    public String getPhoneIp() {
        String IP = "";
        try {
            // All interfaces and addresses are walked without breaking out, so the last
            // non-loopback IPv4 address seen overwrites earlier ones.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr
                             .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr
                            .nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        IP = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            MLog.d("Unable to get to the current mobile IP");
        }
        // Empty if no such address exists or the scan threw.
        return IP;
    }
}
