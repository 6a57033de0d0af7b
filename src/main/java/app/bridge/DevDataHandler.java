/*
 * Answers a bridge command from the page with a JSON string describing the device: maker, model,
 * OS release, screen size in pixels, Android ID, IMEI, MAC, IPv4 and a link id from
 * MainActivity.getGameName. The command name and data arguments are ignored, and every value comes
 * from DeviceInfo or the activity at call time.
 */
package app.bridge;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.gardabex.web.MainActivity;

import org.json.JSONObject;

import app.bridge.device.DeviceInfo;
import app.bridge.webview.JsHandler;

public class DevDataHandler implements JsHandler {

    public final MainActivity activity;

    @Override
    public String handle(String command, String data) {
        Log.e("FIFNE","11 get dev data");
        // Stays null if any step throws, so the caller gets null and never a partly built JSON
        // string.
        String json = null;
        try {
            JSONObject deviceData = new JSONObject();
            deviceData.put("manufacturer", DeviceInfo.getManufacturer());
            deviceData.put("model", DeviceInfo.getModel());
            deviceData.put("version", DeviceInfo.getVersion());
            // Filled from the default display of the activity's window service, so the width and
            // height below are in pixels.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            deviceData.put("width", displayMetrics.widthPixels);
            deviceData.put("height", displayMetrics.heightPixels);
            deviceData.put("androidId", DeviceInfo.getAndroidId(activity));
            deviceData.put("imei", DeviceInfo.getImei(activity));
            deviceData.put("mac", DeviceInfo.getMacAddress());
            deviceData.put("ip", DeviceInfo.getIpAddress());
            deviceData.put("linkid", MainActivity.getGameName(activity));
            json = deviceData.toString();
            Log.d("FIFNE","json:"+json);
        } catch (Exception e) {
            Log.e("FIFNE","registerDevDataHandler,e=" + e.getMessage());
        }
        return json;
    }

    public DevDataHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
