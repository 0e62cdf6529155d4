/*
 * Converts raw bytes from the tyre-pressure device into frames and decoded results, and adds or
 * checks the one-byte checksum on frames. splitFrames turns incoming bytes into hex text, joins
 * any leftover partial frame held in pendingData, and cuts out whole frames that start with "a1"
 * and carry their byte length in the second byte. onReceive then matches each checked frame's
 * command byte against an ordered pattern table to fetch the console's receive definition, fills
 * its units from the frame and, by command name, updates the tyre store, the alarm cache or the
 * app settings before setting an action string on the message. The settings and tyre decoders undo
 * the encoding that TyreCommander applies when sending.
 */
package com.velrotro.tpms.protocol;

import android.util.Log;

import com.velrotro.library.console.bean.Command;
import com.velrotro.library.console.bean.Unit;
import com.velrotro.library.console.bean.XReceiveMessage;
import com.velrotro.library.console.ProtocolAdapter;
import com.velrotro.library.console.center.ConsoleCenter;
import com.velrotro.library.console.util.FrameUtil;
import com.velrotro.library.console.util.HexUtil;
import com.velrotro.tpms.control.MyApplication;
import com.velrotro.tpms.storage.AppSettings;
import com.velrotro.tpms.storage.TireAlarmManager;
import com.velrotro.tpms.storage.TireStore;
import com.velrotro.tpms.tire.Tire;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TPMS 发送与接收协议格式适配<br>
 */
public final class TyreProtocolAdapter implements ProtocolAdapter {
    /**
     * 发送 读取轮胎配置信息
     */
    public static final String TYRE_INFO = "tyre_info";
    public static final String SETTING = "setting";// 设置压力、温度、单位
    /**
     * 校验
     */
    public static final String CHECK_SETTING = "check_setting";
    /**
     * 绑定
     */
    public static final String BOND = "bond";
    /**
     * 发送 读取轮胎详细状态 指令
     */
    public static final String TYRE_INFO_STATUS = "type_status";
    /**
     * 发送 退出绑定配对
     */
    public static final String EXIT_BOND = "exit_bond";
    /**
     * 发送 读取版本号
     */
    public static final String VERSION = "version";
    /**
     * 发送 数据连接测试帧
     */
    public static final String CONNECTION_TEST = "connection_test";

    /**
     * Parallel to commandPatterns: the name at index i is returned when pattern i matches, so both
     * arrays must keep the same order and length.
     */
    private String[] commandNames = {TyreProtocolAdapter.TYRE_INFO, TyreProtocolAdapter.SETTING,
            TyreProtocolAdapter.CHECK_SETTING, TyreProtocolAdapter.BOND, TyreProtocolAdapter.TYRE_INFO_STATUS,
            TyreProtocolAdapter.EXIT_BOND, TyreProtocolAdapter.VERSION, TyreProtocolAdapter.CONNECTION_TEST};
    // 与 commandNames 一一对应的命令字段匹配规则
    private String[] commandPatterns = {"^1.*", "^21.*", "^22.*", "^41.*",
            "^5.*", "^61.*", "^E.*", "^F1.*"};
    /**
     * Receive-side command definitions are looked up through this console; it is read once when
     * the adapter is created.
     */
    private ConsoleCenter console = MyApplication.getConsole();
    private TireAlarmManager alarmManager;
    private AppSettings settings;

    /**
     * Tyres are looked up by id or position and saved here when replies are decoded.
     */
    private TireStore tyreRepository;
    // pending data frame;
    private String pendingData;

    public TyreProtocolAdapter(MyApplication app) {
        this.settings = app.getConfigStore();
        this.tyreRepository = app.getTireStore();
        this.alarmManager = app.getAlarmManager();
    }

    /**
     * 华摄氏温度转换
     *
     * @param tempuratureUnit 华氏温度、摄氏温度
     * @param temperatureValue   需要转换的温度值
     * @return 返回转换后的温度值
     */
    private static int convertTemperature(int tempuratureUnit, int temperatureValue) {
        // Reverses the +40 offset used when sending, so a received 120 gives 80 in either unit; an
        // unknown unit gives 68.
        int temperature = 68;
        switch (tempuratureUnit) {
            case 0:// 摄氏温度
                temperature = temperatureValue - 40;
                break;
            case 1:// 华氏温度
                temperature = temperatureValue - 40;
                break;
        }
        return temperature;
    }

    /**
     * Each unit's bytes, taken from index for size positions, become one lowercase hex string with
     * two digits per byte, so bytes 0x0A and 0x1F give "0a1f"; a unit reaching past the end of the
     * data throws, and the caller's catch absorbs it.
     */
    private static Command fillUnitValues(Command command, long[] dataUnsigned) {
        if (command == null) return null;// 返回命令对象为空.
        List<Unit> units = command.getUnitList();
        // 填充命令单元集合的值并且转化成十六进制字符串
        command.value = dataUnsigned;
        for (Unit unit : units) {
            String key = unit.key;
            Integer index = unit.index, size = unit.size;
            int[] value = new int[size];
            for (int i = index; i < index + size; i++) {
                value[i - index] = (int) dataUnsigned[i];
            }

            StringBuffer sb = new StringBuffer(2);
            for (int m = 0; m < value.length; m++) {
                int temp = value[m];
                // Pads single-digit values so every byte is exactly two hex characters, which the
                // fixed 16-character tyre slices depend on.
                if (temp < 16) {
                    sb.append("0");
                }
                sb.append(Long.toString(temp, 16));
            }
            unit.value = sb.toString();
        }
        return command;
    }

    /**
     * Patterns are tried in table order and the first full match wins, so "54" hits "^5.*" and
     * "E2" hits "^E.*" regardless of case; when nothing matches null is returned, the first
     * cmd.getName() in onReceive then throws, and the inner catch leaves the message without an
     * action.
     */
    private Command findCommand(String cmd) {
        for (int i = 0; i < commandPatterns.length; i++) {
            Pattern pattern = Pattern.compile(commandPatterns[i], Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(cmd);
            boolean result = matcher.matches();
            Log.i("findCommandCmd", "cmd: " + cmd + " cmdKeyArrays[" + i + "]:" + commandNames[i] + " result: " + result);
            if (result) {
                return console.findCommand("receive", commandNames[i]);
            }
        }
        return null;
    }

    /**
     * Expects a map made by parseTyreMap; each cast fails if a key is missing or holds another
     * type.
     */
    private Tire buildTyre(Map<String, Object> tyreMap, boolean isContinuous) {
        // 获取轮胎参数并进行赋值
        int tirePosition = (Integer) tyreMap.get("Tire_Position");
        String tireId = (String) tyreMap.get("Tire_Id");
        boolean[] alarms = (boolean[]) tyreMap.get("Tire_Alarm");
        int tyreAirPressureUnit = (Integer) tyreMap.get("Tire_Unit_Air");
        int tyreTemperatureUnit = (Integer) tyreMap.get("Tire_Unit_Temp");
        float tyreAirPressure = (Float) tyreMap.get("Tire_AirPressure");
        float tyreTemperature = (Float) tyreMap.get("Tire_Tempeature");

        // A tyre with id "000000" is matched by its slot rather than its id, so such tyres at
        // different positions do not overwrite each other.
        boolean isNew = false;
        Tire tyre = null;
        // 默认ID时按位置查找，否则按ID查找
        if ("000000".equals(tireId)) {
            tyre = this.tyreRepository.getTire(tirePosition);
        } else {
            tyre = this.tyreRepository.getTireById(tireId);
        }
        if (tyre == null) {
            tyre = new Tire();
            isNew = true;
        }
        // Every field of a found tyre is overwritten with the reply's values, including its
        // position.
        tyre.setTireId(tireId);
        tyre.setPosition(tirePosition);
        tyre.setPressure(tyreAirPressure);
        tyre.setTemperature(tyreTemperature);
        tyre.setPressureUnit(tyreAirPressureUnit);
        tyre.setTemperatureUnit(tyreTemperatureUnit);
        tyre.setAlarmFlags(alarms);

        // Continuous status replies never add a new tyre to the store; only the full tyre-info
        // read does.
        if (isNew && !isContinuous) {
            this.tyreRepository.saveTire(tyre);// 保存到持久层
        }

        return tyre;
    }

    /**
     * The segment is one tyre's 8 bytes as 16 hex characters: id in characters 0–5, pressure 6–7,
     * temperature 8–9, alarm flags 12–13 and units 14–15, with 10–11 not read.
     */
    private static Map<String, Object> parseTyreMap(int tirePosition, String segment) {
        // 轮胎参数索引常量
        int tireAirPressureFlagIndex = 6, tireTempuratureFlagIndex = 8, tireAlarmIndex = 12, tireUnitIndex = 14;
        Map<String, Object> tyreMap = new HashMap<String, Object>();
        // 轮胎位置、轮胎压力、轮胎温度、报警状态、压力单位、轮胎ID
        int tireAirPressureFlag = Integer.parseInt(
                segment.substring(tireAirPressureFlagIndex, tireAirPressureFlagIndex + 2), 16);
        int tireTemperatureFlag = Integer.parseInt(
                segment.substring(tireTempuratureFlagIndex, tireTempuratureFlagIndex + 2), 16);
        int alarmFlag = Integer.parseInt(segment.substring(tireAlarmIndex, tireAlarmIndex + 2), 16);
        int tireUnitFlag = Integer.parseInt(segment.substring(tireUnitIndex, tireUnitIndex + 2), 16);
        String tireId = segment.substring(0, 6);
        boolean[] alarms = decodeAlarms(alarmFlag);
        // 获取轮胎 气压单位，温度单位
        int tyreAirPressureUnit = HexUtil.getLowTwoBits(tireUnitFlag);
        int tyreTemperatureUnit = HexUtil.getBit(tireUnitFlag, 5);
        float tyreAirPressure = convertPressure(tyreAirPressureUnit, tireAirPressureFlag);
        float tyreTemperature = convertTemperature(tyreTemperatureUnit, tireTemperatureFlag);

        // 填充轮胎参数表
        tyreMap.put("Tire_Position", tirePosition);
        tyreMap.put("Tire_Id", tireId);
        tyreMap.put("Tire_Alarm", alarms);
        tyreMap.put("Tire_Unit_Air", tyreAirPressureUnit);
        tyreMap.put("Tire_Unit_Temp", tyreTemperatureUnit);
        tyreMap.put("Tire_AirPressure", tyreAirPressure);
        tyreMap.put("Tire_Tempeature", tyreTemperature);
        // The raw alarm byte is kept alongside the decoded flags, but buildTyre does not read it.
        tyreMap.put("TIRE_ALARM_INT", alarmFlag);
        return tyreMap;
    }

    /**
     * Does nothing unless the command is the tyre-info reply, which lets onReceive call it for
     * every frame.
     */
    private void handleTyreInfo(Command cmd, XReceiveMessage msg) {
        if (cmd.getName().equalsIgnoreCase(TYRE_INFO)) {// get Info command
            // 开始解析数据
            byte[] data = msg.getSourceData();
            String cmdHex = HexUtil.byteToHex(data[2]);
            // The tyre count is the low hex digit of the command byte, read as decimal: "14" gives
            // 4 tyres; a digit a–f throws and the reply is dropped.
            int tyreCount = Integer.parseInt(cmdHex.substring(cmdHex.length() - 1, cmdHex.length()));

            // 填充数据区单元的Size
            Unit dataUnit = cmd.findTargetUnit("data");
            // The data length depends on the tyre count, so the data unit is resized to 8 bytes
            // per tyre and the checksum unit is moved right after it before the values are filled;
            // 4 tyres give 32 data bytes.
            dataUnit.setSize(tyreCount * 8);
            Unit checkSumUnit = cmd.findTargetUnit("checkSum");
            int dataIndex = dataUnit.getIndex();
            checkSumUnit.setIndex(dataIndex + dataUnit.size);

            // 对象赋值
            cmd = fillUnitValues(cmd, HexUtil.toUnsignedLongs(data));
            // 获取cmd定义的数据区所有的数据
            String allTyreDataString = (String) cmd.findTargetUnit("data").getValue();
            String[] tireDatas = new String[tyreCount];//每一个轮胎的数据
            //强势拆包，分解每一个轮胎的数据
            for (int i = 0; i < tireDatas.length; i++) {
                // Each tyre takes 16 hex characters, so tyre i covers characters 16·i up to
                // 16·(i+1).
                tireDatas[i] = allTyreDataString
                        .substring(i * 16, (i + 1) * 16);
            }
            // 解析轮胎数据
            List<Tire> tyres = new ArrayList<Tire>();
            for (int i = 0; i < tireDatas.length; i++) {
                // 数据顺序到轮胎位置的映射: 0→1, 1→2, 2→4, 3→3
                int tirePosition = -1;
                switch (i) {
                    case 0:
                    case 1: {
                        tirePosition = i + 1;
                        break;
                    }
                    case 2: {
                        tirePosition = 4;
                        break;
                    }
                    case 3: {
                        tirePosition = 3;
                        break;
                    }
                }
                // A fifth or later slot keeps position -1.
                Map<String, Object> tyreMap = parseTyreMap(tirePosition,
                        tireDatas[i]);
                Tire tyre = buildTyre(tyreMap, false);
                tyres.add(tyre);
                // 持久层将读取到的轮胎状态进行保存
                this.tyreRepository.saveTire(tyre);
            }

            // 初始化轮胎告警内存缓存数据
            this.alarmManager.getAlarms().clear();
            this.alarmManager.updateAlarms(tyres);
            msg.setObj(tyres);// 将轮胎列表填充到Message的Obj中
            msg.setAction("com.velrotro.tpms.read_tyre_info.success");
        }
    }

    /**
     * Flag i is bit i of the alarm byte as read by HexUtil.getBit, giving eight flags.
     */
    private static boolean[] decodeAlarms(int alarms) {
        boolean[] tireAlarms = new boolean[8];
        for (int i = 0; i < tireAlarms.length; i++) {
            tireAlarms[i] = HexUtil.getBit(alarms, i) == 1;
        }
        return tireAlarms;
    }

    /**
     * Units 0 and 1 arrive in tenths (25 becomes 2.5) and unit 2 as a whole number; an unknown
     * unit yields 0.
     */
    private static float convertPressure(int airPressureUnit, int airPressureValue) {
        float convertedPressure = 0;
        switch (airPressureUnit) {
            case 0:
                convertedPressure = airPressureValue / 10f;
                break;
            case 1:
                convertedPressure = airPressureValue / 10f;
                break;
            case 2:
                convertedPressure = airPressureValue;
                break;
        }
        return convertedPressure;
    }

    @Override
    public final XReceiveMessage onReceive(XReceiveMessage msg) {
        byte[] data = msg.getSourceData();// get X (source) data;
      /*
      *android 输出16进制数据
      */
        Log.i("528", "Xdata:" + data.toString());
        // The returned string is not used.
        FrameUtil.toHexString(data);
        // 获取返回帧的命令字段
        String cmdHex = HexUtil.byteToHex(data[2]);

        boolean passCheckSum = msg.isPassCheckSum();// 是否通过校验

        try {
            // Frames that fail the checksum are returned unchanged, with no action set.
            if (passCheckSum) {
                Command cmd = findCommand(cmdHex);// find command
                // Each handler below compares the command name, so at most one of them acts on a
                // given frame; any exception inside them ends decoding for this frame only.
                try {
                    // 解析读取轮胎信息
                    handleTyreInfo(cmd, msg);

                    if (cmd.getName().equalsIgnoreCase(SETTING)) {// settings
                        // command
                        cmd = fillUnitValues(cmd, HexUtil.toUnsignedLongs(msg.getSourceData()));
                        Unit tempuratureValueUnit = cmd.findTargetUnit("temperature");
                        Unit airPressureValueUnit = cmd.findTargetUnit("airpressure");
                        Unit unitUnit = cmd.findTargetUnit("unit");

                        // The unit byte carries both units: its low two bits give the pressure
                        // unit and bit 5 the temperature unit.
                        int tempuratureUnit = Integer.parseInt((String) unitUnit.getValue(), 16);
                        int pressureUnit = HexUtil.getLowTwoBits(tempuratureUnit);
                        int pressureValue = Integer.parseInt(
                                (String) airPressureValueUnit.getValue(), 16);
                        int temperatureValue = Integer.parseInt((String) tempuratureValueUnit.getValue(),
                                16);
                        tempuratureUnit = HexUtil.getBit(tempuratureUnit, 5);
                        // 气压转换
                        float convertedPressure = convertPressure(pressureUnit, pressureValue);
                        // 温度转换
                        float convertedTemperature = convertTemperature(tempuratureUnit, temperatureValue);
                        // 保存至App设置
                        this.settings.setPressureUnit(pressureUnit);//压力单位
                        this.settings.setTemperatureUnit(tempuratureUnit);//温度单位
                        // The device's reply replaces the stored recommended pressure and
                        // temperature limit, so the app keeps the values the device actually
                        // accepted.
                        this.settings.saveRecommendPressure(pressureUnit, convertedPressure);
                        this.settings.setTemperatureUplimit(convertedTemperature);
                        msg.setAction("com.velrotro.tpms.setting.success");
                    }
                    // 读取设备的设置值，保存到APP内
                    if (cmd.getName().equalsIgnoreCase(CHECK_SETTING)) {// read
                        // settings
                        // command
                        cmd = fillUnitValues(cmd, HexUtil.toUnsignedLongs(msg.getSourceData()));
                        Unit tempuratureValueUnit = cmd.findTargetUnit("temperature");
                        Unit airPressureValueUnit = cmd.findTargetUnit("airpressure");
                        Unit unitUnit = cmd.findTargetUnit("unit");

                        int tempuratureUnit = Integer.parseInt((String) unitUnit.getValue(), 16);
                        int pressureUnit = HexUtil.getLowTwoBits(tempuratureUnit);
                        int pressureValue = Integer.parseInt(
                                (String) airPressureValueUnit.getValue(), 16);
                        int temperatureValue = Integer.parseInt((String) tempuratureValueUnit.getValue(), 16);

                        tempuratureUnit = HexUtil.getBit(tempuratureUnit, 5);

                        // 气压转换
                        float convertedPressure = convertPressure(pressureUnit, pressureValue);
                        // 温度转换
                        float convertedTemperature = convertTemperature(tempuratureUnit, temperatureValue);
                        /**
                         * 保存至app中
                         */
                        this.settings.setPressureUnit(pressureUnit);
                        this.settings.setTemperatureUnit(tempuratureUnit);
                        this.settings.saveRecommendPressure(pressureUnit, convertedPressure);
                        this.settings.setTemperatureUplimit(convertedTemperature);

                        msg.setAction("com.velrotro.tpms.read_setting.success");
                    }

                    if (cmd.getName().equalsIgnoreCase(BOND)) {
                        cmd = fillUnitValues(cmd, HexUtil.toUnsignedLongs(msg.getSourceData()));
                        msg.setAction("com.velrotro.tpms.bond.success");
                    }

                    if (cmd.getName().equalsIgnoreCase(TYRE_INFO_STATUS)) {// tyre status command
                        byte[] sData = msg.getSourceData();
                        cmd = fillUnitValues(cmd, HexUtil.toUnsignedLongs(sData));

                        // The returned unit is not used.
                        cmd.findTargetUnit("function");
                        String temp = HexUtil.byteToHex(sData[2]);
                        // The tyre position is the low hex digit of the command byte; slots 3 and 4
                        // hold positions 4 and 3, as in the tyre info reply and arg1 below.
                        int tyrePosition = Integer.parseInt(temp.substring(temp.length() - 1, temp.length()));
                        if (tyrePosition == 3 || tyrePosition == 4) {
                            tyrePosition = tyrePosition == 3 ? 4 : 3;
                        }
                        Unit tyreDataUnit = cmd.findTargetUnit("data");
                        // 组织轮胎，保存至轮胎告警内存中
                        Map<String, Object> tyreMap = parseTyreMap(tyrePosition, (String) tyreDataUnit.getValue());
                        Tire tyre = buildTyre(tyreMap, true);
                        this.alarmManager.updateAlarm(tyre);

                        // 命令字段按十进制解析
                        int function = Integer.valueOf(temp).intValue();
                        switch (function) {
                            case 51:
                                msg.arg1 = 1;
                                break;
                            case 52:
                                msg.arg1 = 2;
                                break;
                            case 53:
                                msg.arg1 = 4;
                                break;
                            case 54:
                                msg.arg1 = 3;
                                break;
                            default:
                                msg.arg1 = 0;
                                break;
                        }

                        msg.setObj(tyre);
                        // Codes 51–54 report as multiple; a code of 50 or lower reports as single
                        // and leaves arg1 at 0.
                        msg.setAction(function > 50 ? "com.velrotro.tpms.read_tyre_status.success_multiple"
                                : "com.velrotro.tpms.read_tyre_status.success_single");
                    }

                    if (cmd.getName().equalsIgnoreCase(EXIT_BOND)) {
                        cmd = fillUnitValues(cmd, HexUtil.toUnsignedLongs(msg.getSourceData()));
                        msg.setAction("com.velrotro.tpms.exit_bond.success");
                    }
                    if (cmd.getName().equalsIgnoreCase(VERSION)) {
                        cmd = fillUnitValues(cmd, HexUtil.toUnsignedLongs(msg.getSourceData()));
                        msg.setAction("com.velrotro.tpms.read_version.success");
                    }
                    if (cmd.getName().equalsIgnoreCase(CONNECTION_TEST)) {
                        cmd = fillUnitValues(cmd, HexUtil.toUnsignedLongs(msg.getSourceData()));
                        msg.setAction("com.velrotro.tpms.connection_test.success");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Dropping the pending text means the next splitFrames call no longer joins the old partial
     * frame.
     */
    public final void resetBuffer() {
        this.pendingData = null;
    }

    /**
     * The sum covers every byte, the last slot included, before that slot is overwritten, so it
     * matches verifyChecksum only when the last byte is 0 on entry.
     */
    @Override
    public final byte[] addChecksum(byte[] src) {
        int checksum = 0;
        for (byte b : src) {
            checksum += b;
        }
        // Keeps the low 8 bits of the sum: 0xA1, 0x04, 0x10, 0x00 add to 181, stored as the byte
        // 0xB5.
        byte cs = (byte) checksum;
        src[src.length - 1] = cs;
        return src;
    }

    @Override
    public final ArrayList<byte[]> splitFrames(byte[] data) {
        ArrayList<byte[]> result = null;
        try {
            String source = FrameUtil.toHexString(data);
            ArrayList<String> groups = new ArrayList<String>();
            String aStartFlag = "a1";
            int aStartFlagIndex;

            // Leftover text from the previous call goes in front of the new data, so a frame split
            // across two reads is rebuilt here.
            if (this.pendingData != null && this.pendingData.length() > 0) {
                source = new StringBuffer().append(this.pendingData)
                        .append(source).toString();
                this.pendingData = null;
            }

            while ((aStartFlagIndex = source
                    .indexOf(aStartFlag, 0)) >= 0) {
                // With fewer than 4 characters from the head on, the length byte has not arrived
                // yet.
                if (source.length() - aStartFlagIndex < 4) {
                    // The whole remaining text, including any bytes before the head, is kept for
                    // the next call.
                    this.pendingData = source;
                    break;
                }
                // Bytes before the head are dropped, so the length is always read from characters
                // 2–3 of the head.
                if (aStartFlagIndex > 0) {
                    source = source.substring(aStartFlagIndex, source.length());
                }
                String subSizeFlag = source.substring(2, 4);
                // The length byte counts whole bytes of the frame from its head, so "a104" means 4
                // bytes, or 8 hex characters.
                int subSize = Integer.parseInt(subSizeFlag, 16) * 2;
                System.out.println("subSize: " + subSize);
                // A length of 0 is no frame: its head is skipped and the search goes on.
                if (subSize <= 0) {
                    source = source.substring(2);
                    continue;
                }
                // A short frame is kept as pending. Setting source to empty ends the loop.
                if (source.length() < subSize) {
                    this.pendingData = source;
                    source = "";
                    continue;
                }
                // Each complete frame is cut off the front, and the loop then searches the rest
                // for the next head.
                String command = source.substring(0, subSize);
                groups.add(command);
                source = source.substring(subSize, source.length());
            }

            result = new ArrayList<byte[]>();
            for (String str : groups) {
                byte[] subCommand = HexUtil.hexStringToBytes(str);
                result.add(subCommand);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // After an error the partial text is discarded, and the caller gets null unless the
            // result list was already built.
            this.pendingData = null;
        }
        return result;

    }

    /**
     * Adds every byte except the last and compares the low 8 bits with the last byte; an empty
     * array throws.
     */
    @Override
    public final boolean verifyChecksum(byte[] src) {
        int checksum = 0;
        byte cs = src[src.length - 1];
        for (int i = 0; i < src.length - 1; i++) {
            checksum += src[i];
        }
        return cs == (byte) checksum;
    }

    @Override
    public final byte[] wrapOutgoing(byte[] src) {
        // Frames are sent exactly as built, with no added framing.
        return src;
    }

    @Override
    public final byte[] unwrapIncoming(byte[] dest) {
        // Incoming bytes are passed on unchanged, so splitFrames sees the raw device data.
        return dest;
    }

}
