/*
 * Shows three pairing help images, each stretched to the screen width with its height scaled to
 * keep the aspect ratio. onCreate records the display width and binds the three views; onResume
 * picks an image set by mount type and decodes each image only to measure it before using it as a
 * background. Both sets are filled with the same three drawables.
 */
package com.velrotro.tpms.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.storage.AppSettings;

import java.io.IOException;
import java.io.InputStream;

public class BluetoothPairGuideActivity extends BaseActivity {
	
	/**
	 * stepViewIds and stepButtons are parallel arrays: entry i of one is the view id for entry i
	 * of the other.
	 */
	private Integer[] stepViewIds;
	private Button[] stepButtons;
	private Button step1Button;
	private Button step2Button;
	private Button step3Button;
	
	private float displayWidth;
	private float imageWidth;
	private float scaleRatio;
	private Integer[] internalImages = new Integer[3];
	private Integer[] externalImages = new Integer[3];
	
	public Bundle savedState;
	private String mountType;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.savedState = savedInstanceState;
		
		setContentView(R.layout.bluetooth_repair_guide);
		
		AppSettings settingHelper = AppSettings.getInstance(this);
		mountType = settingHelper.getSensorType();

		WindowManager manager = getWindowManager();
		Display display = manager.getDefaultDisplay();
		displayWidth = display.getWidth();
		
		setTitleText(R.string.title_bluetooth_guide2);
		setBackListener(new BluetoothPairGuideCloseListener(this));
		initTitleBar();

		stepViewIds = new Integer[]{R.id.pair_imageView01, R.id.pair_imageView02,R.id.pair_imageView03};
		// The elements start as the unassigned fields' null values and are replaced by the lookups
		// below.
		stepButtons = new Button[]{step1Button,step2Button,step3Button};
		
		for (int i = 0; i < stepButtons.length; i++) {
			// Each step view is looked up as a Button.
			stepButtons[i] = (Button) findViewById(stepViewIds[i]);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppSettings.getInstance();
		AppSettings.setActivityFlag(3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTitleBar();
		
		MobclickAgent.onResume(this);
		AppSettings settingHelper = AppSettings.getInstance(this);
		mountType = settingHelper.getSensorType();

		refreshLanguage();
		internalImages[0] = R.drawable.on_blue_help1;
		internalImages[1] = R.drawable.on_blue_help2;
		internalImages[2] = R.drawable.on_blue_help3;
		
		externalImages[0] = R.drawable.on_blue_help1;
		externalImages[1] = R.drawable.on_blue_help2;
		externalImages[2] = R.drawable.on_blue_help3;

		Integer[] imageResources;
		if ("neizhi".equals(mountType)) {
			imageResources = internalImages;
		} else {
			imageResources = externalImages;
		}
		
		// Assumes stepButtons has at least as many entries as imageResources; both hold three.
		for (int i = 0; i < imageResources.length; i++) {
			int imageResId = imageResources[i];
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4, halving the memory each decoded
			// bitmap uses.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;
			InputStream is = getResources().openRawResource(imageResId);
			Bitmap pic = BitmapFactory.decodeStream(is, null, opt);
			// The stream is closed as soon as the bitmap is decoded; a failed close is only
			// printed.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			imageWidth = pic.getScaledWidth(pic.getDensity());
			// With a 1080-pixel display and an image 540 wide and 300 high, the ratio is 2, so the
			// minimum size becomes 1080 by 600.
			scaleRatio = displayWidth / imageWidth;
			stepButtons[i].setMinimumWidth((int) displayWidth);
			stepButtons[i].setMinimumHeight((int) (pic.getHeight() * scaleRatio));
			stepButtons[i].setBackgroundResource(imageResources[i]);
		}
	}

}
