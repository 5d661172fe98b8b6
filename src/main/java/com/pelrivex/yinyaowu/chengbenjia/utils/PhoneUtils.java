/*
 * Keeps the first three characters and those from index seven on, putting four asterisks between,
 * so 13812345678 becomes 138****5678.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

public class PhoneUtils {
    public static String phoneUtils(String phone){
        String masked=phone.substring(0, phone.length()-phone.substring(3).length());
        masked+="****";
        masked+=phone.substring(7);
        return masked;
    }
}
