/*
 * Timer task that posts message 101 to the home fragment's handler, so the refresh runs on that
 * handler's thread.
 */
package com.torroren.technician.fragment;

import java.util.TimerTask;

/**
 * 首页刷新任务
 */
class HomeRefreshTask extends TimerTask {

	private HomeFragment homeFragment = null;
	
	HomeRefreshTask(HomeFragment homeFragment) {
		this.homeFragment = homeFragment;
	}
	
	@Override
	public void run() {
		homeFragment.handler.sendEmptyMessage(101);
	}

}
