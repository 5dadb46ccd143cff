/*
 * Shows the signed-in technician's name, phone and avatar from saved preferences and routes each
 * row tap to its screen. Every id in ROWS gets this fragment as click listener, and onClick maps
 * each id to an activity, the QR code dialog, or a logout confirmation whose MeDialogListener
 * receives this fragment. onCreateView also starts SysParamTask for the DrawRate and
 * MerchantWithdrawals keys that the cash record screen reads, plus Contact_Phone.
 */
package com.torroren.technician.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torroren.technician.R;
import com.torroren.technician.activity.AskleaveList;
import com.torroren.technician.activity.GetCashHistoryActivity;
import com.torroren.technician.activity.Login;
import com.torroren.technician.activity.MeAccountAlipayBind;
import com.torroren.technician.activity.MeAccountWeipayBind;
import com.torroren.technician.activity.MeBindshop;
import com.torroren.technician.activity.MeMarketActivity;
import com.torroren.technician.activity.MeTechnicianinfo;
import com.torroren.technician.pop.UserQrcodeFragment;
import com.torroren.technician.view.RoundBitmapView;

import app.net.SysParamTask;
import app.util.PrefsUtil;
import cn.jpush.android.api.JPushInterface;

/**
 * 我的：个人信息、店铺、粉丝、提现、收款账户、请假、二维码、退出登录
 */
public class MeFragment extends BaseFragment {

    /**
     * A row responds to taps only if its id is listed here, since onCreateView sets the listener
     * from this array.
     */
    private static final int[] ROWS = {R.id.me_info, R.id.me_shop, R.id.me_market, R.id.me_cash, R.id.me_alipay,
            R.id.me_weixin, R.id.me_leave, R.id.me_qrcode, R.id.me_logout};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_me, container, false);
        initActivity();
        ((TextView) mView.findViewById(R.id.me_name)).setText(PrefsUtil.getString("name"));
        ((TextView) mView.findViewById(R.id.me_phone)).setText(PrefsUtil.getString("phone"));
        ((RoundBitmapView) mView.findViewById(R.id.me_head)).loadImage(PrefsUtil.getString("avatar"), R.drawable.head_default, true);
        for (int id : ROWS) {
            mView.findViewById(id).setOnClickListener(this);
        }
        new SysParamTask(activity, "DrawRate", "MerchantWithdrawals", "Contact_Phone").execute();
        return mView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.me_info:
                open(MeTechnicianinfo.class);
                break;
            case R.id.me_shop:
                open(MeBindshop.class);
                break;
            case R.id.me_market:
                open(MeMarketActivity.class);
                break;
            case R.id.me_cash:
                open(GetCashHistoryActivity.class);
                break;
            case R.id.me_alipay:
                open(MeAccountAlipayBind.class);
                break;
            case R.id.me_weixin:
                open(MeAccountWeipayBind.class);
                break;
            case R.id.me_leave:
                open(AskleaveList.class);
                break;
            case R.id.me_qrcode:
                new UserQrcodeFragment().show(getFragmentManager(), "qrcode");
                break;
            case R.id.me_logout:
                // Cancel does nothing; the confirm button's listener receives this fragment.
                new AlertDialog.Builder(activity).setMessage("确定退出登录吗？")
                        .setPositiveButton("确定", new MeDialogListener(this))
                        .setNegativeButton("取消", null).show();
                break;
            default:
                break;
        }
    }

    private void open(Class<?> screen) {
        // Every row opens its screen on top of the current task with no extras.
        startActivity(new Intent(activity, screen));
    }

    /**
     * Clears the session and the push alias, then opens Login in place of this task.
     */
    void logout() {
        // The session goes first, so it is already cleared when Login starts.
        PrefsUtil.clearSession();
        JPushInterface.setAliasAndTags(activity.getApplicationContext(), "", null, null);
        Intent intent = new Intent(activity, Login.class);
        intent.putExtra("relogin", true);
        // NEW_TASK with CLEAR_TASK empties the task and makes Login its only activity, so back
        // cannot return to signed-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Finishes the host as well, beyond what the clear flag does.
        activity.finish();
    }
}
