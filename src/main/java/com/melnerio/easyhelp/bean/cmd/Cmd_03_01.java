/*
 * Requests a file list and parses the reply into FileInfo records. The request carries the bytes
 * appended by setList and setProtected, in call order, after the header. The reply body is read as
 * back-to-back 50-byte records, each decoded into a FileInfo and added to files. FileInfo also
 * carries two app-side flags and can travel between Android components as a Parcelable.
 */
package com.melnerio.easyhelp.bean.cmd;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Cmd_03_01 extends Cmd {
    public static final int VIDEO_LIST_ALL = 0x03;
    /**
     * Filled only by build and never cleared, so calling build twice on one instance accumulates
     * records from both replies.
     */
    private List<FileInfo> files = new ArrayList<>();

    public static final int TYPE_VIDEO = 0x01;
    public static final int E = 0x01;
    public static final int PICTURE = 0x02;
    public static final int VIDEO_ALL = 0x03;

    Cmd_03_01(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_03_01() {
        this(0x03, 0x01);
    }

    /**
     * Each setter appends one byte after the header, so the payload order follows the order of the
     * calls.
     */
    public Cmd_03_01 setList(int list) {
        addData((byte) list);
        return this;
    }

    public Cmd setProtected(int p) {
        addData((byte) p);
        return this;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    /**
     * Does not call the base build, so isSucceed is left unchanged. Record layout: name 0 to 31,
     * duration 32 to 35, time 36 to 43, size 44 to 47, type 48, e 49.
     */
    @Override
    public void build(byte[] data) {
        if (data.length >= HEAD_LENGTH) {
            byte[] part;
            FileInfo fileInfo;
            byte[] temp;
            int starIndex = HEAD_LENGTH;
            // Reads only whole records; for example, a 132-byte reply yields two records from its
            // 120-byte body, and the last 20 bytes are ignored.
            while (starIndex + 50 <= data.length) {
                part = new byte[50];
                System.arraycopy(data, starIndex, part, 0, 50);
                starIndex += 50;

                fileInfo = new FileInfo();
                temp = new byte[32];
                System.arraycopy(part, 0, temp, 0, 32);
                fileInfo.name = (new String(temp).trim());
                // trim strips only the outer padding, so the name is also cut just after the first
                // ".mp4" or ".jpeg" to drop any bytes left past the extension, e.g. "clip.mp4"
                // followed by NUL and leftover bytes becomes "clip.mp4".
                if (fileInfo.name.contains(".mp4")) {
                    fileInfo.name = fileInfo.name.substring(0, fileInfo.name.indexOf(".mp4") + 4);
                } else if (fileInfo.name.contains(".jpeg")) {
                    fileInfo.name = fileInfo.name.substring(0, fileInfo.name.indexOf(".jpeg") + 5);
                }


                temp = new byte[4];
                System.arraycopy(part, 32, temp, 0, 4);
                // The multi-byte fields arrive in the opposite byte order to what Utils reads, so
                // each slice is reversed in place before conversion.
                fileInfo.duration = Utils.getInt(reverse(temp));

                temp = new byte[8];
                System.arraycopy(part, 36, temp, 0, 8);
                fileInfo.time = Utils.getLong(reverse(temp));
                temp = new byte[4];
                System.arraycopy(part, 44, temp, 0, 4);
                // This does the same byte swap as reverse, written out by hand as temp[3] down to
                // temp[0].
                fileInfo.size = Utils.getLongByByte4(new byte[]{temp[3], temp[2], temp[1], temp[0]});

                fileInfo.type = (Utils.getInt(part[48]));
                fileInfo.e = Utils.getInt(part[49]);

                files.add(fileInfo);

            }
        }
    }

    /**
     * Swaps the bytes end to end in place and returns the same array, e.g. {1,2,3,4} becomes
     * {4,3,2,1}. With an odd length the middle byte stays put.
     */
    private byte[] reverse(byte[] bytes) {
        byte temp;
        for (int i = 0; i < bytes.length / 2; i++) {
            temp = bytes[i];
            bytes[i] = bytes[bytes.length - 1 - i];
            bytes[bytes.length - 1 - i] = temp;
        }
        return bytes;
    }

    /**
     * Holds one decoded list record plus isInLocal and isSelected, which build never sets and
     * which only the setters change.
     */
    public static class FileInfo implements Serializable, Parcelable {

        public FileInfo() {
        }

        private String name;
        private long time;
        private long size;
        private int duration;
        private int type;
        private int e;
        private boolean isInLocal;

        private boolean isSelected;

        @Override
        public String toString() {
            return "FileInfo{" + "name='" + name + '\'' + ", time=" + time + ", size=" + size + ", duration=" + duration + ", type=" + type + ", e=" + e + ", isInLocal=" + isInLocal + '}';
        }

        public String getName() {
            return name;
        }

        /**
         * Drops everything from the last dot onward: "clip.mp4" gives "clip", and a name without a
         * dot is returned whole.
         */
        public String getShortName() {
            return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
        }

        /**
         * Returns only the padded size text; hours and minute are computed but do not reach the
         * result.
         */
        public String getDetail() {
            int hours = (duration) / 60 / 60;
            int minute = (duration - hours * 60 * 60) / 60;
            StringBuilder builder = new StringBuilder();
            String sizeStr = getSizeStr();
            // left-pad the size text to 8 characters
            int spacialCount = 8 - sizeStr.length();
            // For "5.5MB" the count is 3, giving "   5.5MB". Text of 8 or more characters gets no
            // padding, since the loop does not run.
            for (int i = 0; i < spacialCount; i++) {
                builder.append(" ");
            }
            builder.append(sizeStr);
            return builder.toString();
        }

        public String getTimeStr() {
            long time = this.time;
            SimpleDateFormat format = new SimpleDateFormat(TimeUtil.dateFormatYMDHMS, Locale.getDefault());

            //系统时区，上面值是带时区的，所以需要去掉对应的时区偏移
            TimeZone mTimeZone = TimeZone.getDefault();
            // getRawOffset excludes daylight saving; a zone at +8 hours removes 28,800,000 ms here
            // before formatting in that same zone.
            time -= mTimeZone.getRawOffset();
            return format.format(new Date(time));
        }

        public long getSize() {
            return size;
        }

        /**
         * The integer divisions drop remainders, so anything under 1 KB is lost.
         */
        public String getSizeStr() {
            long value = size / 1024;
            int mbValue = (int) (value / 1024);

            DecimalFormat df = new DecimalFormat("#0.0");
            // For example, 5,767,168 bytes is 5632 KB, so mbValue is 5 and the remainder 512 adds
            // 0.5, giving "5.5MB". 307,200 bytes gives mbValue 0 and "300.0KB".
            return mbValue == 0 ? df.format(value) + "KB" : df.format(mbValue + ((int) (value % 1024)) * 1.0 / 1024) + "MB";
        }

        public int getDuration() {
            return duration;
        }

        public int getType() {
            return type;
        }

        public int getE() {
            return e;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public boolean isInLocal() {
            return isInLocal;
        }

        public void setInLocal(boolean inLocal) {
            isInLocal = inLocal;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the read order in FileInfo(Parcel); a field added to
            // one must be added to the other at the same position.
            dest.writeString(this.name);
            dest.writeLong(this.time);
            dest.writeLong(this.size);
            dest.writeInt(this.duration);
            dest.writeInt(this.type);
            dest.writeInt(this.e);
            // Booleans travel as one byte each, 1 or 0, and are read back as true for any nonzero
            // byte.
            dest.writeByte(this.isInLocal ? (byte) 1 : (byte) 0);
            dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        }

        protected FileInfo(Parcel in) {
            this.name = in.readString();
            this.time = in.readLong();
            this.size = in.readLong();
            this.duration = in.readInt();
            this.type = in.readInt();
            this.e = in.readInt();
            this.isInLocal = in.readByte() != 0;
            this.isSelected = in.readByte() != 0;
        }

        public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
            @Override
            public FileInfo createFromParcel(Parcel source) {
                return new FileInfo(source);
            }

            @Override
            public FileInfo[] newArray(int size) {
                return new FileInfo[size];
            }
        };
    }
}
