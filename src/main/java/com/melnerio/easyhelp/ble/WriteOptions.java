/*
 * Immutable settings for how one write request is split and paced. The private constructor copies
 * every field from a Builder at build time, so changing that Builder later does not touch
 * instances already built. Builder starts from defaults, so a caller sets only what differs.
 */
package com.melnerio.easyhelp.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 写特征的分包与节奏
 */
public class WriteOptions {
    final int packageSize;
    final int packageWriteDelayMillis;
    final int requestWriteDelayMillis;
    final boolean waitWriteResult;
    final int writeType;

    private WriteOptions(Builder builder) {
        packageSize = builder.packageSize;
        packageWriteDelayMillis = builder.packageWriteDelayMillis;
        requestWriteDelayMillis = builder.requestWriteDelayMillis;
        waitWriteResult = builder.waitWriteResult;
        writeType = builder.writeType;
    }

    public static class Builder {
        /**
         * 20 bytes is the payload of one write at the default ATT MTU of 23, after the 3-byte
         * header.
         */
        private int packageSize = 20;
        /**
         * Both delays default to 0 ms.
         */
        private int packageWriteDelayMillis;
        private int requestWriteDelayMillis;
        private boolean waitWriteResult = true;
        /**
         * One of BluetoothGattCharacteristic's WRITE_TYPE_* constants; WRITE_TYPE_DEFAULT is a
         * write with response.
         */
        private int writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;

        /**
         * 每包字节数
         */
        public Builder setPackageSize(int packageSize) {
            this.packageSize = packageSize;
            return this;
        }

        /**
         * 同一请求中两包之间的间隔
         */
        public Builder setPackageWriteDelayMillis(int packageWriteDelayMillis) {
            this.packageWriteDelayMillis = packageWriteDelayMillis;
            return this;
        }

        /**
         * 本请求写完后到执行下一个请求的间隔
         */
        public Builder setRequestWriteDelayMillis(int requestWriteDelayMillis) {
            this.requestWriteDelayMillis = requestWriteDelayMillis;
            return this;
        }

        /**
         * true：每包等 onCharacteristicWrite 回调后再写下一包
         */
        public Builder setWaitWriteResult(boolean waitWriteResult) {
            this.waitWriteResult = waitWriteResult;
            return this;
        }

        public Builder setWriteType(int writeType) {
            this.writeType = writeType;
            return this;
        }

        public WriteOptions build() {
            return new WriteOptions(this);
        }
    }
}
