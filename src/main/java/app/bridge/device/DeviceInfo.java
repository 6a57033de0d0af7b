/*
 * Static helpers that collect device identifiers for the bridge's JSON payload. getMacAddress
 * moves to its next source only while StringUtils.MacChecker rejects the current value, and it
 * removes the colons from whatever value remains. getIpAddress returns the first non-loopback IPv4
 * address. The other methods read Settings and android.os.Build fields directly.
 */
package app.bridge.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import app.common.shell.ShellUtils;
import app.common.util.StringUtils;

public class DeviceInfo {
    /**
     * Log tag used by getImei's error log. It is public and not final.
     */
    public static String TAG = "FIFNE";

    //依次尝试：wlan0网卡、本机IPv4对应网卡、WifiManager、shell读取
    public static String getMacAddress() {
        // Holds the current candidate. Each fallback stage overwrites it, and the next stage runs
        // only if MacChecker still rejects it.
        String macAddress = null;
        try {
            Enumeration<NetworkInterface> it = NetworkInterface.getNetworkInterfaces();
            while (it.hasMoreElements()) {
                NetworkInterface ni = it.nextElement();
                // Only the interface named wlan0 is read here, compared without regard to case.
                // The loop stops at the first such interface with a non-empty hardware address.
                if (ni != null && ni.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes != null && macBytes.length > 0) {
                        StringBuilder sb_Mac = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte becomes two lowercase hex digits and a colon. A negative
                            // byte prints unsigned, so (byte)0xAB gives "ab:".
                            sb_Mac.append(String.format("%02x:", b));
                        }
                        // Drops the trailing colon, so "aa:bb:cc:dd:ee:ff:" becomes
                        // "aa:bb:cc:dd:ee:ff".
                        macAddress = sb_Mac.substring(0, sb_Mac.length() - 1);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing wlan0, an empty address or an exception leaves null here, and the fixed
        // default string replaces it before validation.
        if (macAddress == null) {
            macAddress = "02:00:00:00:00:00";
        }
        if (!StringUtils.MacChecker.isValid(macAddress, null)) {
            try {
                InetAddress ip = null;
                try {
                    Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
                    // The label lets the inner loop leave both loops at the first usable address.
                    search:
                    while (en_netInterface.hasMoreElements()) {
                        NetworkInterface ni = en_netInterface.nextElement();
                        if (ni.isUp()) {
                            Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                            while (en_ip.hasMoreElements()) {
                                InetAddress tmpIp = en_ip.nextElement();
                                //此处局域网ip只列出ipv4的
                                if (!tmpIp.isLoopbackAddress() && tmpIp.getHostAddress().indexOf(":") < 0) {
                                    ip = tmpIp;
                                    break search;
                                }
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
                if (ip != null) {
                    // Maps the chosen address back to its interface. A null interface, an empty
                    // hardware address or any exception sets the fixed default string.
                    NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ip);
                    if (networkInterface != null) {
                        byte[] mac = networkInterface.getHardwareAddress();
                        StringBuilder sb_Mac = new StringBuilder("");
                        if (mac != null && mac.length > 0) {
                            for (byte temp : mac) {
                                sb_Mac.append(String.format("%02x:", temp));
                            }
                            macAddress=sb_Mac.substring(0, sb_Mac.length() - 1);
                        } else {
                            macAddress="02:00:00:00:00:00";
                        }
                    } else {
                        macAddress="02:00:00:00:00:00";
                    }
                } else {
                    macAddress="02:00:00:00:00:00";
                }
            } catch (Exception e) {
                e.printStackTrace();
                macAddress="02:00:00:00:00:00";
            }
            if (!StringUtils.MacChecker.isValid(macAddress, null)) {
                WifiManager wifi;
                WifiInfo info;
                try {
                    // Uses the application context from Utils.getApp(). A null service or null
                    // connection info sets the fixed default string.
                    wifi = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    if(null==wifi){
                        macAddress="02:00:00:00:00:00";
                    }else{
                        info = wifi.getConnectionInfo();
                        if(null==info){
                            macAddress="02:00:00:00:00:00";
                        }else{
                            macAddress=info.getMacAddress();
                        }
                    }
                } catch (Exception e2) {
                    macAddress="02:00:00:00:00:00";
                    e2.printStackTrace();
                }
                if (!StringUtils.MacChecker.isValid(macAddress, null)) {

                    // Reads the wifi.interface property to get the interface name, then reads that
                    // interface's address file under /sys/class/net. A non-zero result code or
                    // missing output at either step sets the fixed default string.
                    ShellUtils.CommandResult interfaceResult = ShellUtils.execCommand("getprop wifi.interface", false);
                    if (interfaceResult.resultCode != 0) {
                        macAddress="02:00:00:00:00:00";
                    } else if (interfaceResult.output == null) {
                        macAddress="02:00:00:00:00:00";
                    } else {
                        ShellUtils.CommandResult addressResult = ShellUtils.execCommand("cat /sys/class/net/" + interfaceResult.output + "/address", false);
                        if (addressResult.resultCode != 0) {
                            macAddress="02:00:00:00:00:00";
                        } else if (addressResult.output == null || addressResult.output.length() <= 0) {
                            macAddress="02:00:00:00:00:00";
                        } else {
                            macAddress=addressResult.output;
                        }
                    }
                    // If MacChecker also rejects the shell value, the result becomes an empty
                    // string and not the fixed default.
                    if (!StringUtils.MacChecker.isValid(macAddress, null)) {
                        macAddress="";
                    }
                }
            }
        }
        // Removes every colon, so "aa:bb:cc:dd:ee:ff" is returned as "aabbccddeeff".
        macAddress = macAddress.replaceAll(":", "");
        return macAddress;
    }

    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                Enumeration<InetAddress> en_ip = en_netInterface.nextElement().getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    InetAddress address = en_ip.nextElement();
                    if (address instanceof Inet4Address) {
                        if (!address.isLoopbackAddress()) {
                            return address.getHostAddress();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "0.0.0.0";
    }

    /**
     * Reads the "android_id" key through Settings.System with the resolver of the given context,
     * so the context must not be null.
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), "android_id");
    }

    //IMEI，始终返回"0"
    public static String getImei(Context context) {
        // A null context gives null here, not the "0" returned on every other path.
        if (context == null) {
            return null;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return "0";
    }

    //设备制造商
    public static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    //设备型号
    public static String getModel() {
        // Trims the model name and then removes every whitespace run inside it, so "Pixel 5 " is
        // reported as "Pixel5".
        return android.os.Build.MODEL.trim().replaceAll("\\s*","");
    }

    //设备系统版本
    public static String getVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
}
