/*
 * Shows the live pressure and temperature of one tire as digit images and a needle gauge, and
 * raises that tire's alarm text and ringtone. The tire is chosen by the "tire" intent extra.
 * onCreate runs initViews, which sets the layout and finds the cursor and container, before
 * buildTireViews places the cursor and inflates the digit panel that updateTireInfo later fills.
 * Console callbacks only post codes 0, 1 and 2 to DetailMessageHandler, so view changes run on
 * that handler's thread. alarmTypes, savedAlarmList, currentAlarmSound and messageShowing carry
 * alarm state between these callbacks.
 */
package com.velrotro.tpms.activity.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.alert.DisplayUtils;
import com.velrotro.tpms.alert.RingtonePlayer;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.customview.view.MeterSide;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.storage.TireStore;
import com.velrotro.tpms.tire.Alarm;
import com.velrotro.tpms.tire.AlarmType;
import com.velrotro.tpms.tire.Tire;
import com.velrotro.tpms.view.TPMSCursor;
import com.velrotro.tpms.view.TirePosition;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends BaseActivity {

    /**
     * Cases exist only for 1 to 4, and updateTireInfo uses tireIndex - 1 as an array index; 0, the
     * default when the extra is missing, matches no case in any switch.
     */
    int tireIndex;// 点击进入详细界面的胎位
    /**
     * Used only to pick the starting background in initViews; later backgrounds follow alarmTypes
     * instead.
     */
    private boolean isAlarm;// 胎位是否告警
    ViewGroup detailLayout;
    TPMSCursor cursor;// 指针
    ImageView tempBitImage, pressureUnitImage, tempUnitImage,
            pressure1Image, pressure2Image, dotImage, tempHundredsImage,
            tempTensImage;
    // 当前告警铃声的索引
    private int currentAlarmSound = -1;
    // 当前胎位的告警类型
    List<AlarmType> alarmTypes = new ArrayList<AlarmType>();
    // 当有告警时，保存告警胎位的消息列表。
    List<Alarm> savedAlarmList = null;
    // 消息队列。
    private Handler handler = new DetailMessageHandler(DetailActivity.this);

    /**
     * True while an alarm text is marked as showing; showAlarmText ignores new calls until
     * DetailResetFlagRunnable clears it, and onResume clears it to force a redisplay.
     */
    boolean messageShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("详细界面", "onCreate---------1");
        Intent intent = getIntent();
        // Without the extra the index is 0, so initViews sets no background and buildTireViews
        // returns early.
        tireIndex = intent.getIntExtra("tire", 0);
        isAlarm = intent.getBooleanExtra("isalarm", false);
        // Must run before the listeners and buildTireViews, because it sets the content view and
        // finds cursor and detailLayout, which both rely on.
        initViews();
        // 设置返回按钮
        setBackListener(new DetailBackClickListener(this));
        // 设置设置按钮
        setActionClickListener(new DetailSettingsClickListener(this));
        buildTireViews();
    }

    /**
     * Sets up the cursor of the new layout and adds the info panel for the current rotation.
     */
    private void buildTireViews() {
        // Left-front and right-rear put the meter on the right, left-rear and right-front on the
        // left; an unknown index skips these setters, but the cursor is still initialised below.
        switch (tireIndex) {
        case 1:
            cursor.setTirePosition(TirePosition.LeftFront);
            cursor.setMeterSide(MeterSide.MeterRight);
            break;
        case 2:
            cursor.setTirePosition(TirePosition.LeftBack);
            cursor.setMeterSide(MeterSide.MeterLeft);
            break;
            
        case 3:
            cursor.setTirePosition(TirePosition.RightBack);
            cursor.setMeterSide(MeterSide.MeterRight);
            break;
        case 4:
            cursor.setTirePosition(TirePosition.RightFront);
            cursor.setMeterSide(MeterSide.MeterLeft);
            
            break;
        default:
            break;
        }
        cursor.init();
        cursor.setCalibrationImage(); // 设置刻度盘的图像
        cursor.buildViews();
        
        RelativeLayout.LayoutParams rllp;
        int layoutId = R.layout.tireinfo_detail1;
        // Only ROTATION_0 counts as portrait; 90, 180 and 270 all take the landscape branch, which
        // uses a wider 200 dp panel and no rule placing it above the cursor.
        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_0) {
            // 竖屏
            rllp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, 140),
                    DisplayUtils.dpToPx(this, 110));
            rllp.addRule(RelativeLayout.ABOVE, cursor.getId());
            // Tires 2 and 4 use the tireinfo_detail2 layout and the parent side opposite to tires
            // 1 and 3; the landscape branch swaps which side each pair takes.
            switch (tireIndex) {
            case 1:
                rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 2:
                rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutId = R.layout.tireinfo_detail2;
                break;
            case 3:
                rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 4:
                rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutId = R.layout.tireinfo_detail2;
                break;
            default:
                Log.e("详细界面", "onCreate---------2");
                // With an unknown index, this returns before the digit image views are found,
                // so they stay null.
                return;
            }
        } else {
            // 横屏
            rllp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this, 200),
                    DisplayUtils.dpToPx(this, 110));

            switch (tireIndex) {
            case 1:
                rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                
                break;
            case 2:
                rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutId = R.layout.tireinfo_detail2;
                break;
            case 3:
                rllp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 4:
                rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutId = R.layout.tireinfo_detail2;
                break;
            default:
                Log.e("详细界面", "onCreate---------2");
                return;
            }
        }
        
        // Inflated without a parent, so the RelativeLayout params built above are the ones applied
        // when addView attaches it.
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        detailLayout.addView(view, rllp);
        
        // These fields now point into the panel just added, and updateTireInfo writes to them;
        // each rebuild replaces them with the new panel's views.
        pressureUnitImage = (ImageView) view.findViewById(R.id.img_detail_pressureunit);
        pressure1Image = (ImageView) view.findViewById(R.id.img_press1);
        dotImage = (ImageView) view.findViewById(R.id.img_dot);
        pressure2Image = (ImageView) view.findViewById(R.id.img_press2);
        tempHundredsImage = (ImageView) view.findViewById(R.id.img_detail_temphum);
        tempTensImage = (ImageView) view.findViewById(R.id.img_detail_tempten);
        tempBitImage = (ImageView) view.findViewById(R.id.img_detail_tempbit);
        tempUnitImage = (ImageView) view.findViewById(R.id.img_detail_tempunit);
        Log.e("详细界面", "onCreate---------2");
    }

    /**
     * setContentView replaces the whole view tree, so the test button listener, detailLayout and
     * cursor are set up again on every call, including from onConfigurationChanged.
     */
    private void initViews() {
        setContentView(R.layout.activity_detail);
        Button testButton=(Button) this.findViewById(R.id.testButton);
        testButton.setOnClickListener(new DetailTestAlarmClickListener(this));
        detailLayout = (ViewGroup) findViewById(R.id.detail_layout);
        cursor = (TPMSCursor) findViewById(R.id.cursor);
        // The background here comes from the isalarm extra, with the 2 drawable for alarm and the
        // 1 drawable for normal; updateTireInfo later replaces it based on alarmTypes and
        // rotation.
        switch (tireIndex) {
        case 1:
            if (isAlarm) {
                detailLayout
                        .setBackgroundResource(R.drawable.tpms_detail_backround_leftfront2);
            } else {
                detailLayout
                        .setBackgroundResource(R.drawable.tpms_detail_backround_leftfront1);
                
            }
            break;
        case 2:
            if (isAlarm) {
                detailLayout
                        .setBackgroundResource(R.drawable.tpms_detail_backround_leftrear2);
            } else {
                detailLayout
                        .setBackgroundResource(R.drawable.tpms_detail_backround_leftrear1);
                
            }
            break;
        case 3:
            if (isAlarm) {
                detailLayout
                        .setBackgroundResource(R.drawable.tpms_detail_backround_rightrear2);
            } else {
                detailLayout
                        .setBackgroundResource(R.drawable.tpms_detail_backround_rightrear1);
                
            }
            break;
        case 4:
            if (isAlarm) {
                detailLayout
                        .setBackgroundResource(R.drawable.tpms_detail_backround_rightfront2);
            } else {
                detailLayout
                        .setBackgroundResource(R.drawable.tpms_detail_backround_rightfront1);
                
            }
            break;

        default:
            break;
        }
    }

    /**
     * Runs in place of recreating the activity, so tireIndex, alarmTypes, savedAlarmList and
     * currentAlarmSound keep their values while the views are rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        // The new layout gets its cursor and info panel again.
        initViews();
        buildTireViews();
    }

    @Override
    protected void onResume() {
        Log.e("详细界面", "onResume---------1");
        super.onResume();
        // 设置标题栏
        if (savedAlarmList != null && savedAlarmList.size() > 0) {
            // Clearing the flag lets the saved alarms show again even if the timer from an earlier
            // display has not fired yet.
            messageShowing = false;
            showAlarmText(savedAlarmList);
            cursor.setAbnormal(true);
        } else {
            showDetecting();
            cursor.setAbnormal(false);
        }

        // Registers this screen for console reports while it is in front; onPause sets the
        // listener back to null.
        MyApplication.getConsole().setReportListener(this);
        receiverHelper.start();

        MobclickAgent.onResume(this);

        // Placed after the title is set above, so a missing Bluetooth connection replaces the
        // detecting title; onBleConnected sets it back.
        if (!bluetoothManager.isConnected()) {
            setTitleText(R.string.blue_noconnect);
        }
        Log.e("详细界面", "onResume---------2");
    }

    @Override
    protected void onPause() {
        // Besides detaching from the console, this stops any ringtone started by
        // onTireInfoReceived.
        super.onPause();

        MyApplication.getConsole().setReportListener(null);
        MobclickAgent.onPause(this);

        // 清除告警声
        RingtonePlayer.getInstance(this).stop();
        // 详细界面
        AppSettings.getInstance();
        AppSettings.setActivityFlag(1);
    }

    /**
     * Runs on the handler for code 0; reads the stored tire for tireIndex and changes nothing when
     * getTireIfValid returns null.
     */
    void updateTireInfo() {
        TireStore ts = TireStore.getInstance(this);
        Tire tire = ts.getTireIfValid(tireIndex);
        Log.i("testTire", String.valueOf(tire));
        if (tire != null) {
            AppSettings as = AppSettings.getInstance(this);
            int pressureUnit = tire.getPressureUnit();
            int temperatureUnit = tire.getTemperatureUnit();
            float pressure = tire.getPressure();
            float temperature = tire.getTemperature();
            // The digit images have no minus sign, so a temperature below zero shows as 0, as a
            // pressure of 100 or more shows as 99.
            if (temperature < 0) {
                temperature = 0;
            }
            // Integer digit split: 123.7 becomes 123, giving hundreds 1, tens 2 and units 3. For
            // 45 the hundreds image is cleared below, and for 7 both leading images are cleared.
            int temperatureHundreds = (int) temperature / 100;
            int temperatureTens = ((int) temperature - temperatureHundreds * 100) / 10;
            int temperatureUnits = (int) temperature % 10;

            // Fetched in the tire's own pressure unit, so it can be compared with pressure in the
            // needle formula below.
            float recommendPressure = as.getRecommendPressure(tire.getPressureUnit());
            if (pressure >= 100) {
                pressure = 99;
            }
            WindowManager wm = getWindowManager();
            Display display = wm.getDefaultDisplay();
            int rotation = display.getRotation();
            // 设置胎位背景

            if (alarmTypes.size() > 0) {
                // Any alarm type for this tire selects the second background set; the array is
                // chosen by rotation, again with only ROTATION_0 as portrait.
                if (rotation == Surface.ROTATION_0) {
                    // 竖屏
                    detailLayout
                            .setBackgroundResource(TpmsResources.backgroundIcons2[tireIndex - 1]);
                } else {
                    // 横屏
                    detailLayout
                            .setBackgroundResource(TpmsResources.backgroundIconsAlt2[tireIndex - 1]);
                    
                }
            } else {
                if (rotation == Surface.ROTATION_0) {
                    // 竖屏
                    detailLayout
                            .setBackgroundResource(TpmsResources.backgroundIcons1[tireIndex - 1]);
                } else {
                    // 横屏
                    detailLayout
                            .setBackgroundResource(TpmsResources.backgroundIconsAlt1[tireIndex - 1]);
                    
                }
            }

            // 设置温度值
            if (alarmTypes.contains(AlarmType.HIGH_TEMP)) {
                // 告警状态
                if (temperatureHundreds > 0) {
                    // A HIGH_TEMP alarm switches every temperature image to the Down icon sets;
                    // the digits are chosen the same way in both branches, and temperatureUnit
                    // indexes the status icons directly.
                    tempHundredsImage
                            .setImageResource(TpmsResources.yocDigitIconsDown[temperatureHundreds]);

                } else {
                    tempHundredsImage.setImageDrawable(null);
                }

                if (temperatureHundreds > 0 || temperatureTens > 0) {
                    tempTensImage
                            .setImageResource(TpmsResources.yocDigitIconsDown[temperatureTens]);
                } else {
                    tempTensImage.setImageDrawable(null);
                }

                tempBitImage
                        .setImageResource(TpmsResources.yocDigitIconsDown[temperatureUnits]);

                tempUnitImage
                        .setImageResource(TpmsResources.yocStatusIconsDown[temperatureUnit]);
            } else {

                if (temperatureHundreds > 0) {
                    tempHundredsImage
                            .setImageResource(TpmsResources.yocDigitIcons[temperatureHundreds]);
                } else {
                    tempHundredsImage.setImageDrawable(null);
                }

                if (temperatureHundreds > 0 || temperatureTens > 0) {
                    tempTensImage
                            .setImageResource(TpmsResources.yocDigitIcons[temperatureTens]);
                } else {
                    tempTensImage.setImageDrawable(null);
                }

                tempBitImage
                        .setImageResource(TpmsResources.yocDigitIcons[temperatureUnits]);
                tempUnitImage
                        .setImageResource(TpmsResources.yocStatusIcons[temperatureUnit]);

            }

            // 设置压力值
            if (alarmTypes.contains(AlarmType.LOW_PRESSURE)
                    || alarmTypes.contains(AlarmType.HIGH_PRESSURE)) {
                // Either pressure alarm switches to the Down digit set. From 10 up, two whole
                // digits show and the dot is hidden, so 32.5 shows 3 and 2. Below 10, one decimal
                // is truncated, so 2.46 shows 2, dot, 4, since (int) 24.6 is 24.
                if (pressure >= 10) {
                    pressure1Image
                            .setImageResource(TpmsResources.callDigitIconsDown[(int) pressure / 10]);
                    dotImage.setVisibility(View.GONE);
                    pressure2Image
                            .setImageResource(TpmsResources.callDigitIconsDown[(int) pressure % 10]);
                } else {
                    pressure1Image
                            .setImageResource(TpmsResources.callDigitIconsDown[(int) pressure]);
                    dotImage.setImageResource(R.drawable.call_detail_digital_dian_down);
                    dotImage.setVisibility(View.VISIBLE);
                    pressure2Image
                            .setImageResource(TpmsResources.callDigitIconsDown[((int) (pressure * 10)) % 10]);
                }
            } else {

                if (pressure >= 10) {
                    pressure1Image
                            .setImageResource(TpmsResources.digitalIcons[(int) pressure / 10]);
                    dotImage.setVisibility(View.GONE);
                    pressure2Image
                            .setImageResource(TpmsResources.digitalIcons[(int) pressure % 10]);
                } else {
                    pressure1Image
                            .setImageResource(TpmsResources.digitalIcons[(int) pressure]);
                    dotImage.setImageResource(R.drawable.detail_dian);
                    dotImage.setVisibility(View.VISIBLE);
                    
                    pressure2Image
                            .setImageResource(TpmsResources.digitalIcons[((int) (pressure * 10)) % 10]);
                }
            }
            // The tire's pressureUnit indexes unitIcons directly, so it must fall inside that
            // array.
            pressureUnitImage.setImageResource(TpmsResources.unitIcons[pressureUnit]);
            // 根据推荐气压计算指针位置，限制在0到100之间
            int progress = (int) (100 - (100 * (pressure - recommendPressure * 0.5875)) / (recommendPressure * 0.825));
            // At the recommended pressure R the formula gives 100 - 100 * 0.4125R / 0.825R = 50.
            // Lower pressure raises the value, reaching 100 at 0.5875R, and higher pressure lowers
            // it, reaching 0 at 1.4125R; past those points these checks clamp it.
            if (progress < 0) {
                progress = 0;
            } else if (progress > 100) {
                progress = 100;
            }
            cursor.setProgress(progress);
            cursor.animateIn();
        }
    }

    /**
     * Used for code 2, and by onResume when no alarms are saved: resets the title to the detecting
     * text and clears the alarm message.
     */
    final void showDetecting() {
        // 设置标题栏
        setTitleText(R.string.tire_detect);
        clearMessage();

    }

    /**
     * Joins the messages with five spaces, estimates a display time from the text's measured
     * width, and shows the text only when no earlier message is still marked as showing.
     */
    void showAlarmText(List<Alarm> alarmList) {
       StringBuffer text = new StringBuffer();
       for(int i=0;i<alarmList.size();i++){
    	   Alarm temp = alarmList.get(i);
    	   if(i>0){
    		   text.append("     ").append(temp.getMessage());
    	   }else{
    		   text.append(temp.getMessage());
    	   }
       }
       String alarmText=text.toString();
       
        Paint p = new Paint();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            p.setTextSize(25);
        } else {
            // 横屏
            p.setTextSize(20);
        }
        // Duration example: a measured width of 300 gives (300 / 2) * 10 = 1500, times 1.8 = 2700
        // ms before DetailResetFlagRunnable clears messageShowing.
        float distance = p.measureText(alarmText, 0, alarmText.length());
        int mms = ((int) distance / 2) * 10;

        long showTime = (long) (mms * 1.8F);
        if (!messageShowing) {
            messageShowing = true;
            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on a thread that has one, such as the thread DetailMessageHandler or a click
            // listener runs on.
            new Handler().postDelayed(new DetailResetFlagRunnable(this),
                    showTime);
            // Several alarms pick the portrait or landscape display by orientation; a single alarm
            // always uses showLandscapeText.
            if (alarmList.size() > 1) {
                if (orientation  == Configuration.ORIENTATION_PORTRAIT) {
                 // 竖屏
                    showPortraitText(alarmText);
                } else {
                 // 横屏
                    showLandscapeText(alarmText);
                }
            } else {
                showLandscapeText(alarmText);
            }
        }
    }

    // 根据告警类型选择告警声，没有则返回-1
    private static int findAlarmSound(final List<Alarm> alarmList) {
        // Later alarms overwrite earlier ones, so the last recognised type decides. For example,
        // [LOW_PRESSURE, LOW_POWER] gives alarmSounds[2]. Types not checked here, such as DISABLE,
        // change nothing, and an empty list returns -1.
        AlarmType alarmType;
        int alarmSound = -1;
        for (Alarm alarm : alarmList) {
            alarmType = alarm.getType();
            if (alarmType == AlarmType.LOW_PRESSURE
                    || alarmType == AlarmType.SLOW_AIR_LEAVE) {
                alarmSound = TpmsResources.alarmSounds[0];
            } else if (alarmType == AlarmType.HIGH_PRESSURE
                    || alarmType == AlarmType.HIGH_TEMP
                    || alarmType == AlarmType.FAST_AIR_LEAVE) {
                alarmSound = TpmsResources.alarmSounds[1];
            } else if (alarmType == AlarmType.LOW_POWER) {
                alarmSound = TpmsResources.alarmSounds[2];
            }
        }
        return alarmSound;
    }

    @Override
    public final void onSendMessage(final XSendMessage sendMessage) {
        super.onSendMessage(sendMessage);

    }

    @Override
    public final void onConnectionMessage(final XConnectionMessage connMessage) {
        super.onConnectionMessage(connMessage);
    }

    @Override
    public final void onReceiveMessage(final XReceiveMessage recvMessage) {
        super.onReceiveMessage(recvMessage);
        // Only this action triggers a refresh; code 0 makes DetailMessageHandler call
        // updateTireInfo on its own thread.
        if("com.velrotro.tpms.read_tyre_info.success".equals(recvMessage.getAction())){
            Log.i("ReceiveData","ACTION_READ_TYRE_INFO_SUCCESS" );
            // 胎压数据已更新
            handler.sendEmptyMessage(0);
            Log.i("testTire","ReceiveData" );
            
        }
    }

    /**
     * Rebuilds this tire's alarm types from each report, posts a display code, and starts or stops
     * the ringtone; a report without alarms stops the sound and posts code 2.
     */
    @Override
    public final void onTireInfoReceived(boolean hasAlarms,
            final List<Alarm> alarmList) {

        // Cleared first so types from earlier reports do not linger; updateTireInfo reads this
        // list to choose backgrounds and icon sets.
        this.alarmTypes.clear();
        if (hasAlarms) {
            for (Alarm temp : alarmList) {
                if (this.tireIndex == temp.getPosition()) {
                    this.alarmTypes.add(temp.getType());
                } 
				// Once a DISABLE alarm for this tire has been collected, finish is called; the
				// loop still runs through the remaining alarms.
				if( this.alarmTypes.contains(AlarmType.DISABLE)){
				    this.finish();
                }
            }
            // 获取当前胎位的告警消息
            List<Alarm> alarmListTemp = new ArrayList<Alarm>();
            for (Alarm am : alarmList) {
                if (am.getPosition() == this.tireIndex) {
                    alarmListTemp.add(am);
                }
            }
            Message msg;
            // Code 1 carries the filtered list, which DetailMessageHandler stores as
            // savedAlarmList for onResume to show again.
            if (alarmListTemp.size() > 0) {
                msg = handler.obtainMessage();
                // 显示告警
                msg.what = 1;
                msg.obj = alarmListTemp;
                handler.sendMessage(msg);
            } else {
            	
                // Resetting to -1 lets a later alarm play even when it maps to the same sound as
                // before.
                currentAlarmSound = -1;
                RingtonePlayer.getInstance(DetailActivity.this).stop();
                // 恢复正常显示
                handler.sendEmptyMessage(2);

            }
            int alarmSound = findAlarmSound(alarmListTemp);
            // Plays only when a sound was found, ringing is enabled in AppSettings and the sound
            // differs from the one already playing, so repeated reports do not restart it.
            if (alarmSound != -1 && AppSettings.getInstance().isAlarmRing() &&
                    currentAlarmSound != alarmSound) {
            	// 播放告警声
                RingtonePlayer.getInstance(DetailActivity.this).play(
                        alarmSound);
                currentAlarmSound = alarmSound;
            }
        } else {
            currentAlarmSound = -1;
            RingtonePlayer.getInstance(DetailActivity.this).stop();
            // 恢复正常显示
            handler.sendEmptyMessage(2);
            
        }
    }

    @Override
    public final void onBleDisconnected() {
        Log.e("Detail", "bluetoothDisconnectioned--------------------------------");
    }

    @Override
    public final void onBleConnected() {
        // Restores the detecting title that onResume replaces when Bluetooth is not connected.
        setTitleText(R.string.tire_detect);
    }
}
