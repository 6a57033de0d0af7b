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
        String str = null;
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("manufacturer", DeviceInfo.getManufacturer());
            jSONObject.put("model", DeviceInfo.getModel());
            jSONObject.put("version", DeviceInfo.getVersion());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            jSONObject.put("width", displayMetrics.widthPixels);
            jSONObject.put("height", displayMetrics.heightPixels);
            jSONObject.put("androidId", DeviceInfo.getAndroidId(activity));
            jSONObject.put("imei", DeviceInfo.getImei(activity));
            jSONObject.put("mac", DeviceInfo.getMacAddress());
            jSONObject.put("ip", DeviceInfo.getIpAddress());
            jSONObject.put("linkid", MainActivity.getGameName(activity));
            str = jSONObject.toString();
            Log.d("FIFNE","json:"+str);
        } catch (Exception e) {
            Log.e("FIFNE","registerDevDataHandler,e=" + e.getMessage());
        }
        return str;
    }

    public DevDataHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
