// Stand-in for the QooApp store SDK (sign-in and payment): no store is reached. It is a small store
// whose signed-in user, products and unconsumed purchases a test or the example sets. Login without
// an activity or a user answers an error; a purchase of an unknown product answers an error, and
// any other one unpaid (cancel) unless a test's own call sets it paid. Each call prints what it was
// asked and is kept. A test may put a store of its own in place.
package com.qooapp.opensdk;

import android.app.Activity;

import com.qooapp.opensdk.common.PaymentCallback;
import com.qooapp.opensdk.common.QooAppCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class QooAppOpenSDK {
    private static QooAppOpenSDK instance;

    /** Every call asked of the store, as "name" or "name argument…". */
    public final List<String> calls = new ArrayList<>();
    /** The signed-in user's id, or null when nobody is signed in. */
    public String userId;
    /** Product id to its price array: [{"currency":"USD","amount":"0.99"}, …]. */
    public final Map<String, JSONArray> products = new LinkedHashMap<>();
    /** Unconsumed purchases: purchase id to token. */
    public final Map<String, String> purchases = new LinkedHashMap<>();
    private boolean paid = false;

    public static QooAppOpenSDK getInstance() {
        if (instance == null) {
            instance = new QooAppOpenSDK();
        }
        return instance;
    }

    public static void setInstance(QooAppOpenSDK sdk) {
        instance = sdk;
    }

    /** Only a test's own call may make purchases paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private void call(String what) {
        System.out.println("[QooApp] " + what);
        calls.add(what);
    }

    private static String answer(Object data) {
        Map<String, Object> response = new HashMap<>();
        response.put("data", data);
        return new JSONObject(response).toString();
    }

    /** A map's entries as a JSON array of {keyName: key, valueName: value}. */
    private static JSONArray list(Map<String, ?> entries, String keyName, String valueName) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            Map<String, Object> item = new HashMap<>();
            item.put(keyName, entry.getKey());
            item.put(valueName, entry.getValue());
            items.add(new JSONObject(item));
        }
        return new JSONArray(items);
    }

    public static void initialize(QooAppCallback callback, Activity activity) {
        System.out.println("[QooApp] initialize");
        if (activity == null) {
            callback.onError("no activity");
        } else {
            callback.onSuccess("initialized");
        }
    }

    public void login(QooAppCallback callback, Activity activity) {
        call("login " + userId);
        if (activity == null) {
            callback.onError("no activity");
            return;
        }
        if (userId == null) {
            callback.onError("no user signed in");
            return;
        }
        Map<String, Object> user = new HashMap<>();
        user.put("user_id", userId);
        Map<String, Object> response = new HashMap<>();
        response.put("data", user);
        response.put("signature", Integer.toHexString(new JSONObject(user).toString().hashCode()));
        callback.onSuccess(new JSONObject(response).toString());
    }

    public void logout(QooAppCallback callback, Activity activity) {
        call("logout " + userId);
        callback.onSuccess("logged out");
    }

    public void queryProducts(QooAppCallback callback) {
        call("queryProducts");
        callback.onSuccess(answer(list(products, "product_id", "price")));
    }

    public void restorePurchases(QooAppCallback callback) {
        call("restorePurchases " + purchases.keySet());
        callback.onSuccess(answer(list(purchases, "purchase_id", "token")));
    }

    public void consume(QooAppCallback callback, String purchaseId, String token) {
        call("consume " + purchaseId);
        if (purchases.remove(purchaseId, token)) {
            callback.onSuccess("consumed");
        } else {
            callback.onError("no such purchase");
        }
    }

    public void purchase(PaymentCallback callback, Activity activity, String productId, String orderId, String payload) {
        call("purchase " + productId + " " + orderId + " " + payload + (paid ? " paid" : " unpaid"));
        if (!products.containsKey(productId)) {
            callback.onError("no such product");
        } else if (!paid) {
            callback.onCancel();
        } else {
            String purchaseId = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString();
            purchases.put(purchaseId, token);
            Map<String, Object> purchase = new HashMap<>();
            purchase.put("purchase_id", purchaseId);
            purchase.put("token", token);
            purchase.put("product_id", productId);
            callback.onComplete(answer(new JSONObject(purchase)));
        }
    }
}
