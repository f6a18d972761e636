/*
 * Launcher that decides which game screen to open from a JSON config. After the permission check,
 * onGetConfig fetches config.json from the config_url string resource with OkHttp. Network
 * failures retry with growing delays, and a bad or unreachable response falls back to the bundled
 * assets/config.json, with a retry-or-quit dialog if that also fails. Parsed values go into static
 * fields, so a later instance in the same process skips the fetch and goes straight to startGame.
 * startGame opens MyGameActivity with the webUrl when audit is true and AppActivity otherwise,
 * finishing this activity either way.
 */
package com.fensaria.xj;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    static String TAG = "MainActivity";

    private static final int REQUEST_PERMISSION_CODE = 9999;
    /**
     * All three are requested together whenever any one of the checks in verifyStoragePermissions
     * is not granted.
     */
    private static final String[] PERMISSIONS_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET
    };

    private String URL = "";


    WaitLoading _loading = null;

    /**
     * Static, so once a config is loaded it outlives this activity and onGetConfig goes straight
     * to startGame without a request; nothing here resets it.
     */
    private static boolean _isInit = false;
    /**
     * Raw config text, either the downloaded body or the asset file, returned by getConfigContent.
     */
    private static String _config = "";
    /**
     * Set only by loadLocalConfigFile and never cleared.
     */
    private static boolean _isUsedLocal = false;
    static boolean _isPermission = false;
    private static boolean _isAudit;
    private static String _webUrl = "";

    /**
     * Retry budget: with a one-second gap the three retries wait 1 s, 2 s and 3 s. _curReqTimes is
     * never reset, so once the budget is spent any later failure goes straight to the local file.
     */
    private int _maxReqTimes = 3;
    private int _curReqTimes = 0;
    private int _timeGap = 1;               // 重试间隔时间（秒）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        URL = this.getResources().getString(R.string.config_url);    //资源得到的URL地址是strings.xml文件中config_url的值

                    // Must be assigned before WaitLoading.show, which adds the overlay to this
                    // root view.
                    _rootView = this.findViewById(R.id.root_layout);
            _loading = new WaitLoading(this, "");
            _loading.show();


            // Config loading starts here, either at once or after the permission result arrives.
            verifyStoragePermissions();
    }

    //向服务器请求config.json 文件
    protected void onGetConfig(){
        // Skips the network when static state from an earlier load is present.
        if(_isInit){
            startGame();
            return;
        }

        final String configUrl = URL + "config.json";
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(configUrl)
                .get()
                .build();
        Call call= okHttpClient.newCall(request);
        // Both callbacks run on an OkHttp worker thread, so the success and failure paths switch
        // to the UI thread before touching views or starting activities.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "config onFailure:"+ e.toString());
                onGetConfigFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status is treated as a response; an error page that is not valid JSON
                // fails parsing in onGetConfigSuccess and leads to the local file.
                String resContent = response.body().string();       //请求config返回的Json字符串数据
                Log.d(TAG, "onResponse: " + resContent);
                onGetConfigSuccess(resContent);
            }
        });
    }

    /**
     * Both keys are required: invalid JSON, a missing audit or webUrl, or a value that cannot be
     * converted raises JSONException, which switches to the bundled config instead of retrying the
     * network.
     */
    private void onGetConfigSuccess(String resContent){
        try {
            //判断config.json 文件内谁内容
            JSONObject jsonObject = new JSONObject(resContent);
            Boolean audit = jsonObject.getBoolean("audit");
            String url = jsonObject.getString("webUrl");

            // _isInit is set only after both values parse, so a partial config never counts as
            // loaded.
            _isAudit = audit;
            _webUrl = url;
            _isInit = true;
            _config = resContent;

            // start App
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startGame();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
            loadLocalConfigFile();
        }
    }

    //尝试三次获取config.json文件
    private void onGetConfigFailed(){
        // Counts failures; the fourth failure makes this 4, which exceeds the limit of 3 and falls
        // back to the asset file.
        _curReqTimes += 1;
        if(_curReqTimes <= _maxReqTimes){
            // The delay grows linearly: failure n waits n * _timeGap seconds, expressed here in
            // milliseconds.
            final int time = _curReqTimes * _timeGap * 1000;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Handler is created inside runOnUiThread so it binds to the main looper;
                    // the OkHttp thread that calls this method has no looper of its own.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("cocos", String.format("The %s times try request config", _curReqTimes));
                            Toast.makeText(MainActivity.this, "Network error, trying again", Toast.LENGTH_SHORT).show();
                            onGetConfig();
                        }
                    }, time);
                }
            });

        }else{
            loadLocalConfigFile();
        }
    }

    /**
     * _isUsedLocal is set before parsing, so it stays true even if the JSON then fails. Both a
     * missing asset and bad JSON end in the retry dialog.
     */
    private void loadLocalConfigFile() {
        try {
            InputStream ip = getApplicationContext().getAssets().open("config.json");
            _config = MainActivity.readFileContent(ip);
        } catch (IOException e) {
            Log.d(TAG, "不存在本地config文件");
            e.printStackTrace();
            showFailedTip();
            return;
        }
        Log.d(TAG, "Use local config:" + _config);
        _isUsedLocal = true;

        try {
            //判断config.json 文件内谁内容
            JSONObject jsonObject = new JSONObject(_config);
            Boolean audit = jsonObject.getBoolean("audit");
            String url = jsonObject.getString("webUrl");

            _isAudit = audit;
            _webUrl = url;
            _isInit = true;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startGame();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            showFailedTip();
        }
    }


    /**
     * If any one permission is missing, all three are requested and startup resumes in
     * onRequestPermissionsResult; otherwise the config is loaded directly.
     */
    public void verifyStoragePermissions(){
        try {
            //检测是否有读写及网络权限
            int permission = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int permissionRead = ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission_internet = ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET);

            if(permission != PackageManager.PERMISSION_GRANTED
                    || permissionRead != PackageManager.PERMISSION_GRANTED
                    || permission_internet != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS_LIST,
                        REQUEST_PERMISSION_CODE
                );

            }else{
                onGetConfig();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues to the config load whatever grantResults contain, so a denial does not stop
        // startup.
        if(requestCode == REQUEST_PERMISSION_CODE){
            onGetConfig();
        }

    }


    /**
     * Both branches finish this activity, so back navigation does not return to the loading
     * screen.
     */
    protected void startGame(){
        if(_isAudit){
            this.startWebGame();
        }else {
            Intent intent = new Intent(this, AppActivity.class);
            startActivity(intent);
            finish();
        }
    }

    protected void startWebGame(){
        Intent intent = new Intent(this, MyGameActivity.class);
        // The config's webUrl becomes the url extra that MyGameActivity loads and also uses as its
        // asset-mapping prefix.
        intent.putExtra("url", _webUrl);

        startActivity(intent);
        finish();
    }

    /**
     * Can be reached from the OkHttp thread, hence the hop to the UI thread. The dialog cannot be
     * dismissed by back or outside taps, which leaves only retry or quit.
     */
    private void showFailedTip(){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("Tip");
                builder.setMessage("check Config info failed, Whether to retry?");
                builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A retry re-enters onGetConfig; if the retry budget was already
                                // spent, the next network failure skips the delayed retries.
                                onGetConfig();
                                // show returns early while the overlay is still displayed, so this
                                // re-adds it only if it had been hidden.
                                _loading.show();
                            }
                        });
                    }
                });
                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                       finish();
                       // Ends the whole process after finishing, not only this activity.
                       System.exit(0);
                    }
                });
                AlertDialog dialog=builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }


    /**
     * 外部方法，获取配置文件内容
     * */
    public static String getConfigContent(){
        // Empty until a network or local config has been stored.
        return _config;
    }

    /**
     * 外部方法，是否使用了本地配置文件
     * */
    public static boolean isUsedLocalConfig(){
        return _isUsedLocal;
    }

    /**
     * 外部方法，读取配置文件内容
     * */
    public static String readFileContent(InputStream inputStream){
        // Lines are joined with no separator, so line breaks are dropped; JSON still parses
        // because newlines there are only whitespace. Read errors are printed, and the text read
        // so far is returned.
        InputStreamReader ir = new InputStreamReader(inputStream);
        BufferedReader reader = null;
        StringBuffer sbStr = new StringBuffer();
        try {
         //创建字符输入流
         String line;
         reader = new BufferedReader(ir);
         while ((line = reader.readLine()) != null) {
         sbStr.append(line);
         }
         reader.close();
        } catch (IOException e) {
         e.printStackTrace();
        } finally {
         // Closing the reader also closes the InputStreamReader and the stream beneath it,
         // including when reading failed.
         if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
         }
        }
        return sbStr.toString();
    }
}
