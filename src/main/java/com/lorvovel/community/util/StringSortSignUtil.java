package com.lorvovel.community.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Signs request values: the non-null values are sorted into ascending string order, joined, the
 * app secret is appended, and the MD5 of the result is returned as lower-case hex. The order the
 * caller lists the values in does not matter.
 */
public class StringSortSignUtil {

    public static String sign(List<String> values) {
        List<String> sorted = new ArrayList<>();
        if (values != null) {
            for (String value : values) {
                if (value != null) {
                    sorted.add(value);
                }
            }
        }
        Collections.sort(sorted);
        StringBuilder builder = new StringBuilder();
        for (String value : sorted) {
            builder.append(value);
        }
        String secret = SoUtil.getAppSecretan();
        if (secret != null) {
            builder.append(secret);
        }
        return md5(builder.toString());
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
