/*
 * Loads the shop_info action and shows one of two fragments. If a shop is bound, it shows
 * BindshopFragment with the shop and project JSON as arguments. Otherwise it shows AddshopFragment
 * with the name from any pending application. Each load also writes shop_id and shop_logo to
 * preferences. Any EventBus MessageEvent of type 40 repeats the load while the activity is
 * registered, between onCreate and onDestroy. For photos, pickPhoto opens a picker,
 * onActivityResult turns the result into a file path and hands it to QiniuUploader with
 * MeBindshopUploadCallback, and uploadImage turns imgUrl into a TechPhoto in AddshopFragment's
 * static list.
 */
package com.torroren.technician.activity;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torroren.technician.R;
import com.torroren.technician.fragment.AddshopFragment;
import com.torroren.technician.fragment.BindshopFragment;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.model.MessageEvent;
import app.model.TechPhoto;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.PrefsUtil;
import de.greenrobot.event.EventBus;
import upload.QiniuUploader;

/**
 * 我的店铺：已绑定店铺时显示 BindshopFragment，未绑定时显示 AddshopFragment（选择店铺、上传照片、申请绑定）。
 * Event 40 (pushes 22/23/25/31) reloads.
 */
public class MeBindshop extends BaseActivity {

    /**
     * Request code that onActivityResult checks so it handles only this picker's result.
     */
    static final int PICK_PHOTO = 2;

    /** Key of the photo just uploaded (MeBindshopUploadCallback). */
    String imgUrl;

    /**
     * Set only while AddshopFragment is the fragment being shown, and cleared when
     * BindshopFragment replaces it. uploadImage therefore refreshes only the add-shop fragment.
     */
    AddshopFragment addshopFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_bindshop);
        initViews();
        titleText.setText(R.string.shop_title);
        // Must pair with the unregister in onDestroy; otherwise the bus keeps this activity and
        // keeps delivering events to it.
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(MessageEvent event) {
        // Other event types are ignored here.
        if (event.getType() == 40) {
            load();
        }
    }

    /** Asks for the bound shop and shows the fragment that fits. */
    public void load() {
        new ApiTask(this, "shop_info", null, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("statusCode");
                    // On a non-1 code the message is shown and the current fragment stays in
                    // place.
                    if (code != 1) {
                        ErrorCodeHandler.showError(MeBindshop.this, code, new Throwable(json.optString("message")));
                        return;
                    }
                    // data is required, and a missing key throws into the catch. shop and apply
                    // are optional.
                    JSONObject data = json.getJSONObject("data");
                    JSONObject shop = data.optJSONObject("shop");
                    // When unbound, stores "0" and "" so values left from an earlier bound state
                    // are overwritten.
                    PrefsUtil.put("shop_id", shop == null ? "0" : shop.getString("shop_id"));
                    PrefsUtil.put("shop_logo", shop == null ? "" : shop.optString("logo"));
                    Bundle args = new Bundle();
                    Fragment fragment;
                    if (shop != null) {
                        args.putString("shop", shop.toString());
                        // projects is required whenever a shop is present; if it is missing, the
                        // catch runs and no fragment is shown.
                        args.putString("projects", data.getJSONArray("projects").toString());
                        fragment = new BindshopFragment();
                        addshopFragment = null;
                    } else {
                        JSONObject apply = data.optJSONObject("apply");
                        // Passes the pending application's shop_name, or "" when there is no
                        // application.
                        args.putString("apply", apply == null ? "" : apply.optString("shop_name"));
                        fragment = addshopFragment = new AddshopFragment();
                    }
                    fragment.setArguments(args);
                    // The response can arrive after the activity began finishing, and
                    // commitAllowingStateLoss avoids the exception a plain commit raises after
                    // state is saved.
                    if (!isFinishing()) {
                        // replace removes whichever fragment was there, so each reload fully swaps
                        // in the new one.
                        getFragmentManager().beginTransaction().replace(R.id.bindshop_content, fragment).commitAllowingStateLoss();
                    }
                } catch (Exception e) {
                    ErrorCodeHandler.showError(MeBindshop.this, ErrorCodeHandler.SERVER_ERROR, e);
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(MeBindshop.this, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }

    /** Picks a photo; onActivityResult uploads it. */
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and results with no URI.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            Uri uri = data.getData();
            String path = uri.getPath();
            // A file URI is used directly by its path. Any other scheme is copied into a cache
            // file, because the uploader takes a path.
            if (!"file".equals(uri.getScheme())) {
                // The millisecond timestamp in the name keeps repeated picks from overwriting each
                // other's copies.
                File file = new File(getCacheDir(), "shop_photo_" + System.currentTimeMillis() + ".jpg");
                // try-with-resources closes both streams, even when the copy throws into the outer
                // catch.
                try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8192-byte chunks until read returns -1 at the end of the stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                path = file.getPath();
            }
            QiniuUploader.upload(this, path, new MeBindshopUploadCallback(this));
        } catch (Exception e) {
            ErrorCodeHandler.showError(this, ErrorCodeHandler.SERVER_ERROR, e);
        }
    }

    /** Adds the uploaded photo (imgUrl) to the photos of the request. */
    void uploadImage() {
        TechPhoto photo = new TechPhoto();
        // The photo URL is server_url + "file/" + imgUrl, so server_url must end with a slash.
        photo.setUrl(getString(R.string.server_url) + "file/" + imgUrl);
        // The list is static and lives on AddshopFragment, so the photo is added even when no
        // fragment instance is referenced here.
        AddshopFragment.uploadImages.add(photo);
        if (addshopFragment != null) {
            addshopFragment.showPhotos();
        }
    }
}
