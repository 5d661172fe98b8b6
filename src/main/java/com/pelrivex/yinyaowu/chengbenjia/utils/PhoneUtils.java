package com.pelrivex.yinyaowu.chengbenjia.utils;

public class PhoneUtils {
    /**
     * Keeps the first three characters and everything from index 7, e.g. 13812345678 gives
     * 138****5678; input must be at least 7 characters.
     */
    public static String phoneUtils(String phone){
        String ss2=phone.substring(0, phone.length()-phone.substring(3).length());
        ss2+="****";
        ss2+=phone.substring(7);
        return ss2;
    }
}
