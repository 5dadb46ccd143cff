// Stand-in for WeChat's IWXAPI (com.tencent.mm.sdk.openapi).
package com.tencent.mm.sdk.openapi;

/**
 * WeChat's IWXAPI has many more methods, such as sendReq and isWXAppInstalled.
 */
public interface IWXAPI {
    boolean registerApp(String appId);
}
