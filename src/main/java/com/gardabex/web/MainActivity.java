package com.gardabex.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bridge.DevDataHandler;
import app.bridge.JsCloseHandler;
import app.bridge.OpenUrlHandler;
import app.bridge.ViewHider;
import app.bridge.layout.KeyboardHeightFixer;

import com.gamestar.naodong.R;
import com.gardabex.web.jsbrige.H5WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MainActivity extends Activity {

    /**
     * Assigned from the layout in onCreate; initWebView dereferences it, so it may only run after
     * that lookup.
     */
    public H5WebView webView;
    public ImageView flashImage;
    /**
     * Stays empty when the APK has no matching entry or the entry's name has no dot.
     */
    public String gameName = "";
    /**
     * Empty by default, so the check loop in onCreate finds nothing to request and initWebView
     * runs directly; adding entries here enables the request path with code 99.
     */
    public String[] permissions = {};


    public final void initWebView() {
        String url = "https://game.example/web/index.html";
        webView.loadUrl(url);
        // Handler() binds to the calling thread's looper, which is the main thread from both
        // callers, so ViewHider runs there 3000 ms after loading starts.
        new Handler().postDelayed(new ViewHider(this), 3000);
        webView.registerHandler("exitGame", new JsCloseHandler(this));
        webView.registerHandler("openurl", new OpenUrlHandler(this));
        Log.e("FIFNE", "registerDevDataHandler");
        webView.registerHandler("getdevicedata", new DevDataHandler(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        new KeyboardHeightFixer(this);
        ApplicationInfo appInfo = null;
        // Defaults to 0, so a failed package lookup ends in landscape. Only a meta-data int of
        // exactly 1 gives portrait; 0, 2 or an absent key all give landscape.
        int vertical = 0;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            vertical = metaData.getInt("orientation");

        } catch (PackageManager.NameNotFoundException e) {

        }

        boolean isVertical = vertical == 1;
        if (isVertical) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        webView = findViewById(R.id.webView);
        // HONEYCOMB is API 11, so every newer device takes the hardware-layer branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        flashImage = findViewById(R.id.flash_img);
        try {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4, halving the splash bitmap's memory.
            // If decoding still runs out, the OutOfMemoryError catch lets startup go on without a
            // splash.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            //获取资源图片
            Bitmap bitmap = null;
            try {
                InputStream is = getAssets().open("sth_splash_bg.png");
                bitmap = BitmapFactory.decodeStream(is, null, opt);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // decodeStream returns null for data it cannot decode; the image view then keeps
            // whatever the layout gave it.
            if (bitmap != null) {
                flashImage.setImageBitmap(bitmap);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }


        String txtname = "";
        // sourceDir is the path of the installed base APK, a zip archive, so its entries can be
        // listed with ZipFile.
        String apkfilepath = this.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String channelEntry = "";

        try{
            zipFile = new ZipFile(apkfilepath);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while(enumeration.hasMoreElements()){
                ZipEntry entry = enumeration.nextElement();
                String entryName = entry.getName();

                // Only the first match in archive order is kept, so with several .txt entries the
                // result depends on entry order.
                if(entryName.startsWith("META-INF/")&&entryName.endsWith(".txt")){
                    channelEntry = entryName;
                    Log.e("3333","ret = " + channelEntry);
                    break;
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            if(zipFile != null ){
                try{
                    zipFile.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }


        if(!TextUtils.isEmpty(channelEntry)){
            try {
                // Example: META-INF/abc.txt splits into [META-INF, abc.txt], then abc.txt into
                // [abc, txt], giving abc. For META-INF/x/y.txt the second part is x, which has no
                // dot, so the name stays empty.
                String patharr[] = channelEntry.split("/");
                if(patharr != null && patharr.length >= 2){
                    // The dot is escaped because split takes a regular expression, in which a bare
                    // dot matches any character.
                    String filearr[] = patharr[1].split("\\.");
                    if(filearr != null && filearr.length >= 2){
                        Log.d("3333","txtname="+filearr[0]);
                        txtname =  filearr[0];
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }


        gameName = txtname;

        boolean granted = true;
        String[] deniedPermissions = null;
        // Below API 23 permissions are granted at install, so deniedPermissions stays null and the
        // page loads directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> needRequestPermissionLists = new ArrayList<String>();
            // 应用动作所需要的权限集合
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                    needRequestPermissionLists.add(perm);
                }
            }
            if (needRequestPermissionLists.size() > 0) {
                deniedPermissions = new String[needRequestPermissionLists.size()];
                deniedPermissions = needRequestPermissionLists.toArray(deniedPermissions);
            }
        }
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            // 所有权限已经申请到
            granted = true;
        } else {
            // Requests the full permissions array. The answer arrives in
            // onRequestPermissionsResult under code 99, which decides whether initWebView runs.
            ActivityCompat.requestPermissions(this, permissions, 99);
            granted = false;
        }
        if (granted) {
            initWebView();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 0:
                break;
            case 99:
                boolean isDenied = false;
                boolean canAskAgain = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    } else {
                        final String permission = permissions[i];
                        // 当检测某个权限拒绝后的操作
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            canAskAgain = true;
                        } else {
                            isDenied = true;
                            // Stops at the first permanent denial, since that outcome wins over
                            // any later re-askable one.
                            break;
                        }
                    }
                }

                if (isDenied) {
                    // 权限被拒绝且不再询问，不进入游戏
                    return;
                }
                if (canAskAgain) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(this, permissions, 99);
                    }
                    return;
                }
                initWebView();
                break;

        }

    }

    public static ImageView getFlashImage(MainActivity act) {

        return act.flashImage;
    }

    public static String getGameName(MainActivity act) {
        return act.gameName;
    }

    public long lastBackPressTime = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 0 s and 1.5 s finish the activity, while a second press at 2.5 s
            // only shows the toast again and restarts the window. Returning false without calling
            // super keeps the back-down event from default handling.
            if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次返回退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStart() {
        super.onStart();
        View view = getWindow().getDecorView();
        // IMMERSIVE_STICKY hides the bars again after a swipe briefly reveals them. Setting the
        // flags in onStart reapplies them each time the activity becomes visible again.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide nav bar
        view.setSystemUiVisibility(uiOptions);
    }
}
