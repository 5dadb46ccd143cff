/*
 * Dialog fragment that shows the user QR code layout in a window without a title bar.
 */
package com.torroren.technician.pop;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torroren.technician.R;

/**
 * 用户二维码
 */
public class UserQrcodeFragment extends DialogFragment {

	/**
	 * An empty public constructor lets the framework recreate the fragment after a configuration
	 * change.
	 */
	public UserQrcodeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater  inflater, ViewGroup container,
			Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题
		return inflater.inflate(R.layout.fragment_user_qrcode, container, false);
	}

	protected void ensureActivity() {
		getActivity();
	}

}
