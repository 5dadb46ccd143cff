/*
 * Binds the shared title bar and makes its left view close the screen; subclasses set the title
 * text and wire the right view themselves.
 */
package com.torroren.technician.activity;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.torroren.technician.R;

/**
 * Common base: the title bar (layout/title_bar) bound by initViews; bar_left finishes.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected TextView titleText;
    protected View titleLeftView;
    protected TextView titleRightView;

    /** Called after setContentView by screens whose layout includes the title bar. */
    protected void initViews() {
        titleLeftView = findViewById(R.id.bar_left);
        titleText = (TextView) findViewById(R.id.bar_title);
        titleRightView = (TextView) findViewById(R.id.bar_right);
        titleLeftView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Subclasses overriding onClick call super first to keep this back behaviour.
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            default:
                break;
        }
    }
}
