/*
 * Hosts the Unity player as the activity's only view and bridges it to the U8Platform SDK. Public
 * capitalized methods take requests for login, purchase, ads, surveys, analytics and restart, and
 * hand them to the SDK singleton or to the U8Account, U8Purchase, U8Analytics and U8RemotePush
 * helpers created in onCreate. Results come back through SDK listeners and reach Unity through
 * UnityPlayer.UnitySendMessage, each sent to the GameApplication object's OnUnityMessage method as
 * either an event name or "name|value". SDK setup waits for InitalizeSdkInGameApp, guarded by
 * isInit, and a login result of 4 then triggers a product-list query. Lifecycle, input, focus,
 * configuration and memory callbacks are forwarded to the UnityPlayer, and onCreate also starts a
 * thread that copies logcat output to a file.
 */
package com.obbevo.gap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.ad.GoogleProductListListener;
import com.u8.sdk.ad.OnFirebasePushListener;
import com.u8.sdk.ad.OnInitUserSurverListener;
import com.u8.sdk.ad.RewardVideoAdInfo;
import com.u8.sdk.ad.RewardVideoAdListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents
{
    protected UnityPlayer mUnityPlayer;
    /**
     * Helpers built in onCreate and kept for the activity's lifetime; account and purchase receive
     * onCreate there, while analytics and push are only constructed and later receive onDestroy
     * and onStop respectively.
     */
    protected U8Account u8Account;
    protected U8Purchase u8Purchase;
    protected U8Analytics u8Analytics;
    protected U8RemotePush u8RemotePush;

    /**
     * Set by doSdkInit on its first call, before the SDK reports any result, so later calls return
     * at once whatever that result turns out to be.
     */
    protected boolean isInit = false;

    // Setup activity layout
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before content is set, so this precedes super.onCreate
        // and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // The possibly rewritten command line is written back into the intent's unity extra before
        // the UnityPlayer is constructed from this activity.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        try{
            // A failure to start the logcat process is only logged, so startup continues without
            // the log file.
            saveLogcatToFile(this);
        }catch (IOException e){
            Log.i("Unity", e.getMessage());
        }


        u8Account = new U8Account();
        u8Account.onCreate(savedInstanceState,this);

        u8Purchase = new U8Purchase();
        u8Purchase.onCreate(savedInstanceState,this);

        u8Analytics = new U8Analytics();

        u8RemotePush = new U8RemotePush();

        // Created after the helpers exist and set as the sole content view; focus is requested so
        // that key events reach it.
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    /**
     * Hook for subclasses; this implementation returns the argument unchanged, including null when
     * the intent carries no unity extra.
     */
    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

//Prepare Unity
    public void Prepare(){
        // None of the capitalized public methods are called within this class; each one forwards
        // to a helper or to the SDK singleton.
        u8Account.prepare();
    }

//Start Pay
    public void StartPurchase(String payInfo){

        try {
            // Any exception from the payment helper is logged under the Unity tag and swallowed,
            // so the caller receives no error.
            u8Purchase.Pay(payInfo);
        }
        catch (Exception e){
            Log.e("Unity",e.getMessage());
        }
    }

//Goto UserCenter
    public void GotoUserCenter(String loading){
        // The argument arrives as text and is parsed with Integer.parseInt; a non-numeric value
        // such as "abc" throws NumberFormatException, which is not caught here.
        U8Platform.getInstance().showAccountCenter(Integer.parseInt(loading));
    }

//Login
    public void Login(){
        u8Account.login();
    }

//Logout
    public void Logout(){
        u8Account.logout();
    }

//Exit
    public void UseSDKExitWindow(){
        u8Account.useSDKExitWindow();
    }

//Commit Custom Event
    public void CommitCustomEvent(String eventId,String eventData){

        Log.i("Unity", "=== commitCustomEvent: eventId=" + eventId);

        try{
            // The event data must be a JSON object; a parse failure is logged and the event is not
            // committed.
            HashMap<String, String> json = parseJson(eventData);
            u8Analytics.commitCustomEvent(eventId, json);
        }
        catch (Exception e){
            Log.e("Unity", e.getMessage());
        }
    }

//InitUserSurver
    public void InitUserSurver(String gameId, String vestId, String userId){

        try{

            U8Platform.getInstance().initUserSurver(gameId,vestId,userId,new OnInitUserSurverListener() {
                @Override
                public void initUserSurver(Boolean aBoolean) {
                    Log.i("Unity", "=== 问卷初始化完毕");

                    int _hasSurver = 0;
                    if(aBoolean)
                        _hasSurver = 1;

                    // The Boolean result is reduced to 1 or 0, so Unity receives "hasSurver|1"
                    // when the listener reports true and "hasSurver|0" otherwise.
                    UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "hasSurver|"+_hasSurver);
                }
            });
        }
        catch (Exception e){
            Log.e("Unity", e.getMessage());
        }

    }

//OpenUserSurver
    public void OpenUserSurver(){
        try{
            U8Platform.getInstance().openUserSurveyActivity();
        }
        catch (Exception e){
            Log.e("Unity", e.getMessage());
        }
    }

    public void OpenGoogleComment(String productId){

    }

//WatchRewardVideoAd
    public void WatchRewardVideoAd(String sAd){

        try {

            // Missing keys fall back to the opt defaults of empty strings and orientation 0, so a
            // payload of {"id":"a1"} still builds a request with empty type, user and media
            // extras; invalid JSON is caught below and only logged.
            JSONObject jsonObject = new JSONObject(sAd);
            final String AdID = jsonObject.optString("id");
            final int orientation = jsonObject.optInt("orientation");
            final String uid = jsonObject.optString("uid");
            final String mediaExt = jsonObject.optString("mediaExt");
            final String extra = jsonObject.optString("extra");
            final String adsType = jsonObject.optString("adsType");
            final String eventId = jsonObject.optString("eventId");

            Log.i("Unity", "=== AdID=" + AdID);
            Log.i("Unity", "=== orientation=" + orientation);
            Log.i("Unity", "=== uid=" + uid);
            Log.i("Unity", "=== mediaExt=" + mediaExt);
            Log.i("Unity", "=== extra=" + extra);
            Log.i("Unity", "=== adsType=" + adsType);

            RewardVideoAdInfo adInfo = new RewardVideoAdInfo();
            adInfo.setRewardVideoName(adsType);
            adInfo.setOrientation(orientation);
            adInfo.setUserId(uid);
            adInfo.setMediaExtra(mediaExt);

            // 事件数据的 key 为 "ads_type"
            if (!adsType.isEmpty() && !eventId.isEmpty()) {
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("ads_type", adsType);

                adInfo.setEventId(eventId);
                adInfo.setEventData(eventData);
            }

            U8Platform.getInstance().gameRewardVideoAd(this, adInfo, new RewardVideoAdListener() {
                // Per-request flag: the close message goes to Unity only after
                // onRewardVideoAdComplete has set it, so a cancelled or skipped ad produces no
                // onRewardAdClose.
                boolean isComplete = false;
                @Override
                public void onRequestADSuccess() {
                    Log.i("Unity", "=== 请求视频广告成功 ===");
                    UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onRequestAdSuccess");
                }

                @Override
                public void onRequestADFail(int code) {
                    Log.i("Unity", "=== 请求视频广告失败：" + code + " ===");
                    UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onRequestAdFail|" + code);
                }

                @Override
                public void onRewardVideoAdComplete() {
                    Log.i("Unity", "=== 视频播放完成 ===");
                    isComplete = true;
                    UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onRewardAdComplete");
                }

                @Override
                public void onRewardVideoAdCancel() {
                    Log.i("Unity", "=== 视频播放过程取消回调 ===");
                    UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onRewardAdCancel");
                }

                @Override
                public void onRewardVideoAdClose(Boolean isSucceed) {
                    Log.i("Unity", "=== 视频播放完成，关闭视频回到游戏界面 ===");
                    // The close message carries the id from the request payload, for example
                    // "onRewardAdClose|a1", and the isSucceed argument is not consulted.
                    if (isComplete)
                        UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onRewardAdClose|" + AdID);
                }

                @Override
                public void onRewardVideoAdSkipped() {
                    Log.i("Unity", "=== 视频跳过 ===");
                    UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onWatchAdSkipped");
                }
            });
        } catch (Exception e) {
            Log.e("Unity", e.getMessage());
        }
    }

//ShowConversatioin
    public void ShowConversatioin(){
        try {
            U8Platform.getInstance().showConversation();
        }
        catch (Exception e){
            Log.e("Unity", e.getMessage());
        }
    }

    public boolean HasExitWindow(){
        // Returns a constant true regardless of SDK state.
        return true;
    }

    /** 获取语言: 小写 */
    public String GetLang() {
        Locale locale;
        // From API 24 the configuration holds a LocaleList whose first entry is the preferred
        // locale; older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = getResources().getConfiguration().getLocales();
            locale = localeList.get(0);
        } else {
            locale = getResources().getConfiguration().locale;
        }
        // Only the language part is returned, so a locale of en_US yields "en".
        return locale.getLanguage().toLowerCase();
    }

    /**
     * Converts a JSON object's top-level members into a string map, reading each value with
     * getString, so a number such as 3 is stored as "3"; invalid JSON throws JSONException to the
     * caller.
     */
    protected HashMap<String, String> parseJson(String val) throws JSONException {

        HashMap<String, String> ret = new HashMap<String, String>();

        JSONObject json = new JSONObject(val);

        Iterator<String> iterator = json.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = json.getString(key);

            ret.put(key, value);
        }

        return ret;

    }

    /*获取拓展资源包的OBB的存储路径*/
    private static final String EXP_PATH = "/Android/obb/";

    /**
     * Builds the expansion file path from external storage, the package name and the installed
     * versionCode, for example .../Android/obb/com.obbevo.gap/main.12.com.obbevo.gap.obb for
     * versionCode 12; if the package lookup fails, the result is an empty string rather than a
     * partial path.
     */
    public String getExpansionObbDirectory()
    {
        String obbPath = Environment.getExternalStorageDirectory()
                .toString() + EXP_PATH + getPackageName();

        try
        {
            PackageInfo pInfo = getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            obbPath += "/main." + pInfo.versionCode + "."
                    + getPackageName() + ".obb";
        }
        catch (PackageManager.NameNotFoundException e)
        {
            obbPath = "";
        }

        return obbPath;
    }

    /**
     * Schedules a relaunch of the package's launch activity and then ends this process; delays
     * under 200 ms are raised to 200, so doRestart(50) fires about 200 ms later.
     */
    public void doRestart(int delayMillis) {
        if (delayMillis < 200) {
            delayMillis = 200;
        }

        Log.d("Unity", "========restart " + delayMillis);
        //获取启动Activity
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Request code 0 with FLAG_IMMUTABLE gives an immutable PendingIntent, which newer Android
        // versions require a mutability flag for.
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake the device; the alarm must be set before the
        // process is killed below, since nothing in this process runs afterwards.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, restartIntent);
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Entry point for starting the SDK; repeated calls do nothing further because doSdkInit checks
     * isInit.
     */
    public void InitalizeSdkInGameApp(){
        doSdkInit();
    }

    private void doFirebaseInit(){
        // The token delivered to this listener is stored in the push helper for later use.
        U8Platform.getInstance().getFirebasePushData(new OnFirebasePushListener() {
            @Override
            public void firebaseToken(String s) {
                Log.i("Unity", "=== firebaseToken成功");
                u8RemotePush.setToken(s);
            }

            @Override
            public void firebasePushMsg(String s) {

            }
        });
    }

    private void doSdkInit() {

        if(isInit){
            return;
        }

        isInit=true;

        Log.i("Unity", "=== doSdkInit");
        // Init, login, account switch, logout and payment callbacks all arrive on this one
        // listener, which routes each to the matching helper.
        U8Platform.getInstance().init(this, new U8InitListener() {
            @Override
            public void onInitResult(int result, String msg) {
                Log.i("Unity", "=== sdk init result: code=" + result + ", msg=" + msg);
                // Only codes 1 and 2 are acted on: 2 shows a toast, and 1 completes account setup,
                // starts push token retrieval and sends onSdkInitDone to Unity; other codes are
                // only logged.
                switch (result) {
                    case 2:
                        Toast.makeText(UnityPlayerActivity.this, "U8初始化失败", Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        Log.i("Unity", "=== U8初始化成功");
                        // InitDone runs before the push request and before Unity is told
                        // onSdkInitDone, in that order.
                        u8Account.InitDone();
                        doFirebaseInit();

                        UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onSdkInitDone");
                        break;
                    default:

                        break;
                }
            }

            @Override
            public void onLoginResult(int result, UToken token) {
                try {
                    u8Account.onLoginResult(result,token);

                    // A login result of 4 also starts the product-list query, after the account
                    // helper has handled the result; exceptions from either step are logged and
                    // swallowed.
                    if(result == 4)
                        RequestProductList();
                }
                catch (Exception e){
                    Log.e("Unity", "异常信息[onLoginResult]:"+e.getMessage() + "  "+e.getLocalizedMessage());
                }
            }

            @Override
            public void onSwitchAccount(UToken token) {
                try {
                    Log.i("Unity", "=== U8切换账号");
                    // The string returned by the account helper is appended to "onSwitchAccount|"
                    // and sent to Unity.
                    UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage",
                            "onSwitchAccount|" + u8Account.onSwitchAccount(token));
                }
                catch (Exception e){
                    Log.e("Unity", "异常信息[onSwitchAccount]:"+e.getMessage() + "  "+e.getLocalizedMessage());
                }
            }

            @Override
            public void onLogout() {
                try {
                    u8Account.onLogout();
                }
                catch (Exception e){
                    Log.e("Unity", "异常信息[onLogout]:"+e.getMessage() + "  "+e.getLocalizedMessage());
                }
            }

            @Override
            public void onPayResult(int result, String msg) {
                try {
                    u8Purchase.onPayResult(result, msg);
                }
                catch (Exception e){
                    Log.e("Unity", "异常信息[onPayResult]:"+e.getMessage() + "  "+e.getLocalizedMessage());
                }
            }

            @Override
            public void onBindAccountResult(int i, String s) {

            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {

            }

            @Override
            public void onShareResult(int i, String s) {

            }
        });
    }


    private void RequestProductList() {
        try {

            Log.i("Unity", "=== RequestProductList");

            // The product list string from the SDK is forwarded unchanged with an
            // "onRevProductList|" prefix; the first argument is passed as an empty string.
            U8Platform.getInstance().getGoogleProductList("", new GoogleProductListListener() {
                @Override
                public void onGoogleProductList(String productList) {
                    Log.i("Unity", "=== U8: "+productList);

                    UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onRevProductList|" + productList);

                }
            });
        }
        catch (Exception e){
            Log.e("Unity", e.getMessage());
        }
    }

    @Override
    public void onUnityPlayerQuitted()
    {
    }

    @Override
    public void onUnityPlayerUnloaded()
    {
        // After Unity unloads, the task is sent to the background instead of finishing the
        // activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Replace the stored intent with the latest one and pass it on to Unity.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The player is destroyed before the framework's onDestroy runs, and the analytics helper
        // is notified last.
        mUnityPlayer.destroy();
        super.onDestroy();
        u8Analytics.onDestroy(this);
    }

    @Override protected void onStop()
    {
        super.onStop();
        // The push helper is notified after super.onStop and before Unity is paused.
        u8RemotePush.onStop(this);
        mUnityPlayer.pause();
    }

    @Override protected void onStart()
    {
        super.onStart();
        // The account helper sees onStart before Unity resumes; onPause and onResume also pause
        // and resume the player, so Unity receives both pairs of calls.
        u8Account.onStart(this);
        mUnityPlayer.resume();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override protected void onRestart()
    {
        super.onRestart();
    }

    @Override public void finish()
    {
        super.finish();
    }

    // Notify Unity of the configuration change.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public  void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Routes the two-argument form through the flagged overload below with
        // RECEIVER_NOT_EXPORTED, so receivers registered without flags are not exported.
        return this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * When the caller sets neither RECEIVER_EXPORTED nor RECEIVER_NOT_EXPORTED, not-exported is
     * added, because newer Android versions reject receiver registrations that name neither. Below
     * API 26, where the flagged overload does not exist, the two-argument form is used and the
     * flags are dropped. Any failure is logged and null is returned instead of throwing.
     */
    @SuppressLint("WrongConstant")
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        Intent intent = null;
        // For example, flags of 0 make both checks false, so on API 26 and later registration uses
        // 0 | RECEIVER_NOT_EXPORTED.
        boolean exported = (flags & Context.RECEIVER_EXPORTED) != 0;
        boolean notExported = (flags & Context.RECEIVER_NOT_EXPORTED) != 0;

        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                intent = super.registerReceiver(receiver, filter);
            } else if (!exported && !notExported) {
                intent = super.registerReceiver(receiver, filter, flags | Context.RECEIVER_NOT_EXPORTED);
            } else {
                intent = super.registerReceiver(receiver, filter, flags);
            }
        } catch (Throwable e) {
            Log.e("Unity", e.getMessage());
        }

        return intent;
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Multiple-key events go straight to Unity and skip the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);

        // Only the first down event of a back press notifies Unity; repeats and the up event do
        // not, and the event still continues into normal dispatch afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
        {
            onCustomBackPressed();
        }

        return super.dispatchKeyEvent(event);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    /**
     * Key and touch events not consumed by views are injected into UnityPlayer, and its return
     * value tells the framework whether each event was handled.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

    //Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    //Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded to Unity as low memory; other trim levels
        // reach the framework only.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            mUnityPlayer.lowMemory();
        }
    }

    // This notifies Unity that the back key was pressed.
    private void onCustomBackPressed(){
        UnityPlayer.UnitySendMessage("GameApplication", "OnUnityMessage", "onCustomBackPressed");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts a logcat process and a background thread that copies its output into moreLog.txt in
     * the app's external files directory; the method returns at once, and only a failure to start
     * the process is thrown.
     */
    public static void saveLogcatToFile(final Context context) throws IOException {

        String cmds[] = {"logcat", "-s", "adb logcat *"};
        final Process process = Runtime.getRuntime().exec(cmds);
        final InputStream inputStream = process.getInputStream();

        Thread t = new Thread() {
            @Override
            public void run() {
                FileOutputStream out = null;
                try {
                    File file = new File(context.getExternalFilesDir("").getAbsolutePath() + "/moreLog.txt");
                    // An existing file is deleted first, so each launch starts a fresh log rather
                    // than appending to the last one.
                    if (file.isFile()) {
                        file.delete();
                    }
                    out = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int count;
                    // Copies until read returns -1; each chunk of up to 1024 bytes is flushed at
                    // once, so data reaches the file while logcat keeps running.
                    while (-1 != (count = inputStream.read(buffer))) {
                        out.write(buffer, 0, count);
                        out.flush();
                    }
                } catch (Exception e) {
                    // Any failure in the copy, including a null external files directory, ends the
                    // thread's work and is logged under its own tag.
                    Log.d("writelog", "read logcat process failed. message: " + e.getMessage());
                } finally {
                    if (null != out) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            out = null;
                        }
                    }
                }
            }
        };
        t.start();
    }
}
