/*
 * Stores the app's settings in the "TPMSSetting" SharedPreferences file and converts values
 * through tables loaded from resources. Every static getter and setter goes through the static
 * prefs field, which only the Context constructor sets, so getInstance(Context) has to create the
 * singleton before any of them run. Instance methods use the PSI, Celsius and Fahrenheit arrays,
 * where the Celsius and Fahrenheit tables are index-aligned: one index gives matching values. A
 * language code, saved or derived from the locale, drives the Chinese and Russian checks.
 */
package com.velrotro.tpms.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velrotro.tpms.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class AppSettings
{
  private static AppSettings instance;
  /**
   * Static, though assigned in a constructor; it stays null until the Context constructor runs.
   */
  private static SharedPreferences prefs;
  private int[] psiValues;
  private int[] celsiusValues;
  private int[] fahrenheitValues;
  /**
   * Maps each Celsius table value to the Fahrenheit value at the same index.
   */
  private HashMap celsiusMap;
  private Context context;

  private AppSettings()
  {
  }

  private AppSettings(Context context)
  {
    this.context = context;
    // Mode 0 is Context.MODE_PRIVATE.
    this.prefs = context.getSharedPreferences("TPMSSetting", 0);
    loadValueArrays(context);
  }

  /**
   * Creates the instance without context, prefs or tables; if this runs first,
   * getInstance(Context) later returns that same bare instance.
   */
  public static AppSettings getInstance()
  {
    if (instance == null) instance = new AppSettings();
    return instance;
  }

  public static AppSettings getInstance(Context context)
  {
    if (instance == null)
      instance = new AppSettings(context);
    return instance;
  }

  public static void setTemperatureUplimit(float uplimit)
  {
    prefs.edit().putFloat("temperature_uplimit", uplimit).commit();
  }

  public static void setBtAddress(String address)
  {
    prefs.edit().putString("TPMS_bt_address", address).commit();
  }

  /**
   * Keeps a most-recent-first, comma-separated address list, only for a null name or the one
   * device name tested below. The new address goes first, then up to four earlier ones that differ
   * from it ignoring case, so up to five are stored. Example: stored "A,B,C,D" and address "C"
   * gives "C,A,B,D".
   */
  public static void saveAddressList(String btName,String address)
  {
	  if (btName == null||(btName.equalsIgnoreCase("Steelmate-TPMS"))) {

	    String stored = prefs.getString("LAS_bt_addresslist","");
	    if (stored.length() > 0) {
	      String[] addresses = stored.split(",");
	      int kept = 0;
	      String list = address;
	      for (int i = 0; i < addresses.length; i++) {
	        if (!address.equalsIgnoreCase(addresses[i])) {
	          list = list + "," + addresses[i];
	          kept++;
	        }
	        // Stop after four kept entries; with "A,B,C,D,E" and new "F" the result is
	        // "F,A,B,C,D".
	        if (kept >= 4) break;
	      }
	      address = list;
	    }
	    prefs.edit().putString("LAS_bt_addresslist", address).commit();
		  }
  }

  public static void setTempReport(boolean enabled)
  {
    prefs.edit().putBoolean("temp_report", enabled).commit();
  }

  public static int getActivityFlag()
  {
    // Returns 17 when no flag has been saved.
    return prefs.getInt("activityFlag", 17);
  }

  public static void setLastAddress(String address)
  {
    prefs.edit().putString("LAS_bt_address_last", address).commit();
  }

  public static void setAlarmRingEnabled(boolean enabled)
  {
    prefs.edit().putBoolean("alarm_ring", enabled).commit();
  }

  public static void setActivityFlag(int flag)
  {
    prefs.edit().putInt("activityFlag", flag).commit();
  }

  public static void setConnectingAddress(String address)
  {
    prefs.edit().putString("LAS_bt_address_connecting", address).commit();
  }

  public static int getPressureUnit()
  {
    return prefs.getInt("pressure_unit", 0);
  }

  public static void setAppLanguage(int language)
  {
    prefs.edit().putInt("applanguage", language).commit();
  }
  
  /**
   * Needs temp_f_value to have at least as many entries as temp_c_value, since both are read with
   * the same index.
   */
  private void loadValueArrays(Context context)
  {
    this.psiValues = context.getResources().getIntArray(R.array.psi_value);
    this.celsiusValues = context.getResources().getIntArray(R.array.temp_c_value);
    this.fahrenheitValues = context.getResources().getIntArray(R.array.temp_f_value);
    this.celsiusMap = new HashMap();
    for (int i = 0; i < this.celsiusValues.length; i++)
    this.celsiusMap.put(Integer.valueOf(this.celsiusValues[i]),Integer.valueOf(this.fahrenheitValues[i]));
  }

  /**
   * Linear search of the Fahrenheit table; returns the Celsius value at the first matching index,
   * or 0 when the value isn't listed.
   */
  public final int convertFahrenheitToCelsius(int fahrenheit)
  {
    int i = -1;
    for (int j = 0; j < this.fahrenheitValues.length; j++)
    {
      if (this.fahrenheitValues[j] != fahrenheit)
        continue;
      i = j;
      break;
    }
    return ((i == -1) || (i >= this.fahrenheitValues.length)) ? 0 : this.celsiusValues[i];
  }

  /**
   * Stores a value that getRecommendPressure reverses. Pressures below 10 are scaled by ten and
   * truncated; larger ones are only truncated. For unit 2 the stored value is the index in
   * psiValues, -1 if absent; otherwise it is the value minus 15: 2.5 becomes 25, is stored as 10,
   * and reads back as (10+15)/10 = 2.5.
   */
  public final void saveRecommendPressure(int pressureUnit,float pressure)
  {
    int i = pressure < 10.0F ? (int)(10.0F * pressure) : (int)pressure;
    
    if (pressureUnit == 2) {
      int j = findPsiIndex(i);
      prefs.edit().putInt("recommend_pressure", j).commit();
    }
    if (pressureUnit == 2) {
      return;
    }
    // With the offset, the default 9 in getRecommendPressure reads back as 2.4.
    i -= 15;
    prefs.edit().putInt("recommend_pressure", i).commit();
  }

  /**
   * Returns the Fahrenheit value at the index of celsius in the Celsius table; celsius must be
   * listed, because a missing value leaves i at -1 and the array read throws.
   */
  public final int convertCelsiusToFahrenheit(int celsius)
  {
	  int i = -1;
	    for (int j = 0; j < this.celsiusValues.length; j++)
	    {
	    if (this.celsiusValues[j] != celsius)
	        continue;
	      i = j;
	      break;
	    }
    return this.fahrenheitValues[i];
  }

  /**
   * A language code of 1 or 5 counts as Chinese.
   */
  public final boolean isChineseRegion(Context context)
  {
    boolean chinese = false;
    int i = getAppLanguage();
    if (i != -1) {
      if (i == 1 || i == 5)
        chinese = true;
      return chinese;
    }
    i = 0;
    String s = context.getResources().getConfiguration().locale.getCountry();
    if (s.endsWith("TW") || s.endsWith("CN"))
      i = 1;
    chinese = false;
    if (i != 0) {
      chinese = true;
    }
    return chinese;
  }

  /**
   * Returns the saved language code. With none saved, it maps the locale country: CN 1, TW 5, RU
   * 2, KR 3, ES 4, anything else 0; the derived code is not saved. Uses the instance context, so
   * it needs the instance built by getInstance(Context).
   */
  public final int getAppLanguage()
  {
    int i = prefs.getInt("applanguage", -1);
    if (i == -1) {
      String s = context.getResources().getConfiguration().locale.getCountry();
      if (s.contains("CN"))
      {
    	    i=1;
    	  }
      	  else if (s.contains("TW"))
      	  {
      	    i=5;
      	  }
      	  else if (s.contains("RU"))
      	  {
      	    i=2;
      	  }
      	  else if (s.contains("KR"))
      	  {
      	    i=3;
      	  }
      	  else if (s.contains("ES"))
      	  {
      	    i=4;
      	  }
      	  else
      	  {
      	    i=0;
      	  }
     
    }
    return i;
  }
  /**
   * Long button labels need a smaller font; so far that is the Russian locale.
   */
  public final boolean useSmallFont(Context context) {
    return isRussianLocale(context);
  }
  /**
   * True when the language code is 2, the code getAppLanguage derives for an RU country.
   */
  public final boolean isRussianLocale(Context context) {
	    boolean russian = true;
	    int language = getAppLanguage();
	    if (language != -1) {
	      if (language != 2) russian=false;
	    }
	    else if (!context.getResources().getConfiguration().locale.getLanguage().endsWith("ru")) russian=false;

	    return russian;
	  }

  /**
   * Returns the first index holding psi, or -1 when absent.
   */
  public final int findPsiIndex(int psi)
  {
    int i = -1;
    for (int j = 0; j < this.psiValues.length; j++)
    {
      if (this.psiValues[j] != psi)
        continue;
      i = j;
      break;
    }
    return i;
  }

  public final float getRecommendPressure(int pressureUnit)
  {
    float pressure;
    // With nothing saved, 9 gives 2.4 for non-PSI units, or psiValues[9] for unit 2.
    int i = prefs.getInt("recommend_pressure", 9);
    if (pressureUnit == 2)
    {
      // An index of -1, saved for a PSI value not in the table, falls back to the first entry.
      if (i == -1) i = 0;
      pressure = this.psiValues[i];
    }
    else
    {
      i = i + 15;
      pressure = i / 10.0F;
    }

    return pressure;
  }

  /**
   * Returns the internal map itself, so changes made by callers affect this object.
   */
  public final HashMap getCelsiusMap()
  {
    return this.celsiusMap;
  }

  public static void setSensorType(String sensorType)
  {
    prefs.edit().putString("sensor_type", sensorType).commit();
    Log.i("sensorType设进来", ""+sensorType);
  }

  public static int getTemperatureUnit()
  {
    return prefs.getInt("temperature_unit", 0);
  }

  public static void setPressureUnit(int pressureUnit)
  {
    prefs.edit().putInt("pressure_unit", pressureUnit).commit();
  }

  public static void saveBondTime(String address)
  {
    long l = new Date().getTime();
    Log.e("蓝牙绑定时间", "设置：" + address + " , " + l);
    // The address is upper-cased in the key so any case of the same address saves, reads and
    // removes one entry.
    prefs.edit().putLong("TPMS_bt_bondtime_" + address.toUpperCase(), l).commit();
  }

  public static float getTemperatureUplimit()
  {
    return prefs.getFloat("temperature_uplimit", 68.0F);
  }

  public static void removeBondTime(String address)
  {
    Log.e("蓝牙绑定时间", "删除：" + address);
    prefs.edit().remove("TPMS_bt_bondtime_" + address.toUpperCase()).commit();
  }

  /**
   * A missing or non-positive time is replaced by the current time in milliseconds times ten,
   * which is saved and returned; later calls return that stored value.
   */
  public static long getBondTime(String address)
  {
    long l = prefs.getLong("TPMS_bt_bondtime_" + address.toUpperCase(), 0L);
    if (l <= 0L) {
      l = new Date().getTime() * 10;
      prefs.edit().putLong("TPMS_bt_bondtime_" + address.toUpperCase(), l).commit();
    }
    return l;
  }

  public static boolean getTempReport()
  {
    // Defaults to true, while isAlarmRing defaults to false.
    return prefs.getBoolean("temp_report", true);
  }

  public static void setTemperatureUnit(int temperatureUnit)
  {
    prefs.edit().putInt("temperature_unit", temperatureUnit).commit();
  }

  public static boolean isAlarmRing()
  {
    return prefs.getBoolean("alarm_ring", false);
  }

  public static String getLastAddress()
  {
    return prefs.getString("LAS_bt_address_last","");
  }

  public static String getConnectingAddress()
  {
    return prefs.getString("LAS_bt_address_connecting", "");
  }

  /**
   * Returns at most four entries; the list is empty when nothing is stored.
   */
  public static List getAddressList()
  {
	  List list = new ArrayList();
	    String stored = prefs.getString("LAS_bt_addresslist","");
        if (stored.length() > 0) {
          String[] addresses = stored.split(",");
          int count = addresses.length <= 4 ? addresses.length : 4;
          for (int i = 0; i < count; i++)
            list.add(addresses[i]);
        }
        return list;
  }

  public static String getSensorType()
  {
    return prefs.getString("sensor_type","");
  }
  
}
