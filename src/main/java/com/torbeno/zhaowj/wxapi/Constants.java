/*
 * Holds the WeChat app ID, merchant ID, package name, API key and a display name, read statically
 * by the wxapi classes.
 */
package com.torbeno.zhaowj.wxapi;

public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 收款账号
    public static final String MCH_ID = "YOUR_MCH_ID";
    
    public static final String TEST_PACKAGENAME="com.torbeno.zhaowj";
    
    public static final String API_KEY="YOUR_API_KEY";
    public static final String Name="找外教确认冻结";
}
