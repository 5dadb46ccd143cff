/*
 * Shows the bound shop and its projects from two JSON strings passed as arguments, and lets the
 * technician unbind. onCreateView parses the shop object into the header views, and parses the
 * projects array into AddressInfo items for ProjectAdapter2. The unbind button opens a confirm
 * dialog whose BindshopDialogListener is given this fragment. unbindShop posts unbind_shop, resets
 * the stored shop preferences, and calls load on the MeBindshop host.
 */
package com.torroren.technician.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.activity.MeBindshop;
import com.torroren.technician.view.RoundBitmapView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import adapter.ProjectAdapter2;
import app.model.AddressInfo;
import app.net.ApiTask;
import app.util.ErrorCodeHandler;
import app.util.PrefsUtil;
import app.util.ToastUtil;

/**
 * 已绑定店铺：店铺信息、店铺项目（ProjectAdapter2）、解除绑定。Arguments "shop" and "projects" are JSON text.
 */
public class BindshopFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bindshop, container, false);
        initActivity();
        // Any parse error stops filling at that point and is shown as a server error; views after
        // the failing field keep what the layout gave them.
        try {
            // The fragment must be created with arguments holding both the shop and projects
            // strings.
            JSONObject shop = new JSONObject(getArguments().getString("shop"));
            ((RoundBitmapView) view.findViewById(R.id.bindshop_logo)).loadImage(shop.optString("logo"), R.drawable.head_default, true);
            ((TextView) view.findViewById(R.id.bindshop_name)).setText(shop.optString("shop_name"));
            ((TextView) view.findViewById(R.id.bindshop_address)).setText("地址:" + shop.optString("city")
                    + shop.optString("district") + shop.optString("address"));
            ((TextView) view.findViewById(R.id.bindshop_phone)).setText("电话:" + shop.optString("phone"));
            ((TextView) view.findViewById(R.id.bindshop_hours)).setText("营业时间:" + shop.optString("open_time")
                    + "-" + shop.optString("close_time"));
            // Parsed only after the shop header, so a bad projects string still leaves the header
            // filled.
            JSONArray projects = new JSONArray(getArguments().getString("projects"));
            ArrayList<AddressInfo> items = new ArrayList<AddressInfo>();
            for (int i = 0; i < projects.length(); i++) {
                JSONObject project = projects.getJSONObject(i);
                AddressInfo item = new AddressInfo();
                // getString is strict: a project missing any of these fields throws, and then
                // setAdapter is never reached, so no project is listed.
                item.setName(project.getString("project_name"));
                item.setPrice(project.getString("price"));
                item.setDuration(project.getString("during"));
                items.add(item);
            }
            ((ListView) view.findViewById(R.id.bindshop_projects)).setAdapter(new ProjectAdapter2(activity, items));
        } catch (Exception e) {
            ErrorCodeHandler.showError(activity, ErrorCodeHandler.SERVER_ERROR, e);
        }
        // Set after the try block, so the unbind button works even when the shop data failed to
        // parse.
        view.findViewById(R.id.bindshop_unbind).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bindshop_unbind) {
            new AlertDialog.Builder(activity).setMessage("确定解除与该店铺的绑定吗？")
                    .setPositiveButton("确定", new BindshopDialogListener(this))
                    .setNegativeButton("取消", null).show();
        }
    }

    /** Unbinds through the server; -78 (open orders) and -76 (on the clock) show their toasts. */
    void unbindShop() {
        new ApiTask(activity, "unbind_shop", null, new ApiTask.Callback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("statusCode");
                    if (code == 1) {
                        ToastUtil.show(activity, "已解除绑定");
                        // Preferences are reset before load runs, so any read of them during that
                        // call already sees no bound shop; the cast below requires MeBindshop as
                        // host.
                        PrefsUtil.put("shop_id", "0");
                        PrefsUtil.put("shop_logo", "");
                        ((MeBindshop) activity).load();
                    } else {
                        ErrorCodeHandler.showError(activity, code, new Throwable(json.optString("message")));
                    }
                } catch (Exception e) {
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
