/*
 * Builds and checks MD5 request signatures. signForParametersV2 drops any sign entry and sorts the
 * rest by key. It then wraps the concatenated non-null values between two copies of signPrefix
 * plus autoKey and hashes the result to lowercase hex through md5, md5Text and toMd5Hex. sign is
 * the ParamSigner entry point, and checkSign recomputes the value to compare it with a supplied
 * one. autoKey is a static cache, filled on first use from JNIUtils with the context of
 * FtHttpConnector's instance.
 */
package com.zalrelin.fantasyhttpwrap.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrelin.fantasyhttp.ParamSigner;
import com.zalrelin.fantasyhttpwrap.FtHttpConnector;
import com.jalvabex.baselib.utils.JNIUtils;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ParamsSignUtils implements ParamSigner {
    public final static String TAG = "ParamsSignUtils";
    private static final String signPrefix = "YOUR_SIGN_SALT";
    /**
     * Cached once per process; it stays null until getAutoKey or signForParametersV2 first runs.
     */
    private static String autoKey = null;

    // Returns null when MD5 is unavailable
    private static String md5Text(String strSource) {
        String result;
        try {
            byte[] temp = strSource.getBytes();
            result = toMd5Hex(temp);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return result;
    }

    private static String toMd5Hex(byte[] buf) throws NoSuchAlgorithmException {
        MessageDigest mdInst = MessageDigest.getInstance("MD5");
        mdInst.update(buf);
        //获取摘要
        byte[] md = mdInst.digest();

        //转换为16进制
        StringBuilder builder = new StringBuilder();
        int i;
        // Each signed byte becomes two hex digits: -1 maps to 255 and gives ff, and 10 gives 0a. A
        // 16-byte MD5 digest therefore always yields 32 characters.
        for (int offset = 0; offset < md.length; offset++) {
            i = md[offset];
            //将负数转换为正数
            if (i < 0) {
                i += 256;
            }
            //将十进制数转换为十六进制
            if (i < 16) {
                builder.append("0");
            }
            builder.append(Integer.toHexString(i).toLowerCase());
        }
        return builder.toString();
    }

    /**
     * Returns false when sign is absent or null. Otherwise it removes sign from the caller's map,
     * re-signs the rest and compares ignoring case, so an uppercase hex sign still matches.
     */
    public static boolean checkSign(Map<String, Object> parameters) {
        if (!parameters.containsKey("sign")) {
            return false;
        }
        Object objectSign = parameters.get("sign");
        if (objectSign == null) {
            return false;
        }
        String sign = objectSign.toString();
        parameters.remove("sign");
        String signHave = signForParametersV2(parameters);

        if (signHave != null && signHave.equalsIgnoreCase(sign)) {
            return true;
        }
        return false;
    }

    public static <K extends Comparable<? super K>, V>
    Comparator<Map.Entry<K, V>> comparingByKey() {
        // The intersection cast makes the lambda itself Serializable.
        return (Comparator<Map.Entry<K, V>> & Serializable)
                (entry1, entry2) -> entry1.getKey().compareTo(entry2.getKey());
    }

    public static String getAutoKey() {
        if (autoKey == null) {
            autoKey = new JNIUtils().getAuthKey(FtHttpConnector.Companion.getInstance().getContext());
        }
        return autoKey;
    }

    public static String md5(String sign) {
        if (sign == null || sign.length() == 0) {
            return null;
        }
        return md5Text(sign);
    }

    /**
     * Keys only set the order and are never hashed. For example, {b=2, a=1, c=null} sorts to a, b,
     * c and hashes S+"1"+"2"+S, where S is signPrefix followed by autoKey; the null value is
     * skipped.
     */
    public static String signForParametersV2(Map<String, Object> parameters) {
        parameters.remove("sign");
        List<Map.Entry<String, Object>> entrys = new ArrayList<>(parameters.entrySet());
        Collections.sort(entrys, (mapping1, mapping2) -> mapping1.getKey().compareTo(mapping2.getKey()));

        if (autoKey == null) {
            autoKey = getAutoKey();
        }
        String sign = signPrefix + autoKey;
        StringBuilder signToken = new StringBuilder(sign);
        for (Map.Entry<String, Object> map : entrys) {
            Object obj = map.getValue();
            if (obj != null) {
                signToken.append(obj);
            }
        }
        signToken.append(sign);
        return md5(signToken.toString());
    }

    @Nullable
    @Override
    public String sign(@NonNull Map<String, ?> params) {
        try {
            // Any Throwable raised while signing, such as one from getAutoKey, is caught and
            // reported as null instead of propagating.
            return signForParametersV2((Map<String, Object>) params);
        } catch (Throwable t) {
        }
        return null;
    }
}
