/*
 * Static bridge between the game engine's native code, the Android activity and the SDK manager.
 * Requests such as init, login, logout, account switch, exit, recharge, role data and product
 * items are posted onto the UI thread and passed to the activity's SdkManager; each matching
 * result method posts onto the GL thread and hands the code's ordinal and a message to a native
 * method. Other helpers read named string resources as configuration, build device-info JSON,
 * compute expansion-file paths and show a dialog that ends the app. Most methods reach the
 * activity through the static AppActivity.s_appActiviy, so it must be set before they run.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.fensaria.xj.MainActivity;
import com.fensaria.xj.WebViewActivity;
import com.torrora.android.sdk.QuickGameManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkBridge {

    /**
     * Returns the fallback string when context or WifiManager is null, null when the connection
     * info is missing or could not be read, and otherwise the reported address upper-cased with an
     * English locale so the result does not depend on the device language.
     */
    private static String getMacDefault(Context context) {
        String mac = "02:00:00:00:00:00";
        if (context == null) {
            return mac;
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return mac;
        }
        WifiInfo info = null;
        // Any exception here is dropped and leaves info null, which leads to the null return
        // below.
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }
        if (info == null) {
            return null;
        }
        mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    /**
     * Returns the first line of the wlan0 address file, the fallback string if reading throws
     * IOException, or null if the file is empty, since readLine then returns null.
     */
    private static String getMacFromFile()
    {
        String macSerial = "02:00:00:00:00:00";
        try
        {
            FileReader fir = new FileReader(new File("/sys/class/net/wlan0/address"));
            BufferedReader input = new BufferedReader(fir);
            macSerial = input.readLine();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        return macSerial;
    }

    /**
     * Only an interface named wlan0, in any case, is read; with none found or on any exception the
     * fallback string is returned, while a wlan0 without a hardware address gives "".
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    // For a byte argument, %02X prints the unsigned value, so -1 becomes "FF";
                    // bytes 0x0A and 0xFF build "0A:FF:" before the trailing colon is removed,
                    // giving "0A:FF".
                    macAddress.append(String.format("%02X:", b));
                }

                if (macAddress.length() > 0) {
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns SystemUtil.getAndroidID for the activity; none of the three address readers above
     * are called.
     */
    public static String getMacAddress() {
        return SystemUtil.getAndroidID(AppActivity.s_appActiviy);
    }


    /**
     * Builds a JSON string of locale language and build fields. "imei" is added only on API 23 to
     * 28 (later ones refuse it to this app) and only if READ_PHONE_STATE is granted; otherwise the
     * key is left out.
     */
    public static String  getDeviceInfo() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lang", Locale.getDefault().getLanguage());
        jsonObject.put("systemver", Build.VERSION.RELEASE);
        jsonObject.put("device", Build.DEVICE);
        jsonObject.put("brand", Build.BRAND);
        jsonObject.put("manufacturer", Build.MANUFACTURER);

        TelephonyManager tm = (TelephonyManager) AppActivity.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager also leaves the imei key out.
        if (tm != null) {
            // IMEI 只有在已获得 READ_PHONE_STATE 权限时才能读取
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (AppActivity.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    jsonObject.put("imei", tm.getDeviceId());
                }
            }
        }
        return jsonObject.toString();
    }



    /**
     * This and the getters below each return the string resource of the same name through
     * getMetaDataString.
     */
    public static String getPfId() { return getMetaDataString("pfId"); }

    public static String getPfName() {
        return getMetaDataString("pfName");
    }

    public static String getGameId() {
        return getMetaDataString("gameId");
    }

    public static String getGameName() {
        return getMetaDataString("gameName");
    }

    public static String getLang() { return getMetaDataString("lang");  }

    public static String getCurrency() { return  getMetaDataString("currency");}

    /**
     * Returns "" until the SDK manager reports that it is initialised, and only then asks
     * QuickGameManager for an id.
     */
    public static String getDeviceID() {
        SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
        if (sdkManager.boInit()) {
            return  QuickGameManager.getInstance().getDeviceId(AppActivity.s_appActiviy);
        }
        return "";
    }

    public static String getLocalConfig() {
        return MainActivity.getConfigContent();
    }

    public static boolean isUsedLocalConfig() {
        return  MainActivity.isUsedLocalConfig();
    }

    /**
     * True only for the exact text "1"; any other value, such as "true", gives false.
     */
    public static boolean isTest() { return  getMetaDataString("test").equals("1"); }

    public static boolean isHaveSdk() {
        return getMetaDataString("haveSdk").equals("1");
    }

    /**
     * Looks the key up by name as a string resource of this package at run time, e.g. "channel"
     * reads the string resource named channel; if no such resource exists, getIdentifier returns 0
     * and getString throws Resources.NotFoundException.
     */
    public static String getMetaDataString(String key) {
        Resources resources = AppActivity.s_appActiviy.getResources();
        return  resources.getString(resources.getIdentifier(key, "string", AppActivity.s_appActiviy.getPackageName()));
    }


    /**
     * The dialog cannot be dismissed with back or an outside tap, and its only button finishes the
     * activity and calls System.exit(0), so once shown it ends the process.
     */
    public static void showDialogBox(String title, final String msg) {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.s_appActiviy);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AppActivity.s_appActiviy.finish();
                        System.exit(0);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Starts WebViewActivity from the UI thread, passing the URL as the "url" extra.
     */
    public static void sdkGoToWebView(final String url) {
        Log.d("sdkGoToWebView",url);

        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(AppActivity.s_appActiviy, WebViewActivity.class);
                intent.putExtra("url",  url);
                AppActivity.s_appActiviy.startActivity(intent);
            }
        });
    }

    // ======================================== QG ==============================================

    public static void sdkInit() {
        // If init throws, failure is reported to the native side as kInitFailed with an empty
        // message; when getSdk returns null, nothing is called and nothing is reported.
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    try {
                        sdkManager.init();
                    } catch (Exception exception) {
                        Log.e("cocos2dx", exception.toString());
                        sdkInitResult(SdkManager.SdkCode.kInitFailed, "");
                    }
                }
            }
        });
    }

    /**
     * Each result method sends code.ordinal(), so the native side depends on the declaration order
     * of SdkManager.SdkCode, and reordering its constants changes what every code means there.
     */
    public static void sdkInitResult(final SdkManager.SdkCode code, final String message) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkInitResult(code.ordinal(),message);
            }
        });
    }

    public static void sdkLogin() {
        Log.i("cocos2dx","--------------java sdkbridge:login-----------------");
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    sdkManager.login();
                }
                // The overlay shown here is hidden again by sdkLoginResult or by
                // gameEngineInitComplete.
                AppActivity.s_appActiviy.showLoading();
            }
        });
    }

    /**
     * hideLoading is called straight from the caller's thread, and the float view is shown
     * whatever the result code is.
     */
    public static void sdkLoginResult(final SdkManager.SdkCode code, final String message) {
        AppActivity.s_appActiviy.hideLoading();

        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkLoginResult(code.ordinal(), message);
            }
        });

        // 登录回调之后把浮动弹窗显示出来
        SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
        if (sdkManager != null) {
            sdkManager.showFloatView();
        }
    }

    public static void sdkLogout() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    sdkManager.logout();
                    // Closes the float view that sdkLoginResult opens, after logging out.
                    sdkManager.closeFloatView();
                }
            }
        });
    }

    public static void sdkLogoutResult(final SdkManager.SdkCode code, final String message) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkLogoutResult(code.ordinal(),message);
            }
        });
    }

    public static void sdkSwitchAccount() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    sdkManager.switchAccount();
                }
            }
        });
    }

    public static void sdkSwitchAccountResult(final SdkManager.SdkCode code, final String message) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkSwitchAccountResutl(code.ordinal(), message);
            }
        });
    }

    public static void sdkExit() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    sdkManager.exit();
                }
            }
        });
    }

    public static void sdkExitResult(final SdkManager.SdkCode code, final String message) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkExitResult(code.ordinal(), message);
            }
        });
    }

    /**
     * The argument is passed on as given; a JSONException from the SDK manager is only printed,
     * and this method itself sends no result to the native side.
     */
    public static void sdkRecharge(final String arg) {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    try {
                        sdkManager.recharge(arg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void sdkRechargeResult(final SdkManager.SdkCode code, final String message) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkRechargeResult(code.ordinal(),message);
            }
        });
    }

    /**
     * Follows the recharge pattern: the argument goes to the SDK manager unchanged, and a
     * JSONException is only printed.
     */
    public static void sdkLoadRoleData(final String arg) {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    try {
                        sdkManager.loadRoleData(arg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Same handling as role-data loading, for submitting role data.
     */
    public static void sdkSubmitRoleData(final String arg) {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    try {
                        sdkManager.submitRoleData(arg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The list reaches the native side through sdkGetProductResult.
     */
    public static void sdkGetProductItems() {
        AppActivity.s_appActiviy.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkManager sdkManager = AppActivity.s_appActiviy.getSdk();
                if (sdkManager != null) {
                    sdkManager.getProductItems();
                }
            }
        });
    }

    public static void sdkGetProductResult(final SdkManager.SdkCode code, final String message) {
        AppActivity.s_appActiviy.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeSdkGetProductResult(code.ordinal(),message);
            }
        });
    }



    /**
     * Ignores both arguments and always returns null.
     */
    public static Object sdkCall( String fnName, final Object args) {
        return null;
    }

    // ======================================== QG ==============================================
    public static String getSubMainPkgPath() {

        // Example: package com.example.game with versionCode 12 gives <external
        // storage>/Android/obb/com.example.game/main.12.com.example.game.obb; "" is returned only
        // if looking up this package's own info fails.
        try {
            String pkgName = AppActivity.s_appActiviy.getPackageName();
            String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String subMainPkgPath = basePath + "/Android/obb/" + pkgName
                    + File.separator + "main." + AppActivity.s_appActiviy.getPackageManager().getPackageInfo(pkgName, 0).versionCode
                    + "." + pkgName + ".obb";

            Log.i("cocos2dx","main subpkg:"+subMainPkgPath );
            return  subMainPkgPath;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same path layout as getSubMainPkgPath but with the "patch." prefix.
     */
    public static String getSubPatchPkgPath() {

        try {
            String pkgName = AppActivity.s_appActiviy.getPackageName();
            String basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String subPatchPkgPath = basePath + "/Android/obb/" + pkgName
                    + File.separator + "patch." + AppActivity.s_appActiviy.getPackageManager().getPackageInfo(pkgName, 0).versionCode
                    + "." + pkgName + ".obb";
            Log.i("cocos2dx","patch subpkg:"+subPatchPkgPath );

            return  subPatchPkgPath;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Hides the loading overlay, including one shown by sdkLogin before any login result has
     * arrived.
     */
    public static void gameEngineInitComplete() {

        AppActivity.s_appActiviy.hideLoading();
    }

    /**
     * Each native method binds to a JNI function by its exact name, so renaming any of them,
     * nativeSdkSwitchAccountResutl included, raises UnsatisfiedLinkError when that method is
     * called.
     */
    public static native void  nativeSdkInitResult(int code,String msg);

    public static native void  nativeSdkLoginResult(int code,String msg);

    public static native void  nativeSdkLogoutResult(int code,String msg);

    public static native void  nativeSdkRechargeResult(int code,String msg);

    public static native void  nativeSdkGetProductResult(int code,String msg);

    public static native void  nativeSdkExitResult(int code,String msg);

    public static native void  nativeSdkSwitchAccountResutl(int code,String msg);

    /**
     * Always returns true, unlike isTest, which reads the "test" resource.
     */
    public static boolean getTest(){
        return true;
    }

    //Android调试信息
    public static String getDeviceSystemInfo() throws JSONException {
        // Uses different key names from getDeviceInfo ("sysVer" rather than "systemver"), so a
        // consumer must read the keys of the method it actually called.
        String lang = Locale.getDefault().getLanguage();
        String sysVer = SystemUtil.getSystemVersion(); //系统版本
        String model = SystemUtil.getSystemModel();//手机型号
        String brand = SystemUtil.getDeviceBrand();//设备品牌
        String deviceId = SystemUtil.getAndroidID(AppActivity.s_appActiviy);//AndroidID DeviceId
        String uuid = SystemUtil.getUUID(AppActivity.s_appActiviy);//uuid

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("lang", lang);
        jsonObject.put("sysVer", sysVer);
        jsonObject.put("model", model);
        jsonObject.put("brand", brand);
        jsonObject.put("deviceId", deviceId);
        jsonObject.put("uuid", uuid);

        return jsonObject.toString();
    }
}
