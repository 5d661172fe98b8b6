/*
 * Opens a connection to the given path on a new thread, reads its Set-Cookie header and keeps the
 * text before the first semicolon as a session id.
 */
package com.pelrivex.yinyaowu.chengbenjia.utils;

import java.net.HttpURLConnection;
import java.net.URL;

public class URLUtils {

    /**
     * 初始化一个session连接，解决http协议不保持会话的问题
     *参数输入要请求的路径
     */
    public  static  void initSession(String path){
        Runnable runnable=new Runnable() {//解决session问题
            @Override
            public void run() {
                try {
                    URL url = new URL(path);//需要从服务器端获取session，直接初始化一下地址
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    String cookieval = con.getHeaderField("set-cookie");
                    if (cookieval != null) {
                        // With no semicolon, indexOf gives -1 and substring throws, which the
                        // catch below prints.
                        String sessionid = cookieval.substring(0, cookieval.indexOf(";"));
                        if (sessionid!=null){
                            con.setRequestProperty("cookie", sessionid);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The request runs off the caller's thread, so this method returns before any response
        // arrives.
        new Thread(runnable).start();
    }



}
