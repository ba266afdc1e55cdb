/*
 * Runs MKOverseasPay against a QooAppOpenSDK whose user, products and purchases each test sets.
 * Every listener call is recorded in events and every store call is read from store.calls. The
 * cases cover init, login and the remembered user id, product prices chosen by the default Locale,
 * and googlePay's consume-then-purchase order with its cancel, fail and check outcomes.
 */
package com.mk.overseas.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.QooAppCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MKOverseasPayTest {
    /**
     * Built through Robolectric's lifecycle, so the code gets a created activity with working
     * shared preferences.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private final List<String> events = new ArrayList<>();
    private final Listener listener = new Listener();
    /**
     * Saved so that restoreLocale can undo the tests that change the default Locale.
     */
    private final Locale locale = Locale.getDefault();
    private QooAppOpenSDK store = new QooAppOpenSDK();

    /** Records every listener call, as the game would get it. */
    private class Listener implements OnSDKInitListener, OnSDKLoginStateListener, MKOverseasPayListener {
        public void initSuccess() { events.add("initSuccess"); }
        public void initFail() { events.add("initFail"); }
        /**
         * Only whether the signature is non-empty is recorded, since its value is never compared.
         */
        public void loginSuccess(String data, String signature) { events.add("loginSuccess " + data + " " + !signature.isEmpty()); }
        public void loginFail() { events.add("loginFail"); }
        /**
         * Two initSuccess overloads: the one without arguments is for the login SDK, the one with
         * an int pay type is for payments.
         */
        public void initSuccess(int payType) { events.add("initSuccess " + payType); }
        public void productCallback(String productList) { events.add("productCallback " + productList); }
        public void payOrderCheck() { events.add("payOrderCheck"); }
        public void payCancelCallback() { events.add("payCancelCallback"); }
        public void payFailCallback() { events.add("payFailCallback"); }
    }

    /** Each test is a new run of the app: a new MKOverseasPay and a new store. */
    @Before
    public void newRun() throws Exception {
        // MKOverseasPay keeps a static instance; clearing it by reflection makes getInstance build
        // a fresh one, so no state carries over between tests.
        Field instance = MKOverseasPay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Installs this test's store, so the code sees its user and products.
        QooAppOpenSDK.setInstance(store);
        store.userId = "u1";
        // gem has a CNY and a USD price and coin only a EUR price; the product test picks among
        // them by country.
        store.products.put("gem", new JSONArray("[{\"currency\":\"CNY\",\"amount\":\"6\"},{\"currency\":\"USD\",\"amount\":\"0.99\"}]"));
        store.products.put("coin", new JSONArray("[{\"currency\":\"EUR\",\"amount\":\"1.09\"}]"));
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void initLoginSdkReportsTheStoresAnswer() {
        MKOverseasPay.getInstance().initLoginSDK(activity, listener);
        // A null activity is expected to make init fail.
        MKOverseasPay.getInstance().initLoginSDK(null, listener);
        assertEquals(Arrays.asList("initSuccess", "initFail"), events);
    }

    @Test
    public void loginReportsTheUserAndKeepsItsId() {
        MKOverseasPay.getInstance().initLoginSDK(activity, listener);
        MKOverseasPay.getInstance().loginSDK(activity, listener);
        // The login data is JSON holding the user id, and that id is also kept under
        // qooapp_user_id.
        assertEquals(Arrays.asList("initSuccess", "loginSuccess {\"user_id\":\"u1\"} true"), events);
        assertEquals("u1", MKPaySharedPreferencesUtil.getParam(activity, "qooapp_user_id", ""));
    }

    @Test
    public void theSameUserAsLastRunLogsInLogsOutAndLogsInAgainReportingOnce() {
        // Stores u1 as the previous run's user before any call is made.
        MKPaySharedPreferencesUtil.setParam(activity, "qooapp_user_id", "u1");
        MKOverseasPay.getInstance().loginSDK(activity, listener);
        // When the stored id matches, the store sees login, logout and login again, while the
        // listener is told only once.
        assertEquals(Arrays.asList("login u1", "logout u1", "login u1"), store.calls);
        assertEquals(Arrays.asList("loginSuccess {\"user_id\":\"u1\"} true"), events);
    }

    @Test
    public void loginErrorsAndUnparsableAnswersFail() {
        // A null user id is treated as a login error; the second store answers success with text
        // that is not JSON.
        store.userId = null;
        MKOverseasPay.getInstance().loginSDK(activity, listener);
        QooAppOpenSDK.setInstance(new QooAppOpenSDK() {
            @Override
            public void login(QooAppCallback callback, Activity activity) {
                callback.onSuccess("not json");
            }
        });
        MKOverseasPay.getInstance().loginSDK(activity, listener);
        assertEquals(Arrays.asList("loginFail", "loginFail"), events);
    }

    @Test
    public void initPayReportsType14() {
        MKOverseasPay.getInstance().initPay(activity, listener);
        assertEquals(Arrays.asList("initSuccess 14"), events);
    }

    @Test
    public void productPricesFollowTheDevicesCountry() throws Exception {
        // No login first: the product list logs in with the activity it is given.
        MKOverseasPay.getInstance().initPay(activity, listener);
        events.clear();
        // Under CHINA the CNY entry of each product is chosen.
        Locale.setDefault(Locale.CHINA);
        MKOverseasPay.getInstance().initGoogleProductList(activity, new ArrayList<String>(), new ArrayList<String>());
        Locale.setDefault(Locale.GERMANY);
        MKOverseasPay.getInstance().initGoogleProductList(activity, new ArrayList<String>(), new ArrayList<String>());

        JSONArray china = new JSONArray(events.get(0).substring("productCallback ".length()));
        // The local price wins over USD, although USD comes after it.
        assertEquals("¥6", china.getJSONObject(0).getString("price"));
        assertEquals("CNY", china.getJSONObject(0).getString("priceCurrencyCode"));
        // The amount string reaches priceAmountMicros unchanged.
        assertEquals("6", china.getJSONObject(0).getString("priceAmountMicros"));
        // coin has no CNY price, so its price is null here.
        assertTrue(china.getJSONObject(1).isNull("price"));
        JSONObject germanCoin = new JSONArray(events.get(1).substring("productCallback ".length())).getJSONObject(1);
        // Under GERMANY coin's EUR entry gives the price, symbol holds the currency code and
        // product_id the product's id.
        assertEquals("€1.09", germanCoin.getString("price"));
        assertEquals("EUR", germanCoin.getString("symbol"));
        assertEquals("coin", germanCoin.getString("product_id"));
    }

    @Test
    public void productAnswerWithoutDataReportsNothing() {
        MKOverseasPay.getInstance().initPay(activity, listener);
        events.clear();
        // This store's product answer has a code but no data, and that is expected to reach no
        // callback at all.
        QooAppOpenSDK.setInstance(new QooAppOpenSDK() {
            @Override
            public void login(QooAppCallback callback, Activity activity) {
                callback.onSuccess("{}");
            }

            @Override
            public void queryProducts(QooAppCallback callback) {
                callback.onSuccess("{\"code\":0}");
            }
        });
        MKOverseasPay.getInstance().initGoogleProductList(activity, new ArrayList<String>(), new ArrayList<String>());
        assertTrue(events.isEmpty());
    }

    @Test
    public void googlePayConsumesOldPurchasesThenPays() {
        // p0 is an unconsumed purchase left over from before.
        store.purchases.put("p0", "t0");
        MKOverseasPay.getInstance().initPay(activity, listener);
        MKOverseasPay.getInstance().googlePay(activity, "pc-1", "gem", "mk-1", "uuid");
        // Old purchases are restored and consumed before the new purchase, whose payload joins the
        // two last arguments with "_" as uuid_mk-1.
        assertEquals(Arrays.asList("login u1", "restorePurchases [p0]", "consume p0", "purchase gem pc-1 uuid_mk-1 unpaid"), store.calls);
        // An unpaid purchase is reported as a cancel; a paid one is expected to give payOrderCheck
        // and be consumed, leaving no purchases.
        store.setPaid(true);
        MKOverseasPay.getInstance().googlePay(activity, "pc-2", "gem", "mk-2", "uuid");
        assertTrue(store.purchases.isEmpty());
        assertEquals(Arrays.asList("initSuccess 14", "payCancelCallback", "payOrderCheck"), events);
    }

    @Test
    public void googlePayFailsOnAPurchaseErrorAndCancelsWhenLoginFails() {
        MKOverseasPay.getInstance().initPay(activity, listener);
        // An unknown product makes the purchase fail; after that, a login with a null user reports
        // a cancel instead.
        MKOverseasPay.getInstance().googlePay(activity, "pc-1", "unknown", "mk-1", "uuid");
        store.userId = null;
        MKOverseasPay.getInstance().googlePay(activity, "pc-2", "gem", "mk-2", "uuid");
        assertEquals(Arrays.asList("initSuccess 14", "payFailCallback", "payCancelCallback"), events);
    }
}
