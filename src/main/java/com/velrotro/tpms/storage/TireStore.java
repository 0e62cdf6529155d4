/*
 * Persists one tire per wheel in its own SharedPreferences file and reads it back as a Tire.
 * getPrefs maps positions 1 to 4 to those files and returns null for any other value, so the spare
 * file opened in the constructor is not reached and every loop and save skips position 5. Lookups
 * by id scan positions 1 to 5 in order and return the first whose stored id matches, ignoring
 * case.
 */
package com.velrotro.tpms.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.velrotro.tpms.tire.Tire;

public final class TireStore
{
  private static TireStore instance;
  SharedPreferences leftUpPrefs;
  SharedPreferences leftBottomPrefs;
  SharedPreferences rightUpPrefs;
  SharedPreferences rightBottomPrefs;
  SharedPreferences spareTirePrefs;
  
     /**
      * Only the length, 5, is read: it bounds the position loops.
      */
     int[] tireOrder={1,2,4,3,5};

  private TireStore(Context context)
  {
    leftUpPrefs = context.getSharedPreferences("tire_leftup", 0);
	leftBottomPrefs=context.getSharedPreferences("tire_leftbottom", 0);
	rightUpPrefs = context.getSharedPreferences("tire_rightup", 0);
	rightBottomPrefs=context.getSharedPreferences("tire_rightbottom", 0);
	spareTirePrefs = context.getSharedPreferences("tire_spare", 0);
  }

  public static TireStore getInstance(Context context)
  {
    if (instance == null) {
      instance = new TireStore(context);
    }
    return instance;
  }

  /**
   * Returns null for null prefs; an empty file yields id "", position -1 and zero readings. The
   * keys must match the ones saveTire writes exactly.
   */
  private static Tire readTire(SharedPreferences prefs)
  {
    Tire tire = null;
    if (prefs != null) {
      tire = new Tire();
      String id = prefs.getString("tire_id", "");
      int position = prefs.getInt("tire_position", -1);
      float pressure = prefs.getFloat("tire_pressure", 0.0F);
      float temperature = prefs.getFloat("tire_temperature", 0.0F);
      int pressureUnit = prefs.getInt("tire_unit_pressure", 0);
      int temperatureUnit = prefs.getInt("tire_unit_temperture", 0);

      tire.setPosition(position);
      tire.setTireId(id);
      tire.setPressure(pressure);
      tire.setTemperature(temperature);
      tire.setPressureUnit(pressureUnit);
      tire.setTemperatureUnit(temperatureUnit);
    }
    return tire;
  }

  public final int findPositionById(String tireId)
  {
    for (int i=1;i<=tireOrder.length;i++) {
      SharedPreferences prefs = getPrefs(i);
      if (prefs == null) {
        continue;
      }
      String storedId = prefs.getString("tire_id", "");
      if (tireId.equalsIgnoreCase(storedId)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Positions 3 and 4 are crossed: 3 is right bottom, 4 is right up.
   */
  public final SharedPreferences getPrefs(int i)
  {
    SharedPreferences prefs = null;
    switch (i) 
    {
      case 1:
        prefs = leftUpPrefs;
        break;
      case 2:
        prefs = leftBottomPrefs;
        break;
      case 4:
        prefs = rightUpPrefs;
        break;
      case 3:
        prefs = rightBottomPrefs;
        break;
    }
    return prefs;
  }

  /**
   * Clears positions 1 to 4; position 5 has no prefs here and is skipped.
   */
  public final void clearAll()
  {
    for (int i = 1; i <= 5; i++) {
      SharedPreferences prefs = getPrefs(i);
      if (prefs == null) {
        continue;
      }
      SharedPreferences.Editor editor = prefs.edit();
      editor.clear();
      editor.commit();
    }
    Log.i("清除所有信息", "清除所有信息");
  }

  public final void saveTire(Tire tire)
  {
	Log.i("testTire", "添加轮胎"+tire.toString());
    // Positions outside 1 to 4 are ignored without error.
    SharedPreferences prefs = getPrefs(tire.getPosition());
    if (prefs != null) {
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("tire_id", tire.getTireId());
      editor.putInt("tire_position", tire.getPosition());
      editor.putFloat("tire_pressure", tire.getPressure());
      editor.putFloat("tire_temperature", tire.getTemperature());
      editor.putInt("tire_unit_pressure", tire.getPressureUnit());
      editor.putInt("tire_unit_temperture", tire.getTemperatureUnit());
      editor.commit();
    }
  }

  public final int findPositionOf(Tire tire)
  {
    String tireId = tire.getTireId();
    for (int i =1; i<=tireOrder.length;i++) {
      SharedPreferences prefs = getPrefs(i);
      if (prefs == null) {
        continue;
      }
      String storedId = prefs.getString("tire_id", "");	  
      if (tireId.equalsIgnoreCase(storedId)) {
        return i;
      }
    }
    return -1;
  }

  public final Tire getTireById(String tireId)//ID,位置,压力，温度，单位温度压力
  {
    // An unknown id gives -1, then null prefs, and so a null tire.
    return readTire(getPrefs(findPositionById(tireId)));
  }

  public final String getTireId(int i)
  {
    // Requires i in 1 to 4; other values give null prefs and a NullPointerException.
    return getPrefs(i).getString("tire_id","");
  }

  public final Tire getTire(int i)
  {
      return readTire(getPrefs(i));
  }

  /**
   * Returns null for an empty slot, an id of "000000", or a tire whose disable alarm flag is set.
   */
  public final Tire getTireIfValid(int i)
  {
    Tire tire = readTire(getPrefs(i));
    if (tire != null)
    {
      if (TextUtils.isEmpty(tire.getTireId()))
        tire = null;
      else if ("000000".equals(tire.getTireId()))
        tire = null;      
      else if(tire.isTireDisableAlarm())
        tire = null;
    }
      return tire;
    
  }
}
