/*
 * Lets the technician pick a shop, attach photos and send a bind request. The picked shop comes
 * back from BaiduSuggestionSearchActivity through onActivityResult into shopId and the two shop
 * text views. Photos are added by the host activity, which must be MeBindshop, and are kept in the
 * static uploadImages list that showPhotos draws. apply reads both, posts them as bind_apply, and
 * on success turns on the pending-request banner with the shown shop name. The view must exist
 * before showPhotos or showStatus is called, since both write to its views.
 */
package com.torroren.technician.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.torroren.technician.R;
import com.torroren.technician.activity.BaiduSuggestionSearchActivity;
import com.torroren.technician.activity.GalaryActivity;
import com.torroren.technician.activity.MeBindshop;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.TechPhoto;
import app.net.ApiTask;
import app.util.DensityUtil;
import app.util.ErrorCodeHandler;
import app.util.ToastUtil;

/**
 * 申请绑定店铺：选择店铺（BaiduSuggestionSearchActivity）、添加照片（MeBindshop 上传）、提交申请。
 * Argument "apply" is the name of the shop a request already waits for, or "".
 */
public class AddshopFragment extends BaseFragment {

    /**
     * Request code that onActivityResult matches; results for any other code are ignored there.
     */
    static final int PICK_SHOP = 1;

    /** 已上传的照片，GalaryActivity position 2 shows them */
    public static List<TechPhoto> uploadImages = new ArrayList<TechPhoto>();

    /**
     * Stays 0 until a shop is picked, and apply refuses to send while it is 0.
     */
    int shopId;
    TextView shopName, shopAddress, statusText, photoCount;
    LinearLayout photosLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addshop, container, false);
        initActivity();
        // Drops photos left over from an earlier instance before showPhotos below draws the list.
        uploadImages.clear();
        shopName = (TextView) view.findViewById(R.id.addshop_shop_name);
        shopAddress = (TextView) view.findViewById(R.id.addshop_shop_address);
        statusText = (TextView) view.findViewById(R.id.addshop_status);
        photoCount = (TextView) view.findViewById(R.id.addshop_photo_count);
        photosLayout = (LinearLayout) view.findViewById(R.id.addshop_photos);
        // Missing arguments and a missing key both give an empty name, which hides the banner.
        showStatus(getArguments() == null ? "" : getArguments().getString("apply", ""));
        view.findViewById(R.id.addshop_pick).setOnClickListener(this);
        view.findViewById(R.id.addshop_add_photo).setOnClickListener(this);
        view.findViewById(R.id.addshop_apply).setOnClickListener(this);
        showPhotos();
        return view;
    }

    private void showStatus(String appliedShop) {
        // The text is set even when the banner is hidden, so the view always holds the latest
        // name.
        statusText.setVisibility(TextUtils.isEmpty(appliedShop) ? View.GONE : View.VISIBLE);
        statusText.setText("绑定申请审核中：" + appliedShop);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.addshop_pick:
                startActivityForResult(new Intent(activity, BaiduSuggestionSearchActivity.class), PICK_SHOP);
                break;
            case R.id.addshop_add_photo:
                ((MeBindshop) activity).pickPhoto();
                break;
            case R.id.addshop_apply:
                apply();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or a result without data, leaves the previously picked shop in place.
        if (requestCode == PICK_SHOP && resultCode == Activity.RESULT_OK && data != null) {
            // A result without shop_id gives 0, which apply then treats as no shop picked.
            shopId = data.getIntExtra("shop_id", 0);
            shopName.setText(data.getStringExtra("shop_name"));
            shopAddress.setText(data.getStringExtra("address"));
        }
    }

    /** Draws the uploaded photos; a tap opens them in GalaryActivity. */
    public void showPhotos() {
        // Rebuilds the strip from scratch, so calling this again after the list changes never
        // duplicates thumbnails.
        photosLayout.removeAllViews();
        // Thumbnails are 64 dp squares with a 6 dp gap on their right, converted to pixels for
        // this screen.
        int size = DensityUtil.dip2px(activity, 64);
        for (int i = 0; i < uploadImages.size(); i++) {
            ImageView image = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = DensityUtil.dip2px(activity, 6);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default drawable shows until the loader finishes, and stays if the load fails.
            image.setImageResource(R.drawable.project_default);
            ImageLoader.getInstance().displayImage(uploadImages.get(i).getUrl(), image);
            // Copied to a final local so each click listener keeps its own position rather than
            // the loop counter.
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GalaryActivity.class);
                    intent.putExtra("position", 2);
                    intent.putExtra("index", index);
                    startActivity(intent);
                }
            });
            photosLayout.addView(image, params);
        }
        photoCount.setText("已添加" + uploadImages.size() + "张照片");
    }

    /** Sends the shop and the photos; -14, -15, -40 show their toasts. */
    void apply() {
        // 0 is both the field default and the getIntExtra default, so it means no shop was chosen.
        if (shopId == 0) {
            ToastUtil.show(activity, "请选择店铺");
            return;
        }
        List<String> urls = new ArrayList<String>();
        for (TechPhoto photo : uploadImages) {
            urls.add(photo.getUrl());
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("shop_id", shopId + "");
        // Photo URLs go as one comma-separated value, in the order they sit in uploadImages.
        params.put("pics", TextUtils.join(",", urls));
        new ApiTask(activity, "bind_apply", params, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("statusCode");
                    if (code == 1) {
                        ToastUtil.show(activity, "申请已提交，请等待店铺审核");
                        // Uses the name currently on screen, which belongs to the picked shop
                        // since shopId was checked above.
                        showStatus(shopName.getText().toString());
                    } else {
                        ErrorCodeHandler.showError(activity, code, new Throwable(json.optString("message")));
                    }
                } catch (Exception e) {
                    // A body that is not JSON or lacks statusCode lands here and is reported as a
                    // server error.
                    ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, e);
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }
}
