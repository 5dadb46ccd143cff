/*
 * Shows the technician's profile from the tech_info action and edits it one field at a time
 * through tech_update. Both actions go through request and return the full info, so showInfo
 * redraws the whole screen after every change. Birthday, phone visibility and booking visibility
 * each open a popup whose callback sends the chosen value as a single update. Photos are stored in
 * the static pics list and shown as tappable thumbnails. The samples row and the thumbnails both
 * open GalaryActivity, at position 0 and position 1 with the tapped index.
 */
package com.torroren.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.pop.BirthdayPickerPopup;
import com.torroren.technician.pop.ShowOutPopup;
import com.torroren.technician.pop.ShowPhonePopup;
import com.torroren.technician.view.RoundBitmapView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import adapter.ProjectAdapter;
import app.model.ProjectItem;
import app.model.TechPhoto;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;

/**
 * 个人信息：照片、生日、是否公开手机号、是否公开预约、项目
 */
public class MeTechnicianinfo extends BaseActivity implements BirthdayPickerPopup.BirthdayPickListener,
        ShowPhonePopup.ShowPhoneListener, ShowOutPopup.ShowOutCallback {

    /** The technician's photos, shown by GalaryActivity at position 1. */
    public static List pics = new ArrayList();

    /** The first options of ShowPhonePopup / ShowOutPopup; any other value preselects "公开". */
    static final String PHONE_HIDDEN = "不公开  对您的手机号将保密";
    static final String OUT_HIDDEN = "不公开  只在店铺内部展示";

    /**
     * Shared with projectAdapter, so showInfo only refills it and notifies.
     */
    List projects = new ArrayList();
    ProjectAdapter projectAdapter;
    LinearLayout photosLayout;
    TextView birthdayText;
    TextView showPhoneText;
    TextView showOutText;
    /**
     * "" means unset; otherwise the text is split on "-" into year, month and day in onClick.
     */
    String birthday = "";
    /**
     * 0 means not public, which selects the hidden option in the popup and shows "不公开".
     */
    int showPhone;
    int showOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_technician_info);
        initViews();
        titleText.setText("个人信息");
        photosLayout = (LinearLayout) findViewById(R.id.info_photos);
        birthdayText = (TextView) findViewById(R.id.info_birthday_text);
        showPhoneText = (TextView) findViewById(R.id.info_show_phone_text);
        showOutText = (TextView) findViewById(R.id.info_show_out_text);
        findViewById(R.id.info_birthday).setOnClickListener(this);
        findViewById(R.id.info_show_phone).setOnClickListener(this);
        findViewById(R.id.info_show_out).setOnClickListener(this);
        findViewById(R.id.info_samples).setOnClickListener(this);
        projectAdapter = new ProjectAdapter(this, projects);
        ((ListView) findViewById(R.id.info_projects)).setAdapter(projectAdapter);
        // An empty parameter map; the request goes through the same path as updates.
        request("tech_info", new HashMap<String, String>());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.info_birthday:
                // When unset, the picker starts at 1990-01-01, which splits into "1990", "01",
                // "01". A stored birthday must have three dash-separated parts.
                String[] date = ("".equals(birthday) ? "1990-01-01" : birthday).split("-");
                new BirthdayPickerPopup(this, v, "选择生日", date[0], date[1], date[2], this);
                break;
            case R.id.info_show_phone:
                // Passes the current choice as text so the popup can preselect it.
                new ShowPhonePopup(this, v, showPhone == 0 ? PHONE_HIDDEN : "公开", this);
                break;
            case R.id.info_show_out:
                new ShowOutPopup(this, v, showOut == 0 ? OUT_HIDDEN : "公开", this);
                break;
            case R.id.info_samples:
                // Position 0 opens the samples view, starting from index 0.
                openGalary(0, 0);
                break;
            default:
                // Thumbnails built in showInfo carry their Integer index as a tag. Any other click
                // without such a tag does nothing here.
                if (v.getTag() instanceof Integer) {
                    openGalary(1, (Integer) v.getTag());
                }
                break;
        }
    }

    void openGalary(int position, int index) {
        Intent intent = new Intent(this, GalaryActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("index", index);
        startActivity(intent);
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        // Joins the picker's strings as year-month-day, the format showInfo reads back.
        update("birthday", year + "-" + month + "-" + day);
    }

    @Override
    public void onPhoneSelected(String value, int index) {
        // Sends the popup's option index; the first option, index 0, means not public.
        update("show_phone", index + "");
    }

    @Override
    public void onSelected(String value, int index) {
        // Same scheme for show_out: index 0 is the "只在店铺内部展示" option.
        update("show_out", index + "");
    }

    /**
     * Sends one field per request; the response redraws everything from the server's values.
     */
    void update(String key, String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(key, value);
        request("tech_update", params);
    }

    /** Both actions answer the technician's info, which is then shown. */
    void request(String action, Map<String, String> params) {
        new ApiTask(this, action, params, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                JSONObject json = MeAccountAlipayBind.check(MeTechnicianinfo.this, response);
                if (json != null) {
                    showInfo(json.optJSONObject("data"));
                }
            }

            @Override
            public void onFailure() {
                ErrorCodeHandler.showError(MeTechnicianinfo.this, ErrorCodeHandler.SERVER_ERROR, null);
            }
        }).execute();
    }

    void showInfo(JSONObject data) {
        ((TextView) findViewById(R.id.info_name)).setText(data.optString("name"));
        ((TextView) findViewById(R.id.info_phone)).setText(data.optString("phone"));
        ((RoundBitmapView) findViewById(R.id.info_head)).loadImage(data.optString("avatar"), R.drawable.head_default, true);
        // Missing keys give "" and 0, which display as "未设置" and "不公开".
        birthday = data.optString("birthday");
        showPhone = data.optInt("show_phone");
        showOut = data.optInt("show_out");
        birthdayText.setText("".equals(birthday) ? "未设置" : birthday);
        showPhoneText.setText(showPhone == 0 ? "不公开" : "公开");
        showOutText.setText(showOut == 0 ? "不公开" : "公开");

        // Clears both the static list and the thumbnails, so redrawing after an update does not
        // duplicate them.
        pics.clear();
        photosLayout.removeAllViews();
        JSONArray photos = data.optJSONArray("pics");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            TechPhoto photo = new TechPhoto();
            photo.setUrl(photos.optString(i));
            pics.add(photo);
            RoundBitmapView view = new RoundBitmapView(this);
            // 64 dp in pixels: at density 2 the size is 128 px and the right margin 16 px.
            int size = (int) (64 * getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 8;
            view.setLayoutParams(lp);
            view.loadImage(photo.getUrl(), R.drawable.project_default, 10);
            // The tag is the index into pics, which onClick passes to GalaryActivity.
            view.setTag(i);
            view.setOnClickListener(this);
            photosLayout.addView(view);
        }

        projects.clear();
        JSONArray array = data.optJSONArray("projects");
        // A missing projects array is treated as empty, leaving the list cleared.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ProjectItem item = new ProjectItem();
            item.setId(o.optInt("project_id"));
            item.setPic(o.optString("pic"));
            item.setCheckStatus(o.optInt("check_status"));
            item.setName(o.optString("name"));
            item.setPrice(o.optString("price"));
            item.setDuration(o.optInt("duration"));
            item.setExperienceCount(o.optInt("experience"));
            item.setReward(o.optString("reward"));
            item.setStatus(o.optInt("status"));
            item.setCloseStatus(o.optInt("close_status"));
            item.setOnsiteType(o.optInt("onsite_type"));
            projects.add(item);
        }
        projectAdapter.notifyDataSetChanged();
    }
}
