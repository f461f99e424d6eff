/*
 * Main screen activity that acts as its own view for MainPresenter, tints the status bar, and
 * handles back presses and new intents. A first back press shows a hint, and a second press within
 * two seconds finishes the screen. Exit data is reported on a background thread when the activity
 * is destroyed.
 */
package com.galnera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.galnera.common.ddb.DeviceDataHelper;
import com.galnera.common.ddb.DeviceDataReporter;
import com.galnera.common.ddb.UMDO;
import com.gyf.immersionbar.ImmersionBar;
import com.pop.caller.ringtone.R;

import java.util.Map;

import app.core.AppBootstrap;
import app.core.BasePresenterActivity;
import app.core.ExitHelper;
import app.core.ThreadUtils;

public class MainTabActivity extends BasePresenterActivity<MainPresenter, MainView> implements MainView {


	private long lastBackPressTime;

	@Override
	protected MainPresenter createPresenter() {
		return new MainPresenter(this);
	}

	@Override
	protected MainView createView() {
		return this;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImmersionBar bar = ImmersionBar.with(this);
		bar.statusBarColor(R.color.main_color);
		bar.init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key is handled, and returning true skips the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			handleBackPress();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	public void handleBackPress() {
		long now = System.currentTimeMillis();
		// Example: presses at 0 and 1500 ms finish the screen; presses at 0 and 2500 ms show the
		// hint twice, each resetting the timer.
		if (now - lastBackPressTime > 2000) {
			Toast.makeText(this, R.string.press_again, Toast.LENGTH_SHORT).show();
			lastBackPressTime = now;
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The exit helper runs only when consent is not required.
		if (!AppBootstrap.isConsentRequired(this)) {
			ExitHelper.onAppExit(this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent before the presenter reacts to
		// it.
		setIntent(intent);
		presenter.handleIntent(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run() {
				Map<String, UMDO> umdoMap = DeviceDataHelper.getExitData();
				if (umdoMap != null && umdoMap.size() > 0) {
					DeviceDataReporter.report(umdoMap);
				}
			}
		});
	}
}
