/*
 * Shows a wheel for choosing the recommended tire pressure in the current unit, with tip texts
 * below. onCreate reads the unit and the stored recommendation. For bar and kgf it fills a numeric
 * wheel of tenths (15 to 40). For psi it fills a fixed list of 26 psi values. It then selects the
 * stored value and attaches a change listener. onResume re-registers for console reports and sets
 * the title, back listener and tips.
 */
package com.velrotro.tpms.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;

import wheelview.ArrayWheelAdapter;
import wheelview.NumericWheelAdapter;
import wheelview.WheelView;

public class RecommendPressureActivity extends BaseActivity {
	private TextView warmTipView, tip02View, tip03View,tip04View;
	
	float pressure;
	
	AppSettings settingManager;
	@Override
	public final void onReceiveMessage(XReceiveMessage message) {
		super.onReceiveMessage(message);
		if(message!=null){
			message.getAction().equals("com.velrotro.tpms.read_setting.success");
		}
		
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		setContentView( R.layout.set_recommend_pressure);
		setTitleText(R.string.title_recommend);
		// Replaced in onResume by a RecommendPressureBackClick.
		setBackListener(new RecommendPressureReturnClick(

				RecommendPressureActivity.this));
		initTitleBar();
		
		
		settingManager = AppSettings.getInstance( this );
		
	
		warmTipView = (TextView) findViewById( R.id.tips_warm );
		tip02View = (TextView) findViewById( R.id.tips02 );
		tip03View = (TextView) findViewById( R.id.tips03 );
		tip04View= (TextView) findViewById(R.id.tips04);
		
		
		int pressureUnit=settingManager.getPressureUnit();
		// -1 means no recommendation is stored; the wheel then starts on its first item.
		float recommendPressure=settingManager.getRecommendPressure(
				 pressureUnit);
		int recommendPressureInt;
		
		wheelView = (WheelView) findViewById( R.id.recommend_wheelview);
		wheelView.resetItems();
		if(recommendPressure!=-1)
		{
			// 2: psi
			if(pressureUnit!=2)
			{
				// Bar and kgf are kept in tenths so the wheel can hold integers: 2.5 bar becomes
				// 25, truncated toward zero.
				recommendPressureInt=(int)(10*recommendPressure);
			}else
			{
				recommendPressureInt=(int)recommendPressure;
			}

			// 1: kgf, 0: bar
			if(pressureUnit==1||pressureUnit== 0)
			{
				
				NumericWheelAdapter numericAdapter = new NumericWheelAdapter(
						15, 40, "", true, true );
				wheelView.setAdapter( numericAdapter  );
				
				// The numeric wheel starts at 15, so item index = value - 15; 25 selects item 10.
				wheelView.setCurrentItem( recommendPressureInt-15 );
			}else
			{
				// For psi, the index comes from AppSettings.findPsiIndex rather than from this
				// array, so the two lists must stay in the same order.
				int index=settingManager.findPsiIndex(recommendPressureInt);
				// 26 psi steps from 22 to 58, the same item count as the 15 to 40 numeric range.
				pressureValues = new Integer[] {

						22,23,25,26,28,29,30,32,33,35,36,38,39,41,
					42,44,45,47,48,50,51,52,54,55,57,58

				};
				ArrayWheelAdapter arrayAdapter = new ArrayWheelAdapter(
						pressureValues );
				wheelView.setAdapter( arrayAdapter);
				wheelView.setCurrentItem(index);
				
			}
		}else
		{
			NumericWheelAdapter numericAdapter = new NumericWheelAdapter(
					15, 40, "", true, true );
			wheelView.setAdapter( numericAdapter  );
			wheelView.setCurrentItem( 0);
		}
		wheelView.refreshWheel();
		// Added after the initial item is set.
		wheelView.addChangingListener( new RecommendPressureWheelListener(RecommendPressureActivity.this));
	
		
		

		

	}

	WheelView wheelView;
	
	private Integer[] pressureValues;
	@Override
	protected void onPause()
	{
	
		super.onPause();
		MobclickAgent.onPause( this );
		AppSettings.getInstance();
		// Each settings screen stores its own flag on pause: 5, 6 and 7 in the other screens, 8
		// here.
		AppSettings.setActivityFlag(8);
	}

	
	

	@Override
	protected void onResume()
	{
		super.onResume();
		MyApplication.getConsole().setReportListener(this);
	
		
		setTitleText(R.string.title_recommend);
		setBackListener(new RecommendPressureBackClick(

				RecommendPressureActivity.this));

		
		
	
		// Tip texts are reapplied on each resume, after the layout was set in onCreate.
		warmTipView.setText( R.string.set_warm_prompt );
		tip02View.setText( R.string.set_uplimit_tip01 );
		tip03View.setText( R.string.set_uplimit_tip02 );
		tip04View.setText(R.string.set_uplimit_tip03);

		MobclickAgent.onResume( this );
		
	}

	

	

	

}
