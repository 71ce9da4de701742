/*
 * Stores lists of file entries in a binary cache file and reads them back. Each entry is written
 * with DataOutputStream as name (writeUTF), time, size, duration, type, e and an inLocal flag; the
 * private time field is read by reflection. Reading fills the private fields of a new FileInfo the
 * same way. The reader and both writers must keep this exact field order, because the file has no
 * header, version or record count.
 */
package com.melnerio.easyhelp.socket.center;

import com.melnerio.easyhelp.bean.cmd.Cmd_03_01.FileInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 系列化文件
 */
public final class FileInfoSerializer {

    private FileInfoSerializer() {
    }

    /**
     * Appends one record, in the same field order as serializeToFile, to the end of the file.
     */
    public static final void saveToLocal(File file, FileInfo info) throws Exception {
        // A null entry writes nothing and leaves the file untouched.
        if (null != info) {
            FileOutputStream outputStream = new FileOutputStream(file, true);
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            dataOutputStream.writeUTF(info.getName());
            Field field = info.getClass().getDeclaredField("time");
            field.setAccessible(true);
            dataOutputStream.writeLong(field.getLong(info));
            dataOutputStream.writeLong(info.getSize());
            dataOutputStream.writeInt(info.getDuration());
            dataOutputStream.writeInt(info.getType());
            dataOutputStream.writeInt(info.getE());
            dataOutputStream.writeBoolean(info.isInLocal());
            dataOutputStream.flush();
            dataOutputStream.close();
            outputStream.close();
        }

    }

    /**
     * Replaces the whole file. A null or empty list returns before the file is opened, so the
     * earlier contents stay.
     */
    public static final void serializeToFile(final File dest, final List<FileInfo> data)
            throws Exception {
        if (null == data || data.size() == 0) {
            return;
        }

        FileOutputStream outputStream = new FileOutputStream(dest);
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
        // Each record takes 2 + name bytes + 8 + 8 + 4 + 4 + 4 + 1 bytes, for example 36 bytes for
        // "a.mp4". writeUTF fails for names longer than 65535 encoded bytes.
        for (FileInfo info : data) {
            dataOutputStream.writeUTF(info.getName());
            // getDeclaredField looks only at the entry's own runtime class, so that class must
            // itself declare a field named time.
            Field field = info.getClass().getDeclaredField("time");
            field.setAccessible(true);
            dataOutputStream.writeLong(field.getLong(info));
            dataOutputStream.writeLong(info.getSize());
            dataOutputStream.writeInt(info.getDuration());
            dataOutputStream.writeInt(info.getType());
            dataOutputStream.writeInt(info.getE());
            dataOutputStream.writeBoolean(info.isInLocal());
        }
        dataOutputStream.flush();
        outputStream.flush();

        dataOutputStream.close();
        outputStream.close();
    }

    /**
     * A missing file is reported by an exception rather than by an empty list.
     */
    public static final List<FileInfo> unserializeFromFile(final File src) throws Exception {
        if (null == src || !src.exists()) {
            throw new Exception("文件不存在!");
        }

        List<FileInfo> fileCacheList = new ArrayList<FileInfo>();
        FileInputStream inputStream = new FileInputStream(src);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        try {
            // Reads records until a read throws. At the end of the file, or partway through a
            // cut-off record, the entries finished so far are returned and the partial one is
            // dropped.
            for (; ; ) {
                String name = dataInputStream.readUTF();
                long time = dataInputStream.readLong();
                long size = dataInputStream.readLong();
                int duration = dataInputStream.readInt();
                int type = dataInputStream.readInt();
                int e = dataInputStream.readInt();
                dataInputStream.readBoolean(); // inLocal: the callers set it themselves

                FileInfo info = new FileInfo();
                Field nameField = info.getClass().getDeclaredField("name");
                nameField.setAccessible(true);
                nameField.set(info, name);
                Field timeField = info.getClass().getDeclaredField("time");
                timeField.setAccessible(true);
                timeField.set(info, time);
                Field sizeField = info.getClass().getDeclaredField("size");
                sizeField.setAccessible(true);
                sizeField.set(info, size);
                Field durationField = info.getClass().getDeclaredField("duration");
                durationField.setAccessible(true);
                durationField.set(info, duration);
                Field typeField = info.getClass().getDeclaredField("type");
                typeField.setAccessible(true);
                typeField.set(info, type);
                Field eField = info.getClass().getDeclaredField("e");
                eField.setAccessible(true);
                eField.set(info, e);
                fileCacheList.add(info);
            }

        } catch (Exception e) {
            // reading stops at the end of the file
        }

        dataInputStream.close();
        inputStream.close();
        return fileCacheList;
    }
}
