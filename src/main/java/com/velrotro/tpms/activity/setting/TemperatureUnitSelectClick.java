/*
 * Switches the temperature unit between Celsius and Fahrenheit. Picking the unit that is not
 * already checked swaps the check marks, sets tempUnitIndex (0 for Celsius, 1 for Fahrenheit) and
 * converts the stored upper limit into the new unit. Clicking the unit already checked changes
 * nothing, but the index is still stored and the settings are sent.
 */
package com.velrotro.tpms.activity.setting;

import android.view.View;

import com.velrotro.tpms.R;
import com.velrotro.tpms.storage.AppSettings;

final class TemperatureUnitSelectClick implements View.OnClickListener {
	final TemperatureUnitActivity activity;
	
	TemperatureUnitSelectClick(TemperatureUnitActivity activity) {
		this.activity = activity;
	}
	
  @Override
  public final void onClick(View v) {
      switch (v.getId()) {
          case R.id.layoutC: 
              if (!activity.celsiusChecked) {
                  activity.celsiusCheckBox.setButtonDrawable(R.drawable.gou);
                  activity.fahrenheitCheckBox.setButtonDrawable(R.drawable.gou_blank);
                  activity.celsiusChecked = true;
                  activity.fahrenheitChecked = false;
                  activity.tempUnitIndex = 0;
                  //摄氏度回读值：华转摄
                  int celsius = (int) activity.settingsManager.getTemperatureUplimit();
                  celsius = AppSettings.getInstance().convertFahrenheitToCelsius(celsius);
                  activity.settingsManager.setTemperatureUplimit(celsius);
              }
              break;
              
          case R.id.layoutF:
              if (!activity.fahrenheitChecked) {
                  activity.celsiusCheckBox.setButtonDrawable(R.drawable.gou_blank);
                  activity.fahrenheitCheckBox.setButtonDrawable(R.drawable.gou);
                  activity.celsiusChecked = false;
                  activity.fahrenheitChecked = true;
                  activity.tempUnitIndex = 1;
                  //华氏度回读值：摄转华
                  int fahrenheit = (int) activity.settingsManager.getTemperatureUplimit();
                  fahrenheit = AppSettings.getInstance().convertCelsiusToFahrenheit(fahrenheit);
                  activity.settingsManager.setTemperatureUplimit(fahrenheit);
              }
              break;
      }
      // Runs for every click, including an id not listed above, so the current index is always
      // re-saved and sent.
      activity.settingsManager.setTemperatureUnit(activity.tempUnitIndex);
      activity.receiverHelper.sendSettings();
  }
}
