/*
 * Counts down the wait before a login code can be requested again, ticking once a second through
 * the login handler.
 */
package com.torroren.technician.activity;

import com.torroren.technician.R;

/**
 * 登录获取验证码倒计时任务
 */
class LoginCountdownTask implements Runnable {

    final Login login;

    LoginCountdownTask(Login login) {
        this.login = login;
    }

    @Override
    public void run() {
        // Reschedules itself while more than 1 remains; starting from 3 it shows 2, then 1, then
        // resets to 60 and re-enables the button.
        if (login.countdownSeconds > 1) {
            login.handler.postDelayed(this, 1000);
            login.countdownSeconds--;
            login.getCodeView.setText(login.countdownSeconds
                    + login.getResources().getString(R.string.login_wait_reget_code));
        } else {
            login.countdownSeconds = 60;
            login.getCodeView.setText(R.string.login_get_code);
            login.getCodeView.setEnabled(true);
        }
    }

}
