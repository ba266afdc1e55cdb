/*
 * Robolectric tests that launch UnityPlayerActivity and check what it passes to U8Platform and to
 * its UnityPlayer content view. They read back three records: u8.calls, player.calls and
 * UnityPlayer.messages, which holds the text sent to Unity. The U8Platform singleton and the
 * static message list outlive each test, so launch resets them before building the activity. Tests
 * call the activity's public methods the way Unity would. They then drive any further SDK answers
 * through the listeners U8Platform kept from init and from the last reward ad.
 */
package com.obbevo.gap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * One shared instance serves the whole run, so its calls, listeners and flags persist between
     * tests unless launch resets them.
     */
    private final U8Platform u8 = U8Platform.getInstance();
    /**
     * This is the same list object as UnityPlayer.messages, so clearing it clears what Unity was
     * sent; each entry holds only the message text.
     */
    private final List<String> sent = UnityPlayer.messages;
    private ActivityController<UnityPlayerActivity> controller;
    private UnityPlayerActivity activity;
    private UnityPlayer player;

    @Before
    public void launch() {
        // Resetting must come before buildActivity, because setup() already calls onCreate and
        // onStart on U8, and the first test expects those to be the only entries.
        sent.clear();
        u8.calls.clear();
        u8.setPaid(false);
        u8.productList = "[]";
        u8.playRewardAds = true;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // each test starts with a resumed activity.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        activity = controller.get();
        // The content view is expected to be the UnityPlayer the activity built; otherwise the
        // cast fails.
        player = (UnityPlayer) shadowOf(activity).getContentView();
    }

    @Test
    public void launchAndLifecycleReachThePlayerAndU8() {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue(activity.getIntent().hasExtra("unity"));
        assertEquals(Arrays.asList("onCreate", "onStart"), u8.calls);
        // A single setup is expected to reach the player as two resumes, and later pause plus stop
        // as two pauses.
        assertEquals(Arrays.asList("resume", "resume"), player.calls);

        Intent intent = new Intent("again");
        controller.newIntent(intent);
        assertEquals(intent, activity.getIntent());
        activity.onConfigurationChanged(new Configuration());
        activity.onWindowFocusChanged(true);
        activity.onLowMemory();
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("resume", "resume", "newIntent", "configurationChanged",
                "windowFocusChanged:true", "lowMemory", "pause", "pause", "destroy"), player.calls);
        // Pause and resume are not expected to reach U8; only create, start, stop and destroy are.
        assertEquals(Arrays.asList("onCreate", "onStart", "onStop", "onDestroy"), u8.calls);

        activity.onUnityPlayerUnloaded();
        // This is called directly after destroy, and the activity is expected to move its task to
        // the back.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void onlyTheBackKeysFirstPressNotifiesUnityAndEventsReachThePlayer() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // changeTimeRepeat with repeat count 1 makes this a held-key repeat, so the down, the
        // repeat and the up together must still send onCustomBackPressed only once.
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Arrays.asList("onCustomBackPressed"), sent);

        // Cleared so that the back-key events above do not count in the injected-event list below.
        player.calls.clear();
        // This constructor builds an ACTION_MULTIPLE event with characters; the player records
        // only the event's class name, so it shows as injectEvent:KeyEvent.
        activity.dispatchKeyEvent(new KeyEvent(0, "text", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        assertEquals(Arrays.asList("injectEvent:KeyEvent", "injectEvent:MotionEvent", "injectEvent:MotionEvent"), player.calls);
    }

    @Test
    public void onlyCriticalTrimMemoryReachesThePlayer() {
        player.calls.clear();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        // RUNNING_LOW is expected to be ignored; only RUNNING_CRITICAL becomes a lowMemory call.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals(Arrays.asList("lowMemory"), player.calls);
    }

    @Test
    public void sdkInitRunsOnceAndPrepareRepeatsItsDoneMessage() {
        // Before init there is no done message to repeat, so Prepare sends nothing.
        activity.Prepare();
        assertTrue(sent.isEmpty());
        activity.InitalizeSdkInGameApp();
        // The second call must not reach U8 again. U8's init answers result 1 at once, which is
        // expected to send the push token and then onSdkInitDone.
        activity.InitalizeSdkInGameApp();
        assertEquals(1, u8.calls.stream().filter("init"::equals).count());
        assertEquals(2, sent.size());
        // getFirebasePushData answers with a token made of "push-" followed by a random UUID.
        assertTrue(sent.get(0).startsWith("onPushToken|push-"));
        assertEquals("onSdkInitDone", sent.get(1));
        // After init, Prepare sends onSdkInitDone again, as a third message.
        activity.Prepare();
        assertEquals("onSdkInitDone", sent.get(2));
    }

    @Test
    public void failedInitShowsTheToastAndSendsNoDoneMessage() {
        activity.InitalizeSdkInGameApp();
        sent.clear();
        // The listener kept by init is driven directly with result 2, which is expected to count
        // as a failed init.
        u8.listener.onInitResult(2, "failed");
        assertEquals("U8初始化失败", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void loginSwitchLogoutAndAccountCenter() {
        // This is set before login because a successful login is expected to ask for the product
        // list and pass it on unchanged.
        u8.productList = "[{\"product_id\":\"gem_60\"}]";
        activity.InitalizeSdkInGameApp();
        sent.clear();
        activity.Login();
        // U8's login answers result 4 with a guest token whose id has eight random characters; the
        // pattern fixes the JSON key order suc, userID, username, token.
        assertTrue(sent.get(0).matches("onLoginSuccess\\|\\{\"suc\":true,\"userID\":\"guest-.*\",\"username\":\"Guest\",\"token\":\".+\"\\}"));
        assertEquals("onRevProductList|[{\"product_id\":\"gem_60\"}]", sent.get(1));

        // The account switch is driven through the kept listener and is reported with the same
        // JSON shape as a login.
        u8.listener.onSwitchAccount(new UToken(true, "u2", "Ann", "t2"));
        assertEquals("onSwitchAccount|{\"suc\":true,\"userID\":\"u2\",\"username\":\"Ann\",\"token\":\"t2\"}", sent.get(2));
        activity.Logout();
        assertEquals("onLogout", sent.get(3));

        // The argument is parsed as an int, so "1" reaches showAccountCenter as 1, while "one"
        // throws NumberFormatException out of the call.
        activity.GotoUserCenter("1");
        assertTrue(u8.calls.contains("showAccountCenter 1"));
        assertThrows(NumberFormatException.class, () -> activity.GotoUserCenter("one"));
    }

    @Test
    public void anotherLoginResultFailsWithoutAProductList() {
        activity.InitalizeSdkInGameApp();
        sent.clear();
        // Result 5 with a null token is expected to send only the code and to ask for no product
        // list.
        u8.listener.onLoginResult(5, null);
        assertEquals(Arrays.asList("onLoginFail|5"), sent);
        assertFalse(u8.calls.contains("getGoogleProductList"));
    }

    @Test
    public void purchaseFillsThePayParametersAndReportsTheResult() {
        activity.InitalizeSdkInGameApp();
        sent.clear();
        // The JSON carries no buyNum, serverId, roleName or extension; the expected line shows
        // buyNum filled in as 1 and the others as empty strings.
        String pay = "{\"productId\":\"gem_60\",\"productName\":\"60 Gems\",\"price\":600,\"roleId\":\"r1\",\"orderID\":\"o-1\"}";
        activity.StartPurchase(pay);
        // PayParams prints its keys in the order its setters were called, so this string also
        // fixes the order in which the activity sets them.
        assertEquals("pay {productId=gem_60, productName=60 Gems, price=600, buyNum=1, serverId=, roleId=r1, roleName=, orderID=o-1, extension=}",
                u8.calls.get(u8.calls.size() - 1));
        u8.setPaid(true);
        activity.StartPurchase(pay);
        // Result 11 is sent for the unpaid call and result 10 after setPaid(true), each with U8's
        // message text.
        assertEquals(Arrays.asList("onPayResult|11|unpaid", "onPayResult|10|paid"), sent);
    }

    @Test
    public void malformedJsonIsLoggedAndNothingIsSent() {
        activity.InitalizeSdkInGameApp();
        sent.clear();
        // Cleared after init so that only calls made by the three bad requests would count.
        u8.calls.clear();
        ShadowLog.clear();
        activity.StartPurchase("{\"productId\":");
        activity.CommitCustomEvent("level_up", "{\"level\":");
        activity.WatchRewardVideoAd("not json");
        assertTrue(sent.isEmpty());
        assertTrue(u8.calls.isEmpty());
        // Each of the three truncated or non-JSON inputs is expected to log one error under the
        // tag Unity and to make no U8 call.
        assertEquals(3, ShadowLog.getLogsForTag("Unity").stream().filter(log -> log.type == android.util.Log.ERROR).count());
    }

    @Test
    public void customEventHandsTheFlattenedMapToU8() {
        // Top-level values become strings, the number 3 as "3" and the nested object as its JSON
        // text; the map's order is not fixed, hence the contains checks.
        activity.CommitCustomEvent("level_up", "{\"level\":3,\"items\":{\"gem\":1}}");
        String call = u8.calls.get(u8.calls.size() - 1);
        assertTrue(call.startsWith("customEvent level_up {") && call.contains("level=3") && call.contains("items={\"gem\":1}"));
    }

    @Test
    public void surveyAndCustomerService() {
        activity.InitUserSurver("g", "v", "u");
        // initUserSurver answers false, which is sent as hasSurver|0.
        assertEquals(Arrays.asList("hasSurver|0"), sent);
        activity.OpenUserSurver();
        activity.ShowConversatioin();
        assertTrue(u8.calls.containsAll(Arrays.asList("initUserSurver g v u", "openUserSurveyActivity", "showConversation")));
    }

    @Test
    public void watchedRewardAdClosesWithItsId() {
        activity.WatchRewardVideoAd("{\"id\":\"ad-7\",\"adsType\":\"chest\",\"eventId\":\"ev1\"}");
        // adsType is expected under eventData as ads_type, and eventId is passed through; the ad
        // then plays through request success, completion and a successful close.
        assertTrue(u8.calls.get(u8.calls.size() - 1).endsWith("eventId=ev1, eventData={ads_type=chest}}"));
        // Only the close after a completed ad carries the id from the request.
        assertEquals(Arrays.asList("onRequestAdSuccess", "onRewardAdComplete", "onRewardAdClose|ad-7"), sent);
    }

    @Test
    public void rewardAdClosesWithoutItsIdUnlessCompleted() {
        // With playing off, the request is only recorded, and the test sends each answer itself; a
        // close reporting false is expected to send nothing.
        u8.playRewardAds = false;
        activity.WatchRewardVideoAd("{\"id\":\"ad-7\"}");
        u8.rewardVideoAdListener.onRequestADFail(3);
        u8.rewardVideoAdListener.onRewardVideoAdSkipped();
        u8.rewardVideoAdListener.onRewardVideoAdCancel();
        u8.rewardVideoAdListener.onRewardVideoAdClose(false);
        assertEquals(Arrays.asList("onRequestAdFail|3", "onWatchAdSkipped", "onRewardAdCancel"), sent);
    }

    @Test
    public void confirmedExitWindowFinishesTheActivity() {
        assertTrue(activity.HasExitWindow());
        activity.UseSDKExitWindow();
        // exitSDK confirms the exit window at once through onGameExit, which is expected to finish
        // the activity.
        assertTrue(u8.calls.contains("exitSDK"));
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void languageAndObbPath() {
        // The fr-rFR qualifier sets the locale, and only its language part is expected back.
        assertEquals("fr", activity.GetLang());
        assertTrue(activity.getExpansionObbDirectory().endsWith("/Android/obb/com.obbevo.gap/main.12.com.obbevo.gap.obb"));
    }

    @Test
    public void restartSetsAnAlarmAtLeast200msOnAndKillsTheProcess() {
        // The time is taken before the call, so the 200 ms bound holds however long the call
        // itself takes.
        long before = System.currentTimeMillis();
        // A request for 50 ms is expected to schedule the restart no sooner than 200 ms ahead.
        activity.doRestart(50);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertTrue(alarm.getTriggerAtMs() >= before + 200);
        // The alarm's pending intent must reopen UnityPlayerActivity.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill of this pid rather than ending the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void receiversAreNotExportedUnlessFlagsSaySo() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };
        // A receiver registered without flags is expected to be stored as RECEIVER_NOT_EXPORTED.
        activity.registerReceiver(receiver, new IntentFilter("a"));
        activity.registerReceiver(receiver, new IntentFilter("b"), Context.RECEIVER_EXPORTED);
        // The two registrations are read from the end of the list, so receivers registered earlier
        // do not shift the index.
        List<ShadowApplication.Wrapper> registered = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers();
        assertEquals(Context.RECEIVER_NOT_EXPORTED, registered.get(registered.size() - 2).flags);
        assertEquals(Context.RECEIVER_EXPORTED, registered.get(registered.size() - 1).flags);
    }

    @Test
    public void missingLogcatIsLoggedAtLaunch() {
        // Launch is expected to have logged, under the tag Unity, a message quoting "logcat".
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(log -> log.msg.contains("\"logcat\"")));
    }
}
