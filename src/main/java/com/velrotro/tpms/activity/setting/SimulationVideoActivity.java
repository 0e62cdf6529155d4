/*
 * Plays one of three bundled simulation videos full screen, chosen by the play_video extra of the
 * launching intent. onCreate sets up the full-screen window and finds the video view and back
 * button. Each onResume maps the mode to a list index and title, resets playCount and starts
 * playback with a completion listener attached. The system back key returns to
 * SimulationExperienceActivity.
 */
package com.velrotro.tpms.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.storage.AppSettings;

public class SimulationVideoActivity extends BaseActivity {
	private Button backButton;
	VideoView videoView;
	// 横屏视频
	private String[] landVideoUris = {
			"android.resource://com.velrotro.tpms/raw/slow_land",
			"android.resource://com.velrotro.tpms/raw/pressure_land",
			"android.resource://com.velrotro.tpms/raw/temp_land", };

	// 竖屏视频
	private String[] videoUris = {
			"android.resource://com.velrotro.tpms/raw/slow",
			"android.resource://com.velrotro.tpms/raw/pressure",
			"android.resource://com.velrotro.tpms/raw/temp", };

	// 当前播放视频uri
	String[] currentVideoUris;
	// 当前播放视频索引
	int currentVideoIndex = 0;
	int playCount = 1;
	private int playVideoMode;// 视频模式读取值

	/* *
	 * 回到页面，刷新标题
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// 获取当前播放视频模式(1代表漏气；2代表压力；3代表温度)
		Intent intent = getIntent();
		// The value is -1 when the extra is missing. In that case no case matches,
		// currentVideoIndex keeps its last value (0 at first, so the leak video plays), and the
		// title is not changed.
		playVideoMode = intent.getIntExtra("play_video", -1);
		// Each resume plays the whole sequence again, so the play count starts over.
		playCount = 1;
		Log.i("mode", playVideoMode+ "");
		// 根据当前视频模式显示标题
		switch (playVideoMode) {
		case 1:
			currentVideoIndex = 0;
			setTitleText(R.string.simulate_leak);
			break;
		case 2:
			currentVideoIndex = 1;
			setTitleText(R.string.simulate_pressure);
			break;
		case 3:
			currentVideoIndex = 2;
			setTitleText(R.string.simulate_temper);
			break;
		default:
			break;
		}
		// 播放视频
		// The landscape list is always used. The portrait list is never read.
		currentVideoUris = landVideoUris;
		videoView.setVideoURI((Uri.parse(currentVideoUris[currentVideoIndex])));
		// A MediaController is attached and then replaced with null, so the video plays without
		// on-screen controls.
		videoView.setMediaController(new MediaController(this));
		videoView
				.setOnCompletionListener(new SimulationVideoCompletionListener(
						this));
		videoView.setMediaController(null);
		videoView.requestFocus();
		videoView.start();
	}

	/* *
	 * 回到上一个页面
	 */
	final void backToExperience() {

		Intent intent = new Intent(this, SimulationExperienceActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The base back handling runs first, and then backToExperience opens the experience screen
		// and finishes this one.
		super.onBackPressed();
		backToExperience();
	}

	/* *
	 * 创建过程调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_simulation_video);
		// The full-screen window flag is set right after the content view, ahead of
		// prepareFullScreen and the title bar setup.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		prepareFullScreen();
		initTitleBar();
		videoView = (VideoView) findViewById(R.id.videoView);
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new SimulationVideoStopClick(this));
	}

	/* *
	 * 将要停止
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppSettings.getInstance().setActivityFlag(11);
	}

}
