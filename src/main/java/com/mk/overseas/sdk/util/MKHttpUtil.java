/*
 * makePostData does the signing, and the other two methods build on it: makePostGoogleData merges
 * in a purchase's fields first, and makeRquest turns the signed map into a query string. The text
 * that is hashed uses the raw values, while only the query string is percent-encoded.
 */
package com.mk.overseas.sdk.util;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the SDK server's request parameters. Every request is signed by one rule: "sign" is the
 * lower-case hex MD5 of the parameters sorted by name, joined as "name=value" with "&", followed
 * directly by the key (game_key, or game_secret for orders).
 */
public class MKHttpUtil {

    /** The signed parameters as a query string for a GET URL. */
    public static String makeRquest(HashMap<String, String> args, String key) {
        StringBuilder query = new StringBuilder();
        // The TreeMap keeps names sorted, with sign placed among them by its name: for example
        // {b="x y", a="1"} gives "a=1&b=x%20y&sign=…".
        for (Map.Entry<String, String> entry : makePostData(args, key).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            // Uri.encode turns a space into %20, not into +.
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return query.toString();
    }

    /** The signed parameters for a POST body. */
    public static TreeMap<String, String> makePostData(HashMap<String, String> args, String key) {
        // The copy sorts entries by name and leaves the caller's map unchanged.
        TreeMap<String, String> data = new TreeMap<String, String>(args);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            // Values are appended as they are, so a null value is hashed as the text "null", and
            // an existing "sign" argument is hashed too before the put below replaces it.
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        // Example: {a=1, b=x y} with key k hashes "a=1&b=x yk", with the key following the last
        // value directly and no separator.
        data.put("sign", md5(text.append(key).toString()));
        return data;
    }

    /** The Google purchase's data merged with the args (an arg wins over a field of the same name), signed. */
    public static TreeMap<String, String> makePostGoogleData(HashMap<String, String> googleData, HashMap<String, String> args, String key) {
        // Copying first leaves the purchase's own map untouched by the merge.
        HashMap<String, String> data = new HashMap<String, String>(googleData);
        data.putAll(args);
        return makePostData(data, key);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps each byte's leading zero, so the result is always 32 lower-case hex
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
