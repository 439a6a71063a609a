/*
 * Provides two helpers: reading a string value from the app's manifest metadata, and hashing a
 * string to hex MD5.
 */
package com.rk.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    public static String getMetaDataValue(Context context, String name) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The result is null when the manifest has no metadata, the key is absent, or the
            // package lookup fails.
            if (appInfo.metaData != null) {
                value = appInfo.metaData.getString(name);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Signum 1 keeps the digest positive, and %032x restores leading zeros, so a success
            // is 32 lowercase hex digits. A failure returns an empty string.
            return String.format("%032x", new BigInteger(1, md.digest(str.getBytes("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
