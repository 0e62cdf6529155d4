/*
 * Lets the user pick the interface language from six rows, each with a check box. onResume reads
 * the stored language code and puts a check mark on the matching box. When no code is stored (-1),
 * it maps the system locale's country to a box instead, with English as the default. One shared
 * click listener serves all six rows. applyLocale maps the same codes to a Locale and pushes it
 * into the activity's resources.
 */
package com.velrotro.tpms.activity.setting;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velrotro.tpms.R;
import com.velrotro.tpms.activity.BaseActivity;
import com.velrotro.tpms.storage.AppSettings;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    /**
     * Check boxes are never toggled directly; onResume only swaps in the "gou" button drawable on
     * the selected one.
     */
    CheckBox chineseCheckBox, englishCheckBox,russianCheckBox,koreaCheckBox,spanishCheckBox,traditionalChineseCheckBox;
    TextView titleText;

    /**
     * Selection flags, set in onResume next to the check mark they mirror.
     */
    boolean chineseSelected = false;
    boolean englishSelected = false;
    boolean russianSelected = false;
    boolean koreaSelected = false;
    boolean spanishSelected = false;
    boolean traditionalChineseSelected = false;


    private RelativeLayout chineseLayout,englishLayout,russianLayout,koreaLayout,spanishLayout,traditionalChineseLayout;

    AppSettings settingManager;

    // 根据语言类型切换界面语言
    public static void applyLocale(Activity activity, int languageType) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        if (languageType == 1) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (languageType == 5) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else if (languageType == 3) {
            configuration.locale = Locale.KOREA;
        } else if (languageType == 4) {
            configuration.locale = new Locale("es", "ES");
        } else if (languageType == 2) {
            configuration.locale = new Locale("ru", "RU");
        } else {
            configuration.locale = Locale.ENGLISH;
        }
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Resets the title text from the current resources and replaces the LanguageBackListener
     * installed in onCreate with a LanguageCloseListener.
     */
    static void refreshTitle(LanguageActivity activity) {
        activity.titleText.setText(R.string.set_language_setting);
        activity.setBackListener(new LanguageCloseListener(activity));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_language);
        settingManager = AppSettings.getInstance(this);

        // Set before initTitleBar, which presumably wires the title bar with the listener
        // registered here.
        setBackListener(new LanguageBackListener(LanguageActivity.this));
        initTitleBar();


        chineseLayout = (RelativeLayout) findViewById(R.id.language_layout_chinese);
        englishLayout = (RelativeLayout) findViewById(R.id.language_layout_english);
        russianLayout=(RelativeLayout)findViewById(R.id.language_layout_russian);
        koreaLayout=(RelativeLayout)findViewById(R.id.language_layout_korea);
        spanishLayout=(RelativeLayout)findViewById(R.id.language_layout_spanish);
        traditionalChineseLayout=(RelativeLayout)findViewById(R.id.language_layout_trchinese);
        

        chineseCheckBox = (CheckBox) findViewById(R.id.language_btn_chinese);
        englishCheckBox = (CheckBox) findViewById(R.id.language_btn_english);
        russianCheckBox=(CheckBox)findViewById(R.id.language_btn_russian);
        koreaCheckBox=(CheckBox)findViewById(R.id.language_btn_korea);
        spanishCheckBox=(CheckBox)findViewById(R.id.language_btn_spanish);
        traditionalChineseCheckBox=(CheckBox)findViewById(R.id.language_btn_trchinese);
        titleText = (TextView) findViewById(R.id.tv_setLanguage);

        chineseLayout.setOnClickListener(clickListener);
        englishLayout.setOnClickListener(clickListener);
        russianLayout.setOnClickListener(clickListener);
        koreaLayout.setOnClickListener(clickListener);
        spanishLayout.setOnClickListener(clickListener);
        traditionalChineseLayout.setOnClickListener(clickListener);
     
                
                
    }

    /**
     * A field initializer, so the listener already exists when onCreate attaches it to the rows;
     * one instance is shared by all six.
     */
    View.OnClickListener clickListener = new LanguageSelectListener(LanguageActivity.this);

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        AppSettings.getInstance();
        AppSettings.setActivityFlag(6);
    }

    int languageType;

    @Override
    protected void onResume() {
        super.onResume();
        // Stored codes follow applyLocale, with 0 for English and -1 for none stored yet.
        languageType = settingManager.getAppLanguage();
        Log.i("languageType", languageType + "");
        if (languageType == -1) {
            // Country fallback: CN, TW, RU, KR and ES map to their rows, and any other country (or
            // an empty one) selects English.
            String lan = getResources().getConfiguration().locale
                    .getCountry();
            if (lan.endsWith("CN")) {
            	
                chineseCheckBox
                        .setButtonDrawable(R.drawable.gou);
                chineseSelected = true;
            }
            else if(lan.endsWith("TW")){
            	 traditionalChineseCheckBox.setButtonDrawable(R.drawable.gou);
            	 traditionalChineseSelected=true;
            }else if(lan.endsWith("RU"))
            {
            	russianCheckBox.setButtonDrawable(R.drawable.gou);
            	russianSelected=true;
            }
            else if(lan.endsWith("KR"))
            {
            	koreaCheckBox.setButtonDrawable(R.drawable.gou);
            	koreaSelected=true;
            }
            else if(lan.endsWith("ES"))
            {
            	spanishCheckBox.setButtonDrawable(R.drawable.gou);
            	spanishSelected=true;
            }
            else {
                englishCheckBox
                        .setButtonDrawable(R.drawable.gou);
                englishSelected = true;
            }
        } else if (languageType == 1) {
            chineseCheckBox
                    .setButtonDrawable(R.drawable.gou);
            chineseSelected = true;
            Log.i("languageType", "中文");
        } else if (languageType == 0) {
            englishCheckBox
                    .setButtonDrawable(R.drawable.gou);
            englishSelected = true;
            Log.i("languageType", "英文");
        }
        else if(languageType== 2)
        {
        	russianCheckBox.setButtonDrawable(R.drawable.gou);
        	russianSelected=true;
        	Log.i("languageType", "俄文");
        }else if(languageType==3)
        {
        	koreaCheckBox.setButtonDrawable(R.drawable.gou);
        	koreaSelected=true;
        	Log.i("languageType", "韩文");
        }else if(languageType==4)
        {
        	spanishCheckBox.setButtonDrawable(R.drawable.gou);
        	spanishSelected=true;
        	Log.i("languageType", "西班牙语");
        }else if(languageType==5)
        {
        	traditionalChineseCheckBox.setButtonDrawable(R.drawable.gou);
        	traditionalChineseSelected=true;
        	Log.i("languageType", "繁体中文");
        }
        
     

        MobclickAgent.onResume(this);
    }

}
