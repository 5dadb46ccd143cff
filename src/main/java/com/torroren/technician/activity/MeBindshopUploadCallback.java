/*
 * On a successful upload, stores the response's "key" in bindshop.imgUrl before calling
 * uploadImage.
 */
package com.torroren.technician.activity;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import upload.UploadCallback;

/**
 * 七牛上传完成回调
 */
class MeBindshopUploadCallback implements UploadCallback {

    final MeBindshop bindshop;

    MeBindshopUploadCallback(MeBindshop bindshop) {
        this.bindshop = bindshop;
    }

    @Override
    public void onComplete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
        if (responseInfo.isOK()) {
            try {
                // A missing key throws JSONException, which is only printed, so uploadImage is not
                // called; a failed response likewise does nothing.
                bindshop.imgUrl = jsonObject.getString("key");
                bindshop.uploadImage();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
