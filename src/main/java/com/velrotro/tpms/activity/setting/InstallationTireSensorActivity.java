/*
 * Shows the tire-sensor installation help as a column of up to nine buttons whose backgrounds are
 * help images sized to the screen width. onCreate reads the screen width, binds the nine buttons
 * and hides them all. Each onResume re-reads the sensor type and picks a set of images. For the
 * five-image set it hides buttons six to nine. For the nine-image set it collapses or restores the
 * ninth button depending on the language. It then decodes each chosen image only to learn its
 * size, and stretches its button to that aspect ratio.
 */
package com.velrotro.tpms.activity.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.storage.AppSettings;

import java.io.IOException;
import java.io.InputStream;

public class InstallationTireSensorActivity extends BaseActivity
{
	public Bundle savedInstanceState;

	/**
	 * Help image sets: five images for the "neizhi" sensor type, nine for any other type; both are
	 * filled in onResume.
	 */
	private Integer[] internalHelpImages = new Integer[5];
	private Integer[] helpImages = new Integer[9];

	private Button helpButton1;
	private Button helpButton2;
	private Button helpButton3;
	private Button helpButton4;
	private Button helpButton5;
	private Button helpButton6;
	private Button helpButton7;
	private Button helpButton8;
	private Button helpButton9;

	private Integer[] helpImageViewIds = { R.id.imageView01, R.id.imageView02,
		R.id.imageView03, R.id.imageView04, R.id.imageView05, R.id.imageView06,
		R.id.imageView07, R.id.imageView08, R.id.imageView09 };
	
	/**
	 * The slots are filled in onCreate, by index, with the views found through helpImageViewIds.
	 */
	private Button[] helpButtons = { helpButton1, helpButton2, helpButton3, helpButton4, helpButton5, helpButton6, helpButton7, helpButton8, helpButton9 };

	private float scaleRatio;
	private float imageWidth;
	private float screenWidth;

	private String sensorMode;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		this.savedInstanceState = savedInstanceState;
		setContentView( R.layout.set_installation_sensor );
		AppSettings.getInstance( this );
		sensorMode = AppSettings.getSensorType();

		// 获取屏幕宽度，用于缩放帮助图片
		Display display = getWindowManager().getDefaultDisplay();
		// screenWidth is the target width that every help image is scaled to in onResume.
		screenWidth = display.getWidth();

		AppSettings.getInstance( this );
		sensorMode = AppSettings.getSensorType();
		
		setBackListener(new InstallationTireSensorCloseListener( InstallationTireSensorActivity.this ));
		initTitleBar();
		
		// All nine start hidden; onResume makes visible only as many as the chosen image set has.
		for ( int i = 0; i < 9; i++ )
		{
			helpButtons[i] = (Button) findViewById( helpImageViewIds[i] );
			helpButtons[i].setVisibility( View.GONE );
		}
	}

	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause( this );
		AppSettings.getInstance();
		AppSettings.setActivityFlag(5);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		initTitleBar();
		
		MobclickAgent.onResume( this );

		AppSettings.getInstance( this );
		sensorMode = AppSettings.getSensorType();
		
		// 胎压传感器安装帮助的所有背景图片
		
		refreshLanguage();
		// 内置帮助图片的ID
		internalHelpImages[0] = R.drawable.ou_help1;
		internalHelpImages[1] = R.drawable.ou_help2;
		internalHelpImages[2] = R.drawable.ou_help3;
		internalHelpImages[3] = R.drawable.ou_help4;
		internalHelpImages[4] = R.drawable.ou_help5;

		// 外置帮助图片的ID
		helpImages[0] = R.drawable.on_help1;
		helpImages[1] = R.drawable.on_help2;
		helpImages[2] = R.drawable.on_help3;
		helpImages[3] = R.drawable.on_help4;
		helpImages[4] = R.drawable.on_help5;
		helpImages[5] = R.drawable.on_help6;
		helpImages[6] = R.drawable.on_help7;
		helpImages[7] = R.drawable.on_help8;
		helpImages[8] = R.drawable.on_help9;
		Integer[] helpImagesToUse;
		// 如果传感器是内置的
		
		
		if ( "neizhi".equals( sensorMode ) ) // 内置帮助图片为5张
		{
			helpImagesToUse = internalHelpImages;
			// Buttons six to nine may still show external help from an earlier resume.
			for ( int i = internalHelpImages.length; i < 9; i++ )
			{
				helpButtons[i].setVisibility( View.GONE );
			}
		}
		else
		// 如果是外置的
		{
			helpImagesToUse = helpImages; // 外置帮助图片为9张

			// 判断当前语言：俄文、韩文、西班牙语、繁体中文不显示第九张图片
            AppSettings settingManager = AppSettings.getInstance(this);
            int languageType = settingManager.getAppLanguage();
            boolean showNinthImage = false;
            // -1 means no language was picked in the app, so the system locale's country decides
            // instead. Codes 2 to 5 are the Russian, Korean, Spanish and traditional Chinese codes
            // used by LanguageActivity.applyLocale.
            if (languageType != -1) {
            	showNinthImage = languageType != 2 && languageType != 3
            			&& languageType != 4 && languageType != 5;
            } else {
                String lan = getResources().getConfiguration().locale
						.getCountry();
				if (lan.endsWith("TW")||lan.endsWith("RU")||lan.endsWith("KR")||lan.endsWith("ES")) {
					showNinthImage = false;
                } else {
                	showNinthImage = true;
                }
            }
			
			
			// The ninth button is hidden through a zero height rather than View.GONE, because the
			// loop below sets every used button to VISIBLE. Restoring WRAP_CONTENT undoes an
			// earlier collapse when the language changes.
			LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams) helpButtons[8].getLayoutParams();
			if(showNinthImage)//显示第九张图片
			{
				lp.width=LinearLayout.LayoutParams.FILL_PARENT;
				lp.height=LinearLayout.LayoutParams.WRAP_CONTENT;
			}else//隐藏第九张图片
			{
				lp.width=LinearLayout.LayoutParams.FILL_PARENT;
				lp.height=0;
				
			}
			
			helpButtons[8].setLayoutParams( lp );
		}

		// 循环设置胎压传感器安装帮助背景图片
		for ( int i = 0; i < helpImagesToUse.length; i++ )
		{
			int imageResource = helpImagesToUse[i];

			// 读取图片宽度并等比例缩放，采用Options,以减小内存占用
			BitmapFactory.Options opt = new BitmapFactory.Options();

			// RGB_565 takes 2 bytes per pixel instead of 4; the bitmap is only read for its size.
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inPurgeable = true;
			opt.inInputShareable = true;

			InputStream is = this.getResources().openRawResource( imageResource );
			Bitmap bmp = BitmapFactory.decodeStream( is, null, opt );
			try
			{
				is.close();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}

			// Passing the bitmap's own density makes getScaledWidth return the plain pixel width.
			imageWidth = bmp.getScaledWidth( bmp.getDensity() ); // 获取图片宽度
			// 计算宽度缩放比例
			scaleRatio = screenWidth / imageWidth;
			helpButtons[i].setVisibility( View.VISIBLE );
			helpButtons[i].setMinimumWidth( (int) ( screenWidth ) );
			helpButtons[i].setMinimumHeight( (int) ( bmp.getHeight() * scaleRatio ) );
			// The resource itself becomes the background; the decoded bitmap serves only for the
			// size calculation above.
			helpButtons[i].setBackgroundResource( helpImagesToUse[i] );
		}

	}
}
