/*
 * Shows four tire readings as digit images, flashes car markers for alarmed tires, and shows and
 * rings alarm messages. While resumed, the activity is the console's report listener.
 * onTireInfoReceived rebuilds abnormalIds from the alarm manager, builds the alarm text, and posts
 * what-codes 101 or 102 to MainActivityHandler, and onReceiveMessage posts 100. refreshTireViews
 * reads each wheel from TireStore, draws it through updateTireView, then hands abnormalIds to the
 * car view. Wheel position n is drawn into itemViews[n-1], and onCreate fills that list in a fixed
 * order. onPause removes the listener, stops the ringtone and flashing, and clears alarmShown,
 * which onResume sets again.
 */
package com.velrotro.tpms.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.library.console.bean.XConnectionMessage;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.setting.SettingActivity;
import com.velrotro.tpms.alert.DialogHelper;
import com.velrotro.tpms.alert.RingtonePlayer;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.storage.TireAlarmManager;
import com.velrotro.tpms.storage.TireStore;
import com.velrotro.tpms.tire.Alarm;
import com.velrotro.tpms.tire.AlarmType;
import com.velrotro.tpms.tire.Tire;
import com.velrotro.tpms.view.CarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity
{
    private CarView carView;
    private View.OnClickListener itemClickListener;
    /**
     * Holds four item views indexed by wheel position minus one, not in layout id order.
     */
    private List itemViews = new ArrayList();
    /**
     * Holds Integer wheel positions 1–4. updateTireView reads it to choose the alarm background,
     * and carView reads it for flashing.
     */
    List abnormalIds = new ArrayList();//有报警的id

    /**
     * Holds the last alarm text shown. It is set to "" when there are no alarms and to null on
     * disconnect, and both count as different from any new text.
     */
    String lastMessage = "";
    /**
     * -1 means no sound is currently counted as played.
     */
    private int lastAlarmSound = -1;
    int titleResId = 0;
    boolean hasAlarms = false;
    List lastAlarms = null;
    boolean messageShown = false;

    public MainActivity()
    {
        // Built in the constructor, so the field is ready before onCreate attaches it to the four
        // items.
        itemClickListener = new MainItemClickListener(this);
    }

    private static int findAlarmSound(List alarms)
    {
        // Each matching alarm overwrites the pick, so the last matching alarm in the list decides.
        // Example: [LOW_PRESSURE, LOW_POWER] gives alarmSounds[2]. A list with no listed type
        // gives -1.
        int sound = -1;
        AlarmType alarmType;
        for (Iterator iterator = alarms.iterator(); iterator.hasNext();)
        {
            Alarm alarm = (Alarm)iterator.next();
            alarmType = alarm.getType();
            if (alarmType == AlarmType.LOW_PRESSURE || alarmType == AlarmType.SLOW_AIR_LEAVE)
            {
                sound = TpmsResources.alarmSounds[0];
            } else
            if (alarmType == AlarmType.HIGH_PRESSURE || alarmType == AlarmType.HIGH_TEMP || alarmType == AlarmType.FAST_AIR_LEAVE)
            {
                sound = TpmsResources.alarmSounds[1];
            } else
            if (alarmType == AlarmType.LOW_POWER)
            {
                sound = TpmsResources.alarmSounds[2];
            }
        }

        return sound;
    }


    private void setItemClickable(int position, boolean flag)
    {
        // position is the 0-based itemViews index, which equals wheel position minus 1.
        View view = (View)itemViews.get(position);
        view.setClickable(flag);
    }

    // 模拟轮胎数据：偶数显示正常数据，奇数显示报警数据
    static void simulateTireData(MainActivity activity, int count)
    {
        // Even counts clear every alarm. Odd counts mark all four wheels, so repeated calls switch
        // between the two states.
        activity.abnormalIds.clear();
        // Example: count 2 draws 77 pressure and 22 degrees with no alarms. Count 3 draws 88 and
        // 33 with all four wheels alarmed. Only the item views change, not carView.
        if (count % 2 == 0)
        {
            for (int i = 0; i < 4; i++)
            {
                int wheelIndex = i + 1;
                Tire tire = new Tire();
                tire.setPosition(wheelIndex);
                tire.setPressure(77.0F);
                tire.setPressureUnit(0);
                tire.setTemperature(22.0F);
                tire.setTemperatureUnit(0);
                activity.updateTireView(tire, wheelIndex);
            }
            return;
        }
        for (int i = 0; i < 4; i++)
        {
            int wheelIndex = i + 1;
            activity.abnormalIds.add(Integer.valueOf(wheelIndex));
            Tire tire = new Tire();
            tire.setPosition(wheelIndex);
            tire.setPressure(88.0F);
            tire.setPressureUnit(0);
            tire.setTemperature(33.0F);
            tire.setTemperatureUnit(0);
            activity.updateTireView(tire, wheelIndex);
        }
    }

    private void updateTireView(Tire tire, int tirePosition)
    {
        if (tire == null)
        {
            return;
        }
        // The tire's own position picks the item and the alarm state. The tirePosition argument
        // only decides whether the hundreds and tens views change visibility.
        int position = tire.getPosition();
        int pressUnit = tire.getPressureUnit();
        int tempUnit = tire.getTemperatureUnit();
        float pressure = tire.getPressure();
        float temperature = tire.getTemperature();
        // No digit image is a minus sign: below zero shows as 0, as the detail screen does.
        if (temperature < 0)
            temperature = 0;

        // The integer part is split into digits. Example: 123.7 gives 1, 2, 3, and 45 gives 0, 4,
        // 5.
        int tempHundred = ((int)temperature) / 100;
        int tempTen = (((int)temperature) - (100 * tempHundred)) / 10;
        int tempOne = (int)temperature % 10;
        // Capped so the integer part fits the two pressure digit images.
        if (pressure >= 100)
            pressure = 99;

        // Only the low side is clamped. Positions must stay at most 4, the size of itemViews.
        int pos = position - 1;
        if (pos < 0)
            pos = 0;
        View item = (View) itemViews.get(pos);
        ImageView imgInfoPressureunit = (ImageView) item.findViewById(R.id.img_info_pressureunit);
        ImageView imgPress1 = (ImageView)item.findViewById(R.id.img_press1);
        ImageView imgDot = (ImageView)item.findViewById(R.id.img_dot);
        ImageView imgPress2 = (ImageView)item.findViewById(R.id.img_press2);
        ImageView imgInfoTemphun = (ImageView)item.findViewById(R.id.img_info_temphun);
        ImageView imgInfoTempten = (ImageView)item.findViewById(R.id.img_info_tempten);
        ImageView imgInfoTempbit = (ImageView)item.findViewById(R.id.img_info_tempbit);
        ImageView imgInfoTempunit = (ImageView)item.findViewById(R.id.img_info_tempunit);

        // The int position is autoboxed, so contains matches the Integer values stored in
        // abnormalIds.
        if(abnormalIds.contains(position)){//报警时
        	item.setBackgroundResource(R.drawable.tpms_home_background1_down);
            
            // An out-of-range unit index leaves the previous image in place rather than failing.
            if (pressUnit >= 0 && pressUnit <= TpmsResources.unitIconsDown.length - 1)
            {
            	//向imageView对应的view设置设置图片
            	imgInfoPressureunit.setImageResource(TpmsResources.unitIconsDown[pressUnit]);
            }
            // At 10 or above, two integer digits show without a dot: 32.6 shows 3 and 2. Below 10,
            // one decimal shows: 7.45 gives 7 . 4, because (int)74.5 % 10 is 4.
            if (pressure >= 10)
            {
            	imgPress1.setImageResource(TpmsResources.digitalIcons[(int)pressure / 10]);
                imgDot.setVisibility(View.GONE);
                imgPress2.setImageResource(TpmsResources.digitalIcons[(int)pressure % 10]);
            } else
            {
            	imgPress1.setImageResource(TpmsResources.digitalIcons[(int)pressure]);
                imgDot.setVisibility(View.VISIBLE);
                imgPress2.setImageResource(TpmsResources.digitalIcons[(int)(pressure * 10) % 10]);
            }
            // A zero hundreds digit is cleared. For wheels 1 and 2 it is INVISIBLE in portrait,
            // which keeps its space, and GONE in landscape.
            if(tempHundred>0){
	            if (tempHundred >= 0 && tempHundred <= TpmsResources.ocDigitIcons.length - 1)
	            {
	            	imgInfoTemphun.setImageResource(TpmsResources.ocDigitIcons[tempHundred]);
	            }
	            if((tirePosition==1)||(tirePosition==2)){
	            	imgInfoTemphun.setVisibility(View.VISIBLE);
	            }
            }else{
            	imgInfoTemphun.setImageDrawable(null);
            	if((tirePosition==1)||(tirePosition==2)){
	            	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	            		imgInfoTemphun.setVisibility(View.INVISIBLE);
	            	}else{
	            		imgInfoTemphun.setVisibility(View.GONE);
	            	}
	            }
            }
            // Tens is blanked only when hundreds is also zero, so 105 still shows its middle 0.
            if((tempHundred<=0)&& (tempTen<=0)){
            	imgInfoTempten.setImageDrawable(null);
            	if((tirePosition==1)||(tirePosition==2)){
	            	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	            		imgInfoTempten.setVisibility(View.INVISIBLE);
	            	}else{
	            		imgInfoTempten.setVisibility(View.GONE);
	            	}
	            }
            }else{
	            if (tempTen >= 0 && tempTen <= TpmsResources.ocDigitIcons.length - 1)
	            {
	            	imgInfoTempten.setImageResource(TpmsResources.ocDigitIcons[tempTen]);
	            }
	            if((tirePosition==1)||(tirePosition==2)){
	            	imgInfoTempten.setVisibility(View.VISIBLE);
	            }			            
            }
            if (tempOne >= 0 && tempOne <= TpmsResources.ocDigitIcons.length - 1)
            {
            	imgInfoTempbit.setImageResource(TpmsResources.ocDigitIcons[tempOne]);
            }
            // This branch draws temperature digits from ocDigitIcons and the unit from
            // ocStatusIconsDown. The normal branch uses the other pair, so keep both in mind when
            // changing icon sets.
            if (tempUnit >= 0 && tempUnit <= TpmsResources.ocStatusIconsDown.length - 1)
            {
            	imgInfoTempunit.setImageResource(TpmsResources.ocStatusIconsDown[tempUnit]);
            }
        } else
        {	
        	// Normal items have their background removed, which undoes any earlier alarm
        	// background.
        	item.setBackgroundDrawable(null);
            
            if (pressUnit >= 0 && pressUnit <= TpmsResources.unitIcons.length - 1)
            {
            	imgInfoPressureunit.setImageResource(TpmsResources.unitIcons[pressUnit]);
            }
            if (pressure >= 10)
            {
            	imgPress1.setImageResource(TpmsResources.digitalIcons[(int)pressure / 10]);
            	imgDot.setVisibility(View.GONE);
            	imgPress2.setImageResource(TpmsResources.digitalIcons[(int)pressure % 10]);
            } else
            {
            	imgPress1.setImageResource(TpmsResources.digitalIcons[(int)pressure]);
            	imgDot.setVisibility(View.VISIBLE);
            	imgPress2.setImageResource(TpmsResources.digitalIcons[(int)(pressure * 10) % 10]);
            }
            if(tempHundred>0){
	            if (tempHundred >= 0 && tempHundred <= TpmsResources.ocDigitIconsDown.length - 1)
	            {
	            	imgInfoTemphun.setImageResource(TpmsResources.ocDigitIconsDown[tempHundred]);
	            }
	            if((tirePosition==1)||(tirePosition==2)){
	            	imgInfoTemphun.setVisibility(View.VISIBLE);
	            }
            }else{
            	imgInfoTemphun.setImageDrawable(null);
            	if((tirePosition==1)||(tirePosition==2)){
	            	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	            		imgInfoTemphun.setVisibility(View.INVISIBLE);
	            	}else{
	            		imgInfoTemphun.setVisibility(View.GONE);
	            	}
	            }			            
            }
            if((tempHundred<=0)&& (tempTen<=0)){
            	imgInfoTempten.setImageDrawable(null);
            	if((tirePosition==1)||(tirePosition==2)){
	            	if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
	            		imgInfoTempten.setVisibility(View.INVISIBLE);
	            	}else{
	            		imgInfoTempten.setVisibility(View.GONE);
	            	}
	            }            	
            }else{
	            if (tempTen >= 0 && tempTen <= TpmsResources.ocDigitIconsDown.length - 1)
	            {
	            	imgInfoTempten.setImageResource(TpmsResources.ocDigitIconsDown[tempTen]);
	            }
	            if((tirePosition==1)||(tirePosition==2)){
	            	imgInfoTempten.setVisibility(View.VISIBLE);
	            }
            }
            if (tempOne >= 0 && tempOne <= TpmsResources.ocDigitIconsDown.length - 1)
            {
            	imgInfoTempbit.setImageResource(TpmsResources.ocDigitIconsDown[tempOne]);
            }
            if (tempUnit >= 0 && tempUnit <= TpmsResources.ocStatusIcons.length - 1)
            {
            	imgInfoTempunit.setImageResource(TpmsResources.ocStatusIcons[tempUnit]);
            }

        }
    }

    static void resetAlarmState(MainActivity activity)
    {
        // Restores the normal title and forgets the last alarm text and list, so the next alarm
        // report counts as new.
        activity.titleResId = R.string.title_detail;
        activity.setTitleText(activity.titleResId);
        activity.clearMessage();
        activity.lastMessage = null;
        activity.lastAlarms = null;
        activity.hasAlarms = false;
    }

    static void openSettings(MainActivity activity)
    {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    /**
     * Marks the tire as alarmed and redraws, so its marker flashes at once.
     */
    final void alertNow(Integer tireId)
    {
        // The check keeps each position in the list once, however often it is raised.
        if (!abnormalIds.contains(tireId))
        {
            abnormalIds.add(tireId);
        }
        refreshTireViews();
    }

    static void resetMessageShown(MainActivity activity)
    {
        activity.messageShown = false;
    }

    @Override
    public final void onConnectionMessage(XConnectionMessage xconnectionmessage)
    {
    	super.onConnectionMessage(xconnectionmessage);
    } 

    @Override
    public final void onReceiveMessage(XReceiveMessage xreceivemessage)
    {
    	super.onReceiveMessage(xreceivemessage);
        // Only this action posts what-code 100. A fresh handler on the main looper is built for
        // each message.
        if ("com.velrotro.tpms.read_tyre_info.success".equals(xreceivemessage.getAction())) {
        	Log.i("data", "dataReceive");
    		MainActivityHandler main = new MainActivityHandler(this, getMainLooper());
        	main.sendEmptyMessage(100);
    		
    	}
    }

    @Override
    public final void onSendMessage(XSendMessage xsendmessage)
    {
    	super.onSendMessage(xsendmessage);
    }

    @Override
    public final void onTireInfoReceived(boolean hasAlarms, List alarms)
    {
    	super.onTireInfoReceived(hasAlarms, alarms);
        // abnormalIds comes from the alarm manager's tire list, not from the alarms argument.
        // Tires whose alarm is disabled are left out.
        List alarmTires = TireAlarmManager.getInstance(this).getAlarms();
        lastAlarms = alarms;
        this.hasAlarms = hasAlarms;
        abnormalIds.clear();
        for (Iterator iterator = alarmTires.iterator(); iterator.hasNext();)
        {
            Tire nextTire = (Tire)iterator.next();
            if (!nextTire.isTireDisableAlarm()){
            	abnormalIds.add(nextTire.getPosition());
            }
        }

        if (hasAlarms)
        {
            boolean isChinese = AppSettings.getInstance(getApplicationContext()).isChineseRegion(getApplicationContext());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < alarms.size(); i++)
            {
                Alarm alarm = (Alarm)alarms.get(i);
                if (i > 0)
                    sb.append("  ");
                // Positions 1–4 each get a label string, and other positions get none. Entries are
                // separated by two spaces, and outside Chinese regions a space follows the label.
                switch (alarm.getPosition())
                {
                case 1:
                	sb.append((new StringBuilder()).append(getResources().getString(R.string.all_tire_le_top)).append(isChinese ? "" : " ").toString());
                    break;

                case 2:
                	sb.append((new StringBuilder()).append(getResources().getString(R.string.all_tire_le_bottom)).append(isChinese ? "" : " ").toString());
                    break;

                case 3:
                    sb.append((new StringBuilder()).append(getResources().getString(R.string.all_tire_ri_bottom)).append(isChinese ? "" : " ").toString());
                    break;

                case 4:
                    sb.append((new StringBuilder()).append(getResources().getString(R.string.all_tire_ri_top)).append(isChinese ? "" : " ").toString());
                    break;
                }
                sb.append(alarm.getMessage()); // 返回报警的信息
            }

            String newLastMessage = sb.toString(); //消息
            // TextUtils.equals accepts null, so after a disconnect sets lastMessage to null any
            // text counts as new. Unchanged text posts nothing and rings nothing.
            if (!TextUtils.equals(lastMessage, newLastMessage)) //最后消息不等于消息
            {
            	
            	MainActivityHandler main = new MainActivityHandler(this, getMainLooper());
            	// Two what-code 101 messages are sent: this one with no obj, then one whose obj is
            	// the alarm text.
            	main.sendEmptyMessage(101);
            	
            	//启动显示报警新消息
            	 Message msg=main.obtainMessage();
                 msg.what = 101;
                 msg.obj=newLastMessage;
                 main.sendMessage(msg);
                 
                 
                // A sound is picked only when the text changed, and it plays only when ringing is
                // enabled in the settings.
                int alarmSound = findAlarmSound(alarms);
                if (alarmSound != -1)
                {
                    AppSettings.getInstance(); 
                    // The sound plays only when it differs from the last one played, so
                    // the same alarm never repeats its ring. Both the no-data branch and a new
                    // alarm kind reset this.
                    if (AppSettings.isAlarmRing() && lastAlarmSound != alarmSound) //如果报警的铃声与上次报警的铃声不一样，进行报警
                    {
                        RingtonePlayer.getInstance(this).play(alarmSound);
                        lastAlarmSound = alarmSound;
                    }
                }
                lastMessage = newLastMessage;
                
            }
        } else
        {
        	MainActivityHandler main = new MainActivityHandler(this, getMainLooper());
            // Clearing lastMessage and lastAlarmSound here means the next valid report counts
            // as new and can ring again.
            lastMessage = "";
        	
        	// With no alarms, the ringtone stops and what-code 102 is posted.
        	RingtonePlayer.getInstance(this).stop();
            lastAlarmSound = -1;
            main.sendEmptyMessage(102);
            
        }
    }
    
    
    
    public final void showAlarmMessage(String s){
    	 // Text size is 25 in portrait and 20 in landscape. The delay is half the measured width
    	 // times 18 ms: a 200-pixel text gives 100 × 18 = 1800 ms.
    	 if(s != null && !s.trim().equals("")){
       	 	Paint paint = new Paint();
       	 	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
       	 		paint.setTextSize(25);
       	 	}else{
       	 		paint.setTextSize(20);
       	 	}
       	 	int textWidth = (int) paint.measureText(s, 0, s.length());
       	 	textWidth = textWidth / 2;
       	 	int time = (int) (textWidth * 10*1.8f);
       	    // The flag is cleared before the delayed runnable is posted. showMessage still runs
       	    // for null or blank text, just without the delay.
       	    messageShown = false;
       	 	// 按消息长度延时执行
       	 	new Handler().postDelayed(new MainActivityRunnable(this), time);
       	 	}
    	 showMessage(s);
    }

    @Override
    public final void onBleConnected()
    {
        titleResId = R.string.title_detail;
        setTitleText(titleResId);
        // Reports are started on connect. The disconnect path does not stop them here.
        receiverHelper.start();
    }

    @Override
    public final void onBleDisconnected()
    {
    	clearMessage();
    	titleResId = R.string.blue_noconnect;
        setTitleText(titleResId); //刷新标题为 "无连接"
        // Clearing these makes the first report after reconnecting count as new text.
        lastMessage = null;  
        lastAlarms = null; 
        hasAlarms = false;
    }

    @Override
    public void onBackPressed()
    {
        // An open popup takes the first back press. Only without one does the base back handling
        // run.
        if (dialogHelper != null && DialogHelper.getPopupWindow() != null && DialogHelper.getPopupWindow().isShowing())
        {
            dialogHelper.dismissAll();
        } else
        {
            handleBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The test button gets a listener built with this activity.
        Button btn = (Button) findViewById(R.id.testButton);
        btn.setOnClickListener(new MainSimulateClickListener(this));
        titleResId = R.string.title_detail;
        setTitleText(titleResId); //返回标题
        setBackListener(new MainBackClickListener(this));
        setActionClickListener(new MainAltActionClickListener(this));
        carView = (CarView)findViewById(R.id.carview);
        carView.addCarViews();
        View item1 = findViewById(R.id.main_layout_item1);
        View item2 = findViewById(R.id.main_layout_item2);
        View item3 = findViewById(R.id.main_layout_item3);
        View item4 = findViewById(R.id.main_layout_item4);
        item1.setOnClickListener(itemClickListener);
        item2.setOnClickListener(itemClickListener);
        item3.setOnClickListener(itemClickListener);
        item4.setOnClickListener(itemClickListener);
        // The order item1, item3, item4, item2 maps wheel 1 to item1, 2 to item3, 3 to item4 and 4
        // to item2.
        itemViews.add(item1);
        itemViews.add(item3);
        itemViews.add(item4);
        itemViews.add(item2);
        // This must come after carView and itemViews are set, because refreshTireViews uses both.
        refreshTireViews(); //刷新轮胎视图
        // alarmShown is true while this screen is visible. onPause sets it false and onResume sets
        // it true again.
        TireAlarmManager.getInstance(this).alarmShown = true;
    }
    
    final void refreshTireViews()
    {
        TireStore tireStore = TireStore.getInstance(this);
        // Wheels 1–4 are read by position. getTireIfValid may return null, and that blanks the
        // item.
        for (int i = 0; i < 4; i++)
        {
            int wheelIndex = i + 1;
            Tire tire = tireStore.getTireIfValid(wheelIndex);
            // A missing tire, or one whose sensor alarm says disabled, has every field cleared, so only valid,
            // non-alarming tires show readings. Clickability depends only on whether the tire
            // exists.
            if (tire != null && !TireAlarmManager.getInstance(this).isDisabled(tire))
            {
                updateTireView(tire, wheelIndex);
            } else
            {
            	int pos = wheelIndex - 1;
                if (pos < 0)
                    pos = 0;
            	View item = (View) itemViews.get(pos);
                ImageView imgInfoPressureunit = (ImageView)item.findViewById(R.id.img_info_pressureunit);
                ImageView imgPress1 = (ImageView)item.findViewById(R.id.img_press1);
                ImageView imgDot = (ImageView)item.findViewById(R.id.img_dot);
                ImageView imgPress2 = (ImageView)item.findViewById(R.id.img_press2);
                ImageView imgInfoTemphun = (ImageView)item.findViewById(R.id.img_info_temphun);
                ImageView imgInfoTempten = (ImageView)item.findViewById(R.id.img_info_tempten);
                ImageView imgInfoTempbit = (ImageView)item.findViewById(R.id.img_info_tempbit);
                ImageView imgInfoTempunit = (ImageView)item.findViewById(R.id.img_info_tempunit);

            	item.setBackgroundDrawable(null);

            	imgInfoPressureunit.setImageDrawable(null);
            	imgPress1.setImageDrawable(null);
            	imgDot.setVisibility(View.GONE);
            	imgPress2.setImageDrawable(null);
                imgInfoTemphun.setImageDrawable(null);
                imgInfoTempten.setImageDrawable(null);
                imgInfoTempbit.setImageDrawable(null);
                imgInfoTempunit.setImageDrawable(null);
            }
            if (tire != null)
            {
                setItemClickable(wheelIndex - 1, true);  //下标
            } else
            {
                setItemClickable(wheelIndex - 1, false);
            }
        }

        // Flashing follows abnormalIds as it stands after all four items are drawn.
        carView.setFlashingIds(abnormalIds); //设置报警的视图
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (dialogHelper != null) //如果注销的弹出框不为空
        {
            dialogHelper.dismissAll(); //注销弹出框
        }
        // Removing the listener stops reports from reaching this paused screen. onResume sets it
        // again.
        MyApplication.getConsole().setReportListener(null);
        MobclickAgent.onPause(this);
        RingtonePlayer.getInstance(this).stop();
        TireAlarmManager.getInstance(this).alarmShown = false;
        // Flashing stops here, and the next refreshTireViews starts it again from abnormalIds.
        carView.stopFlashingAll();
        AppSettings.getInstance();
        AppSettings.setActivityFlag(17);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MyApplication.getConsole().setReportListener(this); //蓝牙接受监听
        Log.i("data", "readTireInfo");
        //设置语言
        int lang = AppSettings.getInstance(this).getAppLanguage();
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (lang == 1)
        {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (lang == 5)
        {
            config.locale = Locale.TRADITIONAL_CHINESE;
        } else if (lang == 3)
        {
            config.locale = Locale.KOREA;
        } else if (lang == 4)
        {
            config.locale = new Locale("es", "ES");
        } else if (lang == 2)
        {
            config.locale = new Locale("ru", "RU");
        } else
        {
            config.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(config, dm); 
        // These replace the back and action listeners set in onCreate on every resume.
        setBackListener(new MainBackListener(this));
        setActionClickListener(new MainActionClickListener(this));
        MobclickAgent.onResume(this);
        //连接或者未连接的操作
        if (!bluetoothManager.isConnected()) //是否连接
        {
            onBleDisconnected(); 
        } else
        {
            onBleConnected();
        }
        TireAlarmManager.getInstance(this).alarmShown = true;
    }
}
