package com.torroren.technician.activity;

import android.os.Bundle;
import android.view.View;

import com.torroren.technician.R;

public class IncomeGetcash extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first, so setupEvaluateView works on this screen, titled 评价.
		setContentView(R.layout.activity_evaluate);
		setupEvaluateView();
	}
	
	@Override
	protected void setupEvaluateView() {
		super.setupEvaluateView();
		titleText.setText("评价");
		titleButton.setVisibility(View.GONE);
	}
}
