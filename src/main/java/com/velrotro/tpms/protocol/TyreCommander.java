/*
 * Builds outgoing command frames for the tyre-pressure device and hands them to the shared
 * console. Each request method fills an XSendMessage with a command type from TyreProtocolAdapter,
 * a protocol length, a checksum flag and, for some commands, a data map, and then passes it to
 * send. The constructor creates the protocol adapter and registers it with XDataMessage, so the
 * adapter is in place before any frame is built or parsed. The only state held between calls is
 * the settings store read by sendSetting and the adapter whose partial-frame buffer
 * resetProtocolBuffer clears.
 */
package com.velrotro.tpms.protocol;

import android.util.Log;

import com.velrotro.library.console.bean.XDataMessage;
import com.velrotro.library.console.bean.XSendMessage;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.resource.TpmsResources;
import com.velrotro.tpms.storage.AppSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装终端与设备交互所发送的帧命令<br>
 */

public final class TyreCommander {
    /**
     * Created here and shared with XDataMessage, so the partial-frame buffer cleared by
     * resetProtocolBuffer is the one used when replies are split.
     */
    private TyreProtocolAdapter adapter;
    /**
     * Read once when the object is created; if the console is null then, every send is silently
     * dropped.
     */
    private ConsoleCenter console = MyApplication.getConsole();
    private AppSettings settings;

    /**
     * Registering the adapter here means creating a second commander replaces the adapter used by
     * XDataMessage.
     */
    public TyreCommander(MyApplication app) {
        this.settings = app.getConfigStore();
        this.adapter = new TyreProtocolAdapter(app);
        XDataMessage.setProtocolAdapter(this.adapter);
    }

    /**
     * Frames reach the device only when a console exists and TpmsResources.enabled is false;
     * otherwise the message is built and discarded.
     */
    private void send(XSendMessage message) {
        if (console != null && !TpmsResources.enabled) {
            console.send(message);
        }
    }

    /**
     * 发送读取轮胎配置信息命令<br>
     */
    public final void requestTyreInfo() {
        // 构造读取轮胎信息命令
        XSendMessage msg = new XSendMessage();
        msg.setType(TyreProtocolAdapter.TYRE_INFO);//设置消息类型
        msg.setProtocolLength(4);//设置消息协议长度
        msg.setCheckSum(true);//设置校验和
        send(msg);
    }

    /**
     * 发送 读取轮胎心跳包
     * <br>
     */
    public final void requestTyreStatus(int tyrePostion) {
        // 构造读取轮胎心跳包的命令
        XSendMessage msg = new XSendMessage();
        msg.setType(TyreProtocolAdapter.TYRE_INFO_STATUS);
        msg.setProtocolLength(4);
        msg.setCheckSum(true);
        // Swaps positions 3 and 4 to slots 4 and 3, matching the slot-to-position map used on
        // replies; a position outside 1–4 stays 0, so the function code becomes "50".
        int postionControl = 0;
        switch (tyrePostion) {
            case 1:
                postionControl = 1;
                break;
            case 2:
                postionControl = 2;
                break;
            case 3:
                postionControl = 4;
                break;
            case 4:
                postionControl = 3;
                break;
        }
        Map<String, String> dataPicket = new HashMap<String, String>();
        // For tyre position 3 the code is "5" + 4 = "54", which the reply handler maps back to
        // arg1 = 3.
        dataPicket.put("function", "5" + postionControl);//数据区的命令
        msg.setDataPicket(dataPicket);
        send(msg);
    }

    /**
     * 发送压力、温度、单位设置命令<br>
     */
    public final void sendSetting() {
        // 压力/温度/单位设置命令
        int unit, pressureUnit, tempuratureUnit, pressureValue, temperatureValue;

        // 获取App设置的压力单位
        pressureUnit = settings.getPressureUnit();
        // 获取 App 设置的压力值
        float recommendPressureValue = settings.getRecommendPressure(pressureUnit);
        //获取报警温度
        int temperatureUplimit = (int) settings.getTemperatureUplimit();
        // 获取温度单位
        tempuratureUnit = settings.getTemperatureUnit();

        // 限定到设备允许范围内的值，原值保留用于日志
        float limitedPressure = recommendPressureValue;
        int limitedTemperature = temperatureUplimit;

        // Stays -1 when the pressure unit is not 0, 1 or 2, and is then sent as it is.
        pressureValue = -1;
        // Units 0 and 1 share the range 1.5–4.8 and are sent in tenths; unit 2 is clamped to 22–70
        // and sent as a whole number.
        switch (pressureUnit) {
            case 0:
                if (limitedPressure < 1.5f) {
                    limitedPressure = 1.5f;// 最小值
                } else if (limitedPressure > 4.8f) {
                    limitedPressure = 4.8f;// 最大值
                }
                // The cast truncates, so a stored 2.5 becomes 25, while 5.0 is first clamped to
                // 4.8 and becomes 48.
                pressureValue = (int) (limitedPressure * 10);
                break;
            case 1:
                if (limitedPressure < 1.5f) {
                    limitedPressure = 1.5f;
                } else if (limitedPressure > 4.8f) {
                    limitedPressure = 4.8f;
                }
                pressureValue = (int) (limitedPressure * 10);
                break;
            case 2:
                if (limitedPressure < 22) {
                    limitedPressure = 22;
                } else if (limitedPressure > 70) {
                    limitedPressure = 70;
                }
                // The fraction is dropped here, so 35.9 is sent as 35.
                pressureValue = (int) limitedPressure;
                break;
        }

        // Used only when the temperature unit is neither 0 nor 1; the matching decoder returns the
        // same 68 for an unknown unit.
        temperatureValue = 68;
        switch (tempuratureUnit) {
            case 0:// 摄氏温度
                if (limitedTemperature < -40) {
                    limitedTemperature = -40;
                } else if (limitedTemperature > 99) {
                    limitedTemperature = 99;
                }
                // The device takes temperature with a +40 offset, so 80 is sent as 120 and the
                // floor of -40 as 0; TyreProtocolAdapter.convertTemperature subtracts the same 40.
                temperatureValue = limitedTemperature + 40;
                break;
            case 1:// 华氏温度
                if (limitedTemperature < -40) {
                    limitedTemperature = -40;
                } else if (limitedTemperature > 210) {
                    limitedTemperature = 210;
                }
                temperatureValue = limitedTemperature + 40;
                break;
        }

        // Pressure unit in the low two bits, temperature unit shifted up by two: temperature unit
        // 1 with pressure unit 2 gives 4 + 2 = 6, sent as the hex string "6".
        unit = tempuratureUnit << 2;
        unit += pressureUnit;
        // 构造压力/温度/单位设置命令
        XSendMessage msg = new XSendMessage();// 创建发送消息
        msg.setType(TyreProtocolAdapter.SETTING);// 设置消息类型
        msg.setProtocolLength(7);// 设置消息协议内容长度
        msg.setCheckSum(true);// 设置校验和
        Map<String, Object> dataPicket = new HashMap<String, Object>();
        dataPicket.put("airpressure", pressureValue);// 压力值
        dataPicket.put("temperature", temperatureValue);// 温度值
        dataPicket.put("unit", Integer.toHexString(unit));// 单位集合(低二位-压力单位、第三,四位-温度单位)
        msg.setDataPicket(dataPicket);
        send(msg);
        // Both logs print the stored values before clamping, not the values put in the frame.
        Log.i("sendTempValue", "温度单位" + tempuratureUnit + "\n温度值" + temperatureUplimit);
        Log.i("sendPressureValue", "压力单位" + pressureUnit + "\n从保存出来的压力值" + recommendPressureValue);

    }

    /**
     * 读取胎压、温度、单位设置命令<br>
     */
    public final void checkSetting() {
        XSendMessage msg = new XSendMessage();// 创建发送消息
        msg.setType(TyreProtocolAdapter.CHECK_SETTING);// 设置消息类型
        msg.setProtocolLength(4);// 设置消息协议内容长度
        msg.setCheckSum(true);// 设置校验和
        send(msg);
    }

    /**
     * 绑定设备命令
     */
    public final void bond() {
        XSendMessage msg = new XSendMessage();
        msg.setType(TyreProtocolAdapter.BOND);
        msg.setProtocolLength(4);
        msg.setCheckSum(true);
        send(msg);
    }

    /**
     * 退出绑定
     */
    public final void exitBond() {
        // exit bond command
        XSendMessage msg = new XSendMessage();
        msg.setType(TyreProtocolAdapter.EXIT_BOND);
        msg.setProtocolLength(4);
        msg.setCheckSum(true);
        send(msg);
    }

    /**
     * read system version
     */
    public final void requestVersion() {
        // send read version command
        XSendMessage msg = new XSendMessage();
        msg.setType(TyreProtocolAdapter.VERSION);
        msg.setProtocolLength(4);
        msg.setCheckSum(true);
        Map<String, String> dataPicket = new HashMap<String, String>();
        // The data-area function code for this request is the fixed value "E2", which the receive
        // pattern "^E.*" also matches on the reply.
        dataPicket.put("function", "E2");
        msg.setDataPicket(dataPicket);
        send(msg);
    }

    /**
     * 发送数据连接测试帧<br>
     */
    public final void testConnection() {
        XSendMessage msg = new XSendMessage();
        msg.setType(TyreProtocolAdapter.CONNECTION_TEST);
        msg.setProtocolLength(4);
        msg.setCheckSum(true);
        send(msg);
    }

    /**
     * 重置断包会话<br>
     */
    public final void resetProtocolBuffer() {
        // Drops any incomplete frame held by the adapter, so the next bytes received are searched
        // for a fresh frame head.
        this.adapter.resetBuffer();
    }

}
