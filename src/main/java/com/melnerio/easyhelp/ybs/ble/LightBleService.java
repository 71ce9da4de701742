/*
 * Keeps one shared link to an ambient light over Bluetooth Low Energy through EasyBLE, sends it
 * framed commands and passes the status it reports to a LightCallBack. getInstance builds the
 * object and its connection settings, and bleInit then reuses a ready connection, connects
 * directly or starts a scan whose matching result connects. A connection turns on notifications,
 * and the enable event triggers readDevInfo. The replies arrive in onCharacteristicChanged, which
 * routes them by function code to the parsers and on to the callback. The fields connect, address,
 * dto and reConning are shared between these event handlers, the background threads and the public
 * command methods.
 */
package com.melnerio.easyhelp.ybs.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.HexUtil;
import cn.hutool.core.util.StrUtil;
import cn.wandersnail.commons.util.ToastUtils;

import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.ble.Connection;
import com.melnerio.easyhelp.ble.ConnectionConfiguration;
import com.melnerio.easyhelp.ble.ConnectionState;
import com.melnerio.easyhelp.ble.Device;
import com.melnerio.easyhelp.ble.EasyBLE;
import com.melnerio.easyhelp.ble.EventObserver;
import com.melnerio.easyhelp.ble.Request;
import com.melnerio.easyhelp.ble.RequestBuilderFactory;
import com.melnerio.easyhelp.ble.WriteCharacteristicBuilder;
import com.melnerio.easyhelp.ble.WriteOptions;
import com.melnerio.easyhelp.ble.callback.ScanListener;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.db.ColorBeanUtils;
import com.melnerio.easyhelp.ybs.dto.light.LightMsgDTO;
import com.melnerio.easyhelp.ybs.enums.LightAreaEnum;
import com.melnerio.easyhelp.ybs.enums.LightModeEnum;
import com.melnerio.easyhelp.ybs.utils.BleMsgUtil;
import com.melnerio.easyhelp.ybs.water.LightWaterEnum;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

/**
 * 氛围灯信息获取服务
 **/
public class LightBleService extends ColorBeanUtils implements EventObserver {
    private final static String TAG = "LightBleService";
    /**
     * Single shared instance created by getInstance; it is the one registered as an EasyBLE
     * observer.
     */
    private static LightBleService lightBleService;
    private Context context;
    private BoutBean boutBean;
    private Connection connect;
    /**
     * Matched as substrings of the device name with StrUtil.containsAny, so any name containing
     * one of these counts as a light.
     */
    private static final String[] LIGHT_NAMES = {"YX_", "yx_","Lexus Ambient Light"};
    private String address;
    private LightCallBack lightCallBack;
    /**
     * Last parsed full status, mutated in place by handleMsg; setColor reads the other zone's
     * color from it.
     */
    private final LightMsgDTO dto = new LightMsgDTO();
    private static final String COLOR_HEAD = "#";
    /**
     * One-shot flag set by reconnectLight and cleared by the next DISCONNECTED event for the
     * stored address, which then reconnects instead of reporting disConn.
     */
    private boolean reConning;
    private ConnectionConfiguration config;


    private LightBleService(Context context) {
        super(context);
        this.context = context.getApplicationContext();
    }

    public void setLightCallBack(LightCallBack lightCallBack) {
        this.lightCallBack = lightCallBack;
    }

    /**
     * Double-checked locking creates the instance once; boutBean is only checked for null on that
     * first creation and is not stored. The callback is replaced on every call, so the latest
     * caller receives all events.
     */
    public static LightBleService getInstance(Context context, BoutBean boutBean, LightCallBack lightCallBack) throws Exception {
        if (lightBleService == null) {
            synchronized (LightBleService.class) {
                if (lightBleService == null) {
                    if (boutBean != null) {
                        lightBleService = new LightBleService(context);
                        lightBleService.configInit();
                    } else {
                        throw new Exception("蓝牙初始化失败");
                    }
                }
            }
        }
        lightBleService.setLightCallBack(lightCallBack);
        return lightBleService;
    }

    private void configInit() {
        //初始化配置
        config = new ConnectionConfiguration();
        config.setConnectTimeoutMillis(4000);
        config.setRequestTimeoutMillis(2000);
        config.setTryReconnectMaxTimes(2);
        config.setAutoReconnect(false);
        EasyBLE easyBLE = EasyBLE.getInstance();
        easyBLE.setLogEnabled(false);
    }

    /**
     * 灯光蓝牙初始化
     *
     * @return 是否已有可用连接
     */
    public boolean bleInit(BoutBean boutBean) {
        try {
            // Unregistering first keeps the observer registered at most once across repeated
            // bleInit calls; any exception from EasyBLE here is swallowed.
            if (EasyBLE.getInstance().isObserverRegistered(this)) {
                EasyBLE.getInstance().unregisterObserver(this);
            }
            EasyBLE.getInstance().registerObserver(this);
        } catch (Exception ignored) {

        }
        // The stored address filters scan results and disconnect events, and it is what sendData
        // falls back to when it looks up a connection.
        address = boutBean.getAddress();
        EasyBLE easyBLE = EasyBLE.getInstance();
        // When EasyBLE is not initialized or Bluetooth is off, nothing is started and the result
        // depends only on whatever connection was already held.
        if (EasyBLE.getInstance().isInitialized()) {
            Log.e("22", "===========isBluetoothOn========" + EasyBLE.getInstance().isBluetoothOn());
            if (EasyBLE.getInstance().isBluetoothOn()) {
                Log.d(TAG, "bleInit: 蓝牙已打开，正在进行连接");
                Log.e(TAG, "===========isScanning========" + EasyBLE.getInstance().isScanning());
                Log.e(TAG, "===========address========" + address);
                if (StrUtil.isNotEmpty(address)) {
                    String name = boutBean.getName();
                    Log.d(TAG, "bleInit: 连接设备名：" + name);
                    // A stored name that looks like a light means the address can be used
                    // directly; any other name falls through to a fresh scan.
                    if (StrUtil.containsAny(name, LIGHT_NAMES)) {
                        //是氛围灯名称格式的名字
                        Connection connection = easyBLE.getConnection(address);
                        if (connection != null) {
                            //连接不为空 判断连接状态
                            if (connection.getConnectionState() != ConnectionState.SERVICE_DISCOVERED) {
                                //不是已连接状态 发起连接
                                connectBle(address);
                            } else {
                                //已连接
                                connect = connection;
                                // Only this branch sets connect synchronously, so bleInit returns
                                // true only for an already ready connection or one held from
                                // earlier.
                                readDevInfo();
                            }
                        } else {
                            //连接为空发起连接
                            connectBle(address);
                        }
                    } else {
                        // All connections are dropped before scanning; onScanResult connects only
                        // when a scanned device has a light name and the stored address.
                        easyBLE.disconnectAllConnections();
                        connect = null;
                        if (easyBLE.isScanning()) {
                            easyBLE.stopScan();
                        }
                        EasyBLE.getInstance().addScanListener(scanListener);
                        easyBLE.startScan();
                    }

                } else {
                    if (easyBLE.isScanning()) {
                        easyBLE.stopScan();
                    }
                    EasyBLE.getInstance().addScanListener(scanListener);
                    easyBLE.startScan();
                }
            }
        }
        // connectBle assigns connect later on a background thread, so a connection started by this
        // call is not reflected in the return value.
        return connect != null;
    }

    /**
     * 开起连接
     */
    private void connectBle(String address) {
        // The dialog opened here is closed in onNotificationChanged once the notification request
        // completes.
        lightCallBack.openDialog();
        ThreadUtil.runOnBackThread(() -> {
            EasyBLE.getInstance().stopScan();
            EasyBLE.getInstance().setIgnoreDevMac(address);
            // Dropping every existing connection first means at most one device is held by this
            // service at a time.
            disConnectBleState();
            connect = EasyBLE.getInstance().connect(address, config);
            RequestBuilderFactory requestBuilderFactory = new RequestBuilderFactory();
            // Turns on notifications for characteristic ffb2; the device's status replies arrive
            // through onCharacteristicChanged, and the completed request reaches
            // onNotificationChanged.
            requestBuilderFactory.getSetNotificationBuilder(UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
                    true)
                    .build().execute(connect);
        });
    }

    /**
     * 扫描回调
     */
    private final ScanListener scanListener = new ScanListener() {
        @Override
        public void onScanStart() {
            Log.d(TAG, "onScanStart: 开始扫描");
        }

        @Override
        public void onScanStop() {
            Log.d(TAG, "onScanStop: 停止扫描");
        }

        @Override
        public void onScanResult(Device device, boolean isConnectedBySys) {
            String address = device.getAddress();
            String name = device.getName();
            Log.d(TAG, "onScanResult: 扫描到设备名：" + name);
            if (StrUtil.containsAny(name, LIGHT_NAMES)) {
                Log.e(TAG, "onScanResult: 开始连接" + name);
                //扫到的设备名称是灯光名称 判断地址
                if (Objects.equals(LightBleService.this.address, address)) {
                    connectBle(address);
                }

            }
        }

        @Override
        public void onScanError(int errorCode, String errorMsg) {
            Log.e(TAG, "onScanError: 扫描出现错误，errorMsg = " + errorMsg);
            if (errorCode == 2) {
                Log.e(TAG, "onScanError: 扫描失败");
            }

        }


    };

    private void disConnectBleState() {
        EasyBLE.getInstance().disconnectAllConnections();
    }


    /**
     * 发送数据
     */
    private synchronized boolean sendData(byte[] bytes) {
        // The connection is fetched by address when none is held or the held one is not ready. A
        // true result only means a ready connection was found and the write was executed.
        if (connect == null || connect.getConnectionState() != ConnectionState.SERVICE_DISCOVERED) {
            connect = EasyBLE.getInstance().getConnection(address);
            if (connect == null || connect.getConnectionState() != ConnectionState.SERVICE_DISCOVERED) {
                ToastUtils.showShort("设备未连接");
                return false;
            }
        }
        RequestBuilderFactory factory = new RequestBuilderFactory();
        WriteCharacteristicBuilder builder = factory.getWriteCharacteristicBuilder(UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb"),
                bytes
        );
        // Each packet is the MTU minus the 3-byte ATT header, for example 20 bytes with the
        // default MTU of 23, and commands longer than that are split with 5 ms between packets.
        WriteOptions writeOptions = new WriteOptions.Builder()
                .setPackageSize(connect.getMtu() - 3)
                .setPackageWriteDelayMillis(5)
                .setRequestWriteDelayMillis(10)
                .setWaitWriteResult(true)
                .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                .build();
        builder.setWriteOptions(writeOptions);
        builder.build().execute(connect);
        Log.e(TAG, "sendData: 发送数据成功，数据内容：" + Arrays.toString(bytes));
        return true;
    }


    @Override
    public void onCharacteristicWrite(Request request, byte[] value) {
        EventObserver.super.onCharacteristicWrite(request, value);
        Log.d(TAG, "onCharacteristicWrite: 写入数据" + Arrays.toString(value));
    }

    @Override
    public void onCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
        EventObserver.super.onCharacteristicChanged(device, service, characteristic, value);
        Log.d(TAG, "onCharacteristicChanged: 接收到设备发送的消息, value = " + Arrays.toString(value));
        // Byte 2 of every reply is the function code: 0 carries the full light status and 1
        // carries the flow mode, direction, speed, LED count and welcome state; other codes are
        // ignored.
        if (value == null || value.length < 3) {
            return;
        }
        int functionCode = value[2];
        switch (functionCode) {
            case 0:
                handleMsg(value);
                break;
            case 1:
                handlePhantomAndSubjectVerbFormMsg(value);
                break;
            default:
                break;
        }
    }

    /**
     * 处理幻彩模式和主动式状态消息
     */
    private void handlePhantomAndSubjectVerbFormMsg(byte[] value) {
        Log.e(TAG, "处理幻彩模式及主动式状态消息");
        // Layout: byte 3 is the flow mode, byte 4 holds the direction in the high nibble and the
        // speed in the low nibble, byte 5 is the LED count and bit 0 of byte 6 is the welcome
        // switch.
        if (value.length < 7) {
            return;
        }
        // Padding to two uppercase hex digits and parsing back in base 16 gives the mode number;
        // for example 0x0A gives "0A", then 10.
        String hexString = HexUtil.toHex(value[3]).toUpperCase();
        if (hexString.length() == 1) {
            hexString = "0" + HexUtil.toHex(value[3]).toUpperCase();
        }
        // Example for byte 4 = 0x35: the bits are "00110101", the high half "0011" contains a 1 so
        // direction is false, and the low half "0101" gives speed 5.
        String info = byteToBinaryString(value[4]);
        //高4位 方向，低4位 速度
        boolean direction = !StrUtil.subPre(info, 4).contains("1");  //true 正向 false 反向
        String speed = CharSequenceUtil.subSufByLength(info, 4);//速度
        int speedNum = Integer.parseInt(speed, 2);
        int ledNum = byteToInt(value[5]);

        String welcome = byteToBinaryString(value[6]);
        // Index 7 of the 8-character bit string is the least significant bit.
        char welcomeSwitch = welcome.charAt(7);
        lightCallBack.setLedNum(ledNum);
        lightCallBack.setWelcomeSwitchStatus(welcomeSwitch == '1');
        lightCallBack.setDirectionSpeed(direction, speedNum);

        LightWaterEnum lightWaterEnum;
        try {
            // An unknown mode makes find return null, and requireNonNull then throws; the
            // exception is swallowed, so setFlowMode is simply not called.
            lightWaterEnum = LightWaterEnum.find(Integer.parseInt(hexString, 16));
            lightCallBack.setFlowMode(Objects.requireNonNull(lightWaterEnum).getDesc());
        } catch (Exception ignored) {

        }
    }


    /**
     * 处理消息
     */
    private void handleMsg(byte[] value) {
        // Status layout used below: bytes 3 and 4 are the up brightness and mode, bytes 5 to 7 the
        // down RGB, bytes 8 and 9 the down brightness and mode, bytes 10 to 12 the up RGB, byte 13
        // the on/off switch and byte 14 the mic sensitivity.
        if (value.length < 15) {
            return;
        }
        int[] ints = BleMsgUtil.bytesToInts(value);
        if (ints == null || ints.length < 15) {
            return;
        }
        Log.e(TAG, "开始处理消息handleMsg: " + Arrays.toString(ints));
        // The same dto instance is passed to the callback every time, so a receiver that keeps it
        // will see it change with the next status message.
        dto.setUpBrightness(ints[3])
                .setUpMode(ints[4])
                .setUpColor(getColorFormMsg(value[10], value[11], value[12]))
                .setDownBrightness(ints[8])
                .setDownMode(ints[9])
                .setDownColor(getColorFormMsg(value[5], value[6], value[7]))
                .setLightSwitch(ints[13] == 1)
                .setMicSen(ints[14])

        ;
        lightCallBack.handleMsg(dto);
    }


    private String getColorFormMsg(byte red, byte green, byte blue) {
        // The result must split into three 2-character parts after the "#" for tranStrColor to
        // read it back.
        return COLOR_HEAD + BleMsgUtil.bytesToStr(red)
                + BleMsgUtil.bytesToStr(green)
                + BleMsgUtil.bytesToStr(blue);
    }


    @Override
    public void onNotificationChanged(Request request, boolean enabled) {
        EventObserver.super.onNotificationChanged(request, enabled);
        Log.e(TAG, "onNotificationChanged: 氛围灯通知状态变化");
        lightCallBack.closeDialog();
        if (enabled) {
            // The 300 ms pause comes before the first status request on a fresh connection.
            ThreadUtil.runOnBackThread(() -> {
                cn.hutool.core.thread.ThreadUtil.sleep(300L);
                readDevInfo();
            });
        }

    }

    @Override
    public void onConnectionStateChanged(Device device) {
        EventObserver.super.onConnectionStateChanged(device);
        Log.e(TAG, StrUtil.format("onConnectionStateChanged: {}连接状态变化，值为：{}", device.getName(), device.getConnectionState()));
        // Only disconnects of the stored address are handled; a pending reConning causes one
        // reconnect attempt after 2 seconds, and otherwise the callback is told about the
        // disconnect.
        if (device.getConnectionState().equals(ConnectionState.DISCONNECTED)) {
            if (device.getAddress().equals(address)) {
                if (reConning) {
                    reConning = false;
                    lightCallBack.openDialog();
                    ThreadUtil.runOnBackThread(() -> {
                        cn.hutool.core.thread.ThreadUtil.sleep(2000L);
                        connectBle(address);
                    });
                } else {
                    lightCallBack.disConn();
                }
            }
        }
    }

    @Override
    public void onConnectTimeout(Device device, int failType) {
        EventObserver.super.onConnectTimeout(device, failType);
        Log.e(TAG, StrUtil.format("onConnectFailed: {}连接超时，设备连接状态为：{}，failType值为：{}", device.getName(), device.getConnectionState(), failType));
        // Only failType 1 is reported to the callback; other values are just logged.
        if (failType == 1) {
            lightCallBack.connTimeOut();
        }
    }

    /**
     * 设备是否开启通知
     */
    public boolean isNotifyEnable() {
        // Reads the state of the same ffb0/ffb2 notification that connectBle turns on, using the
        // currently held connection.
        return connect.isNotificationOrIndicationEnabled(UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"));
    }

    /**
     * 注销监听并清除回调
     */
    public void unregisterObserver() {
        EasyBLE.getInstance().unregisterObserver(this);
        // Clears the callback on the shared instance, so the next getInstance call must supply a
        // new one.
        lightBleService.setLightCallBack(null);
    }


    /**
     * 获取写入数据
     */
    private byte[] getWriteData(int type, int[] data) {
        // Frame: 0x55, a length byte equal to the data count plus one for the type byte, the type,
        // the data, a checksum, then 0xAA. Example: powerUp (type 5, data {1}) gives 55 02 05 01
        // F7 AA.
        int dataLen = 1;
        if (data != null && data.length > 0) {
            //有数据
            dataLen += data.length;
        }
        byte[] result = new byte[dataLen + 4];
        result[0] = (byte) 0x55;
        result[1] = (byte) dataLen;
        result[2] = (byte) type;
        if (data != null && data.length > 0) {
            // Fills indices 3 up to length-3, exactly one slot per data value; each int is
            // truncated to its low byte.
            for (int i = 3; i < result.length - 2; i++) {
                result[i] = (byte) data[i - 3];
            }
        }
        result[result.length - 2] = calcCs(result);
        result[result.length - 1] = (byte) 0xAA;
        return result;
    }

    /**
     * 计算校验和
     */
    private byte calcCs(byte[] data) {
        int sum = 0;
        // Sums the length, type and data bytes while skipping the header, checksum and tail.
        // Signed bytes do not change the low 8 bits of the sum, and its complement is taken.
        // Example: 02+05+01 = 8, and ~8 & 0xFF = 0xF7.
        for (int i = 1; i < data.length - 2; i++) {
            sum += data[i];
        }
        int result = (~sum) & 0xFF;
        return (byte) (result);
    }

    /**
     * 读取设备信息
     */
    public void readDevInfo() {
        Log.e(TAG, "readDevInfo: 读取了信息");
        // The type 0 request asks for the full status (reply code 0), and 200 ms later type 1 asks
        // for the flow and welcome status (reply code 1).
        sendData(getWriteData(0, null));
        cn.hutool.core.thread.ThreadUtil.execAsync(() -> {
            cn.hutool.core.thread.ThreadUtil.sleep(200L);
            //获取幻彩动画模式和主动式状态值
            getPhantomAndSubjectVerbFormMsg();
        });
    }

    /**
     * 开灯
     */
    public boolean powerUp() {
        return sendData(getWriteData(5, new int[]{1}));
    }

    /**
     * 关灯
     */
    public boolean shutdown() {
        return sendData(getWriteData(5, new int[]{0}));
    }

    /**
     * 设置颜色
     */
    public boolean setColor(String newColor, LightAreaEnum lightAreaEnum) {
        // A color without "#" or a null area is rejected without sending anything.
        if (StrUtil.contains(newColor, COLOR_HEAD) && lightAreaEnum != null) {
            // Payload order is the up zone's RGB followed by the down zone's RGB, as the UP and
            // DOWN cases show.
            int[] data = new int[6];
            int[] ints = tranStrColor(newColor);
            if (ints == null) {
                return false;
            }
            Log.e(TAG, dto.toString());
            switch (lightAreaEnum) {
                case UNIFIED:
                    for (int i = 0; i < data.length; i++) {
                        if (i < 3) {
                            data[i] = ints[i];
                        } else {
                            data[i] = ints[i - 3];
                        }
                    }
                    break;
                case UP:
                    // Changing one zone resends the other zone's color as last reported in dto, so
                    // that zone keeps its current color.
                    int[] otherColor = tranStrColor(dto.getDownColor());
                    data[0] = ints[0];
                    data[1] = ints[1];
                    data[2] = ints[2];
                    data[3] = otherColor[0];
                    data[4] = otherColor[1];
                    data[5] = otherColor[2];
                    break;
                case DOWN:
                    int[] upColor = tranStrColor(dto.getUpColor());
                    data[0] = upColor[0];
                    data[1] = upColor[1];
                    data[2] = upColor[2];
                    data[3] = ints[0];
                    data[4] = ints[1];
                    data[5] = ints[2];
                    break;
                default:
                    return false;
            }
            return sendData(getWriteData(4, data));
        }
        return false;
    }


    /**
     * Strips every "#" and splits the rest into 2-character chunks, for example "#FF8000" gives
     * 255, 128, 0. A wrong length returns {0, 0, 0}, and non-hex characters throw
     * NumberFormatException.
     */
    private int[] tranStrColor(String newColor) {
        int[] result = new int[3];
        String removeAll = StrUtil.removeAll(newColor, COLOR_HEAD);
        String[] splits = StrUtil.split(removeAll, 2);
        if (splits.length != 3) {
            Log.e(TAG, "无效的颜色");
            return result;
        }
        result[0] = Integer.parseInt(splits[0], 16);
        result[1] = Integer.parseInt(splits[1], 16);
        result[2] = Integer.parseInt(splits[2], 16);
        return result;
    }

    /**
     * 设置亮度
     */
    public boolean setBrightness(int up, int dowm) {
        // Both values must be within 0 to 100; otherwise false is returned and nothing is sent.
        if (up <= 100 && up >= 0 && dowm >= 0 && dowm <= 100) {
            return sendData(getWriteData(2, new int[]{up, dowm}));
        }
        return false;
    }

    /**
     * 设置上下模式
     */
    public boolean setMode(int up, int dowm) {
        // A value LightModeEnum.find cannot resolve makes requireNonNull throw
        // NullPointerException before anything is sent.
        return sendData(getWriteData(3, new int[]{Objects.requireNonNull(LightModeEnum.find(up)).getCode(),
                Objects.requireNonNull(LightModeEnum.find(dowm)).getCode()}));
    }


    /**
     * 灯光断开重连
     */
    public void reconnectLight() {
        Log.d(TAG, "reconnectLight: reconnecting...");
        // The flag must be set before disconnecting so that the resulting DISCONNECTED event for
        // this address triggers the delayed connectBle.
        reConning = true;
        EasyBLE.getInstance().setIgnoreDevMac(null);
        EasyBLE.getInstance().disconnectAllConnections();
        connect = null;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 设置流水灯模式
     *
     * @param flowWaterMode 流水灯模式
     */
    public void setFlowWaterMode(int flowWaterMode) {
        // These flow-water setters ignore the result of sendData, so callers cannot tell whether
        // the device was connected.
        sendData(getWriteData(0x22, new int[]{flowWaterMode}));
    }

    /**
     * 设置流水灯速度
     *
     * @param flowWaterSpeed 流水灯速度
     */
    public void setFlowWaterSpeed(int flowWaterSpeed) {
        sendData(getWriteData(0x23, new int[]{flowWaterSpeed}));
    }

    /**
     * 设置流水灯灯珠
     *
     * @param flowWaterLed 流水灯灯珠
     */
    public void setFlowWaterLed(int flowWaterLed) {
        sendData(getWriteData(0x26, new int[]{flowWaterLed}));
    }

    /**
     * 设置流水灯方向
     *
     * @param flowWaterDirection 流水灯方向
     */
    public void setFlowWaterDirection(int flowWaterDirection) {
        sendData(getWriteData(0x24, new int[]{flowWaterDirection}));
    }

    /**
     * 迎宾灯开关
     *
     * @param check true 打开 false 关闭
     */
    public void setWelcomeSwitch(boolean check) {
        // This command carries two data bytes: a leading 0x01 followed by 1 for on or 0 for off.
        sendData(getWriteData(0x18, new int[]{0x01, check ? 0x01 : 0x00}));
    }

    /**
     * 灵敏度设置
     *
     * @param sensitivity 灵敏度参数
     */
    public void setMicSensitivity(int sensitivity) {
        sendData(getWriteData(0x06, new int[]{sensitivity}));
    }

    /**
     * Always yields 8 digits: negative bytes have the top bit set and give 8 digits after masking,
     * and other values are left-padded with zeros. For example, -1 gives "11111111" and 5 gives
     * "00000101".
     */
    public static String byteToBinaryString(byte b) {
        if (b < 0) {
            return Integer.toBinaryString(b & 0xFF);
        } else {
            return String.format("%8s", Integer.toBinaryString(b)).replace(' ', '0');
        }
    }

    /**
     * 获取幻彩模式及主动式状态
     */
    public void getPhantomAndSubjectVerbFormMsg() {
        // The reply comes back with function code 1 and is parsed by
        // handlePhantomAndSubjectVerbFormMsg.
        sendData(getWriteData(0x01, null));
    }

    public static int byteToInt(byte b) {
        // Reads the byte as unsigned, 0 to 255, so a count of 200 is not read as -56.
        return b & 0xFF;
    }


}
