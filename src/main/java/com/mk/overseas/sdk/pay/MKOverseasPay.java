/*
 * Connects the game to the QooApp open SDK for sign-in, product prices and purchases through one
 * lazily created singleton. loginSDK and logoutSDK call each other under the isLogin and isLogout
 * flags: a repeat call, or a login that returns the user id saved by the previous session, causes
 * a logout followed by a fresh login. A purchase runs googlePay, then login, then
 * restorePurchases, which consumes items already owned, then pay, which consumes the new item.
 * Each of these steps reports to the MKOverseasPayListener set by initPay or its setter. Product
 * prices run initGoogleProductList, then restoreProducts, which picks one price per product from
 * the device country. The activity stored by initLoginSDK or loginSDK is the one logout, re-login
 * and non-Activity product queries rely on.
 */
package com.mk.overseas.sdk.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qooapp.opensdk.QooAppOpenSDK;
import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付对接单例类
 */
public class MKOverseasPay {
    private static String TAG = "MKOverseasSDK";
    /**
     * Static and overwritten by loginSDK, initPay and most init/pay calls, so it holds whichever context was
     * passed last.
     */
    private static Context context;
    /**
     * 支付监听
     */
    private MKOverseasPayListener mkOverseasPayListener;
    /**
     * 登录事件监听
     */
    private OnSDKLoginStateListener onSDKLoginStateListener;
    /**
     * 自身单例
     */
    private static MKOverseasPay instance = null;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private MKOverseasPay() {

    }

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static MKOverseasPay getInstance() {
        if (instance == null) {
            instance = new MKOverseasPay();
        }
        return instance;
    }

    public void openMeMenuItem(int itemID) {
    }

    public void onPurchaseClientSetupFinished() {
    }

    public void MKConsumePuchase(Boolean purchase) {

    }

    /**
     * 初始化登录sdk
     *
     * @param activity
     */
    public void initLoginSDK(final Activity activity, final OnSDKInitListener onSDKInitListener) {
        // Kept for logoutSDK, whose success handler re-runs loginSDK with it, and for
        // initGoogleProductList when that method is given a non-Activity context.
        this.activity = activity;
        // Each outcome reaches the listener only if one was passed; with a null listener the
        // result of initialization is not reported anywhere.
        QooAppOpenSDK.initialize(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                //SDK初始化成功
                if (onSDKInitListener != null) {
                    onSDKInitListener.initSuccess();
                }

            }

            @Override
            public void onError(String s) {
                //SDK初始化失败
                if (onSDKInitListener != null) {
                    onSDKInitListener.initFail();
                }

            }

        }, activity);
    }


    /**
     * Last activity given to initLoginSDK or loginSDK; it is passed to the QooApp logout and to
     * the re-login that follows it.
     */
    private Activity activity;
    /**
     * True from a successful QooApp login until a logout succeeds; loginSDK reads it to decide
     * whether to log out first.
     */
    private Boolean isLogin = false;
    /**
     * Set when logoutSDK starts a logout and cleared only by loginSDK. While it is true, further
     * logouts are blocked, and a login that returns the previously stored user goes straight to
     * loginSuccess.
     */
    private Boolean isLogout = false;

    /**
     * 登录sdk
     *
     * @param activity
     */
    public void loginSDK(Activity activity, final OnSDKLoginStateListener onSDKLoginStateListener) {
        this.onSDKLoginStateListener = onSDKLoginStateListener;
        this.activity = activity;
        this.context = activity;
        // An existing session is logged out first. logoutSDK's success handler clears isLogin and
        // calls back into loginSDK, so the login branch runs on that second pass.
        if (isLogin) {
            isLogout = false;
            logoutSDK();
        } else {
            QooAppOpenSDK.getInstance().login(new QooAppCallback() {
                @Override
                public void onSuccess(String s) {
                    isLogin = true;
                    // Read before the new id overwrites it, so the two ids can be compared below.
                    String oldUserId = MKPaySharedPreferencesUtil.getParam(context, "qooapp_user_id", "qooapp_user_id");
                    Log.i(TAG, "==restorePurchases==" + s);
                    try {
                        JSONObject responseObject = new JSONObject(s);
                        JSONObject obj = responseObject.optJSONObject("data");
                        String userId = obj.optString("user_id");
                        MKPaySharedPreferencesUtil.setParam(context, "qooapp_user_id", userId);
                        // Example: the stored id is "A", the login returns "A" and isLogout is
                        // false. logoutSDK then sets isLogout to true, logs out, and runs loginSDK
                        // again. The second login also returns "A", but isLogout is now true, so
                        // loginSuccess fires. A different id skips the logout and succeeds at
                        // once.
                        if (oldUserId.equals(userId) && !isLogout) {
                            isLogout = false;
                            logoutSDK();
                        } else {
                            if (onSDKLoginStateListener != null) {
                                // Passes the data object as text together with the signature taken
                                // from the top level of the response.
                                onSDKLoginStateListener.loginSuccess(obj.toString(), responseObject.optString("signature"));
                            }
                        }
                    } catch (JSONException e) {
                        // A response that cannot be parsed is reported as a failure, although the
                        // QooApp login itself succeeded and isLogin is already true.
                        e.printStackTrace();
                        if (onSDKLoginStateListener != null) {
                            onSDKLoginStateListener.loginFail();
                        }
                    }


                }

                @Override
                public void onError(String s) {
                    Log.i(TAG, "loginSDK==onError==" + s);
                    if (onSDKLoginStateListener != null) {
                        onSDKLoginStateListener.loginFail();
                    }
                }
            }, activity);
        }
    }

    /**
     * 退出登录sdk
     */
    private void logoutSDK() {
        // Blocks a second logout while one is pending or already done; loginSDK resets the flag
        // before it calls here.
        if (isLogout) {
            return;
        }
        isLogout = true;
        QooAppOpenSDK.getInstance().logout(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "==logout==" + s);
                // Cleared before re-login so that loginSDK takes the login branch instead of
                // calling logoutSDK again.
                isLogin = false;
                loginSDK(activity, onSDKLoginStateListener);
            }

            @Override
            public void onError(String s) {
                Log.i(TAG, "==logout==" + s);
                // The re-login waits on this logout, so its failure is the login's failure.
                if (onSDKLoginStateListener != null) {
                    onSDKLoginStateListener.loginFail();
                }
            }
        }, activity);
    }


    /**
     * 1.初始化支付
     */
    public void initPay(final Activity context, MKOverseasPayListener mkOverseasPayListener) {
        // Reports success at once without calling the QooApp SDK. The listener stored here
        // receives every later product, payment and cancel callback in this class.
        this.mkOverseasPayListener = mkOverseasPayListener;
        this.context = context;
        Log.i(TAG, "==initPay==");
        if (this.mkOverseasPayListener != null) {
            mkOverseasPayListener.initSuccess(14);
        }
    }

    /**
     * 消耗支付内购
     * @param purchaseId
     * @param token
     */
    private void consume(String purchaseId, String token) {
        // The outcome is only logged and no listener is told, and callers go on without waiting
        // for the consume to finish.
        QooAppOpenSDK.getInstance().consume(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                //消耗支付成功
                Log.i(TAG, "==consume==onSuccess");
            }

            @Override
            public void onError(String s) {
                //消耗支付失败
                Log.i(TAG, "==consume==onError");
            }
        }, purchaseId, token);
    }


    /**
     * 7.获取商品
     */
    public void initGoogleProductList(Context context, final ArrayList<String> consumGoodsList, ArrayList<String> subscribeProductIds) {
        this.context = context;
        // Logs in before querying products, with the activity field as fallback when context is
        // not an Activity. A login error is only logged, so productCallback never fires in that
        // case.
        QooAppOpenSDK.getInstance().login(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                //登录成功
                Log.i(TAG, "==login=initGoogleProductList=");
                restoreProducts();

            }

            @Override
            public void onError(String s) {
                //登录失败
                Log.i(TAG, "loginSDK==onError==" + s);
            }

        }, context instanceof Activity ? (Activity) context : activity);

    }

    /**
     * 查询商品及价格信息，并返回商品信息json
     */
    private void restoreProducts() {
        // The result reaches mkOverseasPayListener.productCallback as one JSON array string. An
        // SDK error, a missing data array or any exception while parsing ends without a callback.
        QooAppOpenSDK.getInstance().queryProducts(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "==initGoogleProductList==" + s);
                try {
                    JSONObject object = new JSONObject(s);
                    JSONArray jsonArray = object.optJSONArray("data");
                    // No data array means a silent return, and the listener gets nothing.
                    if (jsonArray == null) {
                        return;
                    }
                    ArrayList<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, Object> data = new HashMap<>();
                        // A product with no price array makes priceArray.length() throw, and the
                        // outer catch then drops the whole list.
                        String productId = ((JSONObject) jsonArray.get(i)).optString("product_id");
                        JSONArray priceArray = ((JSONObject) jsonArray.get(i)).optJSONArray("price");
                        // These stay null when no entry fits the device country and no USD entry
                        // exists, so that product's map holds null prices.
                        String price = null;
                        String amount = null;
                        String currency = null;
                        // Picks the price entry that matches the device country and currency, with
                        // USD accepted for any country only while no entry has matched. A local
                        // match overwrites USD, so a CN device with [CNY 6, USD 0.99] or
                        // [USD 0.99, CNY 6] ends with "¥6" and "CNY".
                        for (int j = 0; j < priceArray.length(); j++) {
                            // The country comes from the default locale, so a zh_TW device gives
                            // "TW" and can match only a TWD entry. Among several entries in the
                            // same local currency, the last one wins.
                            if (Locale.getDefault().getCountry().equals("CN") && ((JSONObject) priceArray.get(j)).optString("currency").equals("CNY")) {
                                price = "¥" + ((JSONObject) priceArray.get(j)).optString("amount");
                                amount = ((JSONObject) priceArray.get(j)).optString("amount");
                                currency = ((JSONObject) priceArray.get(j)).optString("currency");
                            } else if (Locale.getDefault().getCountry().equals("TW") && ((JSONObject) priceArray.get(j)).optString("currency").equals("TWD")) {
                                price = "NT$" + ((JSONObject) priceArray.get(j)).optString("amount");
                                amount = ((JSONObject) priceArray.get(j)).optString("amount");
                                currency = ((JSONObject) priceArray.get(j)).optString("currency");
                            } else if (Locale.getDefault().getCountry().equals("HK") && ((JSONObject) priceArray.get(j)).optString("currency").equals("HKD")) {
                                // HK gets a bare "$" prefix, the same one the USD fallback uses,
                                // so only the currency field tells the two apart.
                                price = "$" + ((JSONObject) priceArray.get(j)).optString("amount");
                                amount = ((JSONObject) priceArray.get(j)).optString("amount");
                                currency = ((JSONObject) priceArray.get(j)).optString("currency");
                            } else if ((Locale.getDefault().getCountry().equals("MT") ||
                                    Locale.getDefault().getCountry().equals("SI") ||
                                    Locale.getDefault().getCountry().equals("PT") ||
                                    Locale.getDefault().getCountry().equals("NL") ||
                                    Locale.getDefault().getCountry().equals("LU") ||
                                    Locale.getDefault().getCountry().equals("IT") ||
                                    Locale.getDefault().getCountry().equals("IE") ||
                                    Locale.getDefault().getCountry().equals("HU") ||
                                    Locale.getDefault().getCountry().equals("GR") ||
                                    Locale.getDefault().getCountry().equals("DE") ||
                                    Locale.getDefault().getCountry().equals("FR") ||
                                    Locale.getDefault().getCountry().equals("FI") ||
                                    Locale.getDefault().getCountry().equals("EE") ||
                                    Locale.getDefault().getCountry().equals("DK") ||
                                    Locale.getDefault().getCountry().equals("HR") ||
                                    Locale.getDefault().getCountry().equals("RS") ||
                                    Locale.getDefault().getCountry().equals("CY") ||
                                    Locale.getDefault().getCountry().equals("BE") ||
                                    Locale.getDefault().getCountry().equals("AT")) && ((JSONObject) priceArray.get(j)).optString("currency").equals("EUR")) {
                                // Any of the listed euro countries matches an EUR entry, so a
                                // de_DE device with [EUR 0.99] gets "€0.99".
                                price = "€" + ((JSONObject) priceArray.get(j)).optString("amount");
                                amount = ((JSONObject) priceArray.get(j)).optString("amount");
                                currency = ((JSONObject) priceArray.get(j)).optString("currency");
                            } else if (Locale.getDefault().getCountry().equals("TH") && ((JSONObject) priceArray.get(j)).optString("currency").equals("THB")) {
                                price = "฿" + ((JSONObject) priceArray.get(j)).optString("amount");
                                amount = ((JSONObject) priceArray.get(j)).optString("amount");
                                currency = ((JSONObject) priceArray.get(j)).optString("currency");
                            } else if (currency == null && ((JSONObject) priceArray.get(j)).optString("currency").equals("USD")) {
                                price = "$" + ((JSONObject) priceArray.get(j)).optString("amount");
                                amount = ((JSONObject) priceArray.get(j)).optString("amount");
                                currency = ((JSONObject) priceArray.get(j)).optString("currency");
                            }
                        }
                        // symbol and priceCurrencyCode both hold the currency code, title repeats
                        // product_id, and priceAmountMicros holds the amount string exactly as
                        // received, with no scaling.
                        data.put("price", price);
                        data.put("product_id", productId);
                        data.put("symbol", currency);
                        data.put("title", productId);
                        data.put("priceAmountMicros", amount);
                        data.put("priceCurrencyCode", currency);
                        datas.add(data);
                    }
                    // Each map in the list becomes one JSON object in the output array.
                    JSONArray outPut = new JSONArray(datas);
                    if (mkOverseasPayListener != null) {
                        mkOverseasPayListener.productCallback(outPut.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String s) {
                Log.i(TAG, "==error==" + s.toString());
            }
        });
    }


    /**
     * 8.获取指定商品
     *
     * @param activity
     * @param productSku
     * @param notInappPurchaseList
     * @param onGoogleProductListListener
     */
    public void initGoogleProduct(Context activity, String productSku, ArrayList notInappPurchaseList, OnGoogleProductListListener onGoogleProductListListener) {
        // Only updates the shared static context; no SDK call is made here.
        Log.i(TAG, "==initGoogleProduct==");
        this.context = activity;

    }

    /**
     * 9.初始化补单
     *
     * @param activity
     * @param productSystemId
     */
    public void initGoogleBudanList(Context activity, String productSystemId) {
        this.context = activity;

    }

    /**
     * 10.初始化恢复订阅充值
     *
     * @param activity
     * @param productSuid
     */
    public void initGoogleRecover(Context activity, String productSuid) {
        this.context = activity;

    }


    /**
     * 平台支付
     *
     * @param activity
     * @param pay_channel_order_id
     * @param product_id
     * @param mk_channel_order_id
     * @param uuid
     */
    public void googlePay(final Activity activity, final String pay_channel_order_id, final String product_id, final String mk_channel_order_id, final String uuid) {
        this.context = activity;
        // Purchases require a session, so the flow logs in first. A login error is reported as a
        // cancel, not as a failure.
        QooAppOpenSDK.getInstance().login(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "==login==" + s + mk_channel_order_id);
                // The activity and order fields are passed along unchanged through
                // restorePurchases to pay.
                restorePurchases(activity, pay_channel_order_id, product_id, mk_channel_order_id, uuid);
            }

            @Override
            public void onError(String s) {
                Log.i(TAG, "loginSDK==onError==" + s);
                if (mkOverseasPayListener != null) {
                    mkOverseasPayListener.payCancelCallback();
                }
            }
        }, activity);
    }

    /**
     * 查询已购买的商品并全部消耗，然后发起支付
     * @param activity
     * @param pay_channel_order_id
     * @param product_id
     * @param mk_channel_order_id
     * @param uuid
     */
    private void restorePurchases(final Activity activity, final String pay_channel_order_id, final String product_id, final String mk_channel_order_id, final String uuid) {
        // Every outcome leads to pay: success with or without owned items, JSON that cannot be
        // parsed, and an SDK error all go on to the purchase.
        QooAppOpenSDK.getInstance().restorePurchases(new QooAppCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i(TAG, "==restorePurchases==onSuccess" + s);
                try {
                    JSONObject responseObject = new JSONObject(s);
                    JSONArray jsonArray = responseObject.optJSONArray("data");
                    Log.i(TAG, "==restorePurchases==" + jsonArray);
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String purchaseId = ((JSONObject) jsonArray.get(i)).optString("purchase_id");
                            String token = ((JSONObject) jsonArray.get(i)).optString("token");
                            // consume does not wait for the SDK, so pay starts as soon as these
                            // requests are issued, not after they finish.
                            consume(purchaseId, token);
                        }
                        pay(activity, pay_channel_order_id, product_id, mk_channel_order_id, uuid);
                    } else {
                        pay(activity, pay_channel_order_id, product_id, mk_channel_order_id, uuid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pay(activity, pay_channel_order_id, product_id, mk_channel_order_id, uuid);
                }

            }

            @Override
            public void onError(String s) {
                Log.i(TAG, "==restorePurchases==onError" + s);
                pay(activity, pay_channel_order_id, product_id, mk_channel_order_id, uuid);
            }
        });
    }


    /**
     * 支付
     * @param activity
     * @param pay_channel_order_id
     * @param product_id
     * @param mk_channel_order_id
     * @param uuid
     */
    private void pay(Activity activity, String pay_channel_order_id, String product_id, String mk_channel_order_id, String uuid) {
        Log.i(TAG, "==pay==" + pay_channel_order_id);
        // The last argument joins uuid and the order id with an underscore, so uuid "u7" and
        // mk_channel_order_id "1001" give "u7_1001".
        QooAppOpenSDK.getInstance().purchase(new PaymentCallback() {
            @Override
            public void onComplete(String s) {
                // The new purchase is consumed at once. payOrderCheck then runs even if the parse
                // failed, and order confirmation is left to the listener.
                try {
                    JSONObject responseObject = new JSONObject(s);
                    JSONObject purchase = responseObject.optJSONObject("data");
                    String purchaseId = purchase.optString("purchase_id");
                    String token = purchase.optString("token");
                    consume(purchaseId, token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mkOverseasPayListener != null) {
                    mkOverseasPayListener.payOrderCheck();
                }
            }

            @Override
            public void onError(String s) {
                // SDK errors go to payFailCallback, and a user cancel goes to payCancelCallback.
                if (mkOverseasPayListener != null) {
                    mkOverseasPayListener.payFailCallback();
                }
            }

            @Override
            public void onCancel() {
                if (mkOverseasPayListener != null) {
                    mkOverseasPayListener.payCancelCallback();
                }
            }
        }, activity, product_id, pay_channel_order_id, uuid + "_" + mk_channel_order_id);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onApplicationCreate(Application application) {

    }

    private void updateOrInstallPaymentModule() {

    }

    public MKOverseasPayListener getMkOverseasPayListener() {
        return mkOverseasPayListener;
    }

    public void setMkOverseasPayListener(MKOverseasPayListener mkOverseasPayListener) {
        this.mkOverseasPayListener = mkOverseasPayListener;
    }

    /**
     * Held only for callers, through the getter and setter below.
     */
    private int payType;

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }


}
