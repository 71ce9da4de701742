/*
 * Process-wide file-storage facade: initInstance builds one AppFileManager holding a
 * TAppFileManagerImpl and runs its init, after which getInstance hands out that object. Each
 * instance method forwards to the implementation. Most methods catch any exception, print its
 * stack trace and return a fallback (false, 0, -1 or null), so a failed call looks like an empty
 * or negative result. Some methods do not catch, so failures reach the caller: copyDirectory, both
 * deleteFile overloads, and the getters for the app, local video, local photo, music, exception,
 * device photo and network roots. initInstance must run before getInstance returns anything but
 * null.
 */
package com.melnerio.easyhelp.manager;

import android.content.Context;

import com.melnerio.easyhelp.bean.dvr.AppPhoto;
import com.melnerio.easyhelp.bean.dvr.AppVideo;
import com.melnerio.easyhelp.bean.dvr.ConnectDevice;

import java.io.File;
import java.util.ArrayList;

public class AppFileManager {
    /**
     * Shared singleton; it stays null until initInstance runs, and each later initInstance call
     * replaces it with a fresh object.
     */
    private static AppFileManager gInstance = null;
    /**
     * Target of all delegation. It stays null when the implementation's constructor throws; then
     * catching methods return their fallback, while non-catching ones throw NullPointerException.
     */
    private TAppFileManagerImpl mFileManagerImpl = null;

    /**
     * 单例，构造一个AppFileManager
     *
     * @param context
     */
    private AppFileManager(Context context) {
        // A failure here is printed and swallowed, so construction always completes and callers
        // must check mFileManagerImpl before relying on it.
        try{
            mFileManagerImpl = new TAppFileManagerImpl(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 初始化AppFileManger 单例
     *
     * @param context
     */
    public static boolean initInstance(Context context) {
        try {
            // The new instance is stored before init runs, so getInstance returns it even when
            // init fails or no implementation could be built.
            gInstance = new AppFileManager(context);
            if (gInstance.mFileManagerImpl != null) {
                // The implementation's init result becomes the result of the whole call; a missing
                // implementation falls through to false.
                return gInstance.mFileManagerImpl.init();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 反初始化AppFileManger，系统退出时调用
     */
    public static boolean uninitInstance() {
        try {
            // Returns false when initInstance never ran or built no implementation. gInstance is
            // not cleared, so getInstance still returns the same object afterwards.
            if (gInstance != null && gInstance.mFileManagerImpl != null)
                return gInstance.mFileManagerImpl.uninit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取FileManager单例接口
     */
    public static AppFileManager getInstance() {
        try{
            // A plain field read, so the catch never changes the result; before initInstance this
            // is null.
            return gInstance;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取所占用内存大小
     */
    public long getUsedMemory() {
        try{
            return mFileManagerImpl.getUsedMemory();
        }catch (Exception e){
            e.printStackTrace();
        }
        // 0 comes back both for an empty store and after an exception, so the two cannot be told
        // apart here.
        return 0;
    }

    public long getVideoUsedMemory() {
        try{
            return mFileManagerImpl.getVideoUsedMemory();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Same 0-on-failure rule as getUsedMemory, applied to the video share only.
        return 0;
    }
    /**
     * 移动文件或目录
     *
     * @param fromRoot
     * @param toRoot
     */
    public boolean moveFileOrDictory(File fromRoot, File toRoot){
        try{
            // Returns the implementation's own result, or false if it throws, so a false alone
            // does not show which of the two happened.
            return mFileManagerImpl.moveFileOrDirectory(fromRoot, toRoot);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 清空所有存储文件
     */
    public void clearAllFile() {
        try{
            // Any exception during clearing is printed and dropped, so callers get no signal that
            // clearing stopped partway.
            mFileManagerImpl.clearAllFile();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 获取所有视频文件
     *
     * @return 返回视频文件列表
     */
    public ArrayList<AppVideo> getAllVideoFile() {
        try{
            return mFileManagerImpl.getAllVideoFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        // null, not an empty list, signals a failure, so callers must null-check before iterating.
        return null;
    }

    /**
     * 获取所有照片文件
     *
     * @return 返回照片文件列表
     */
    public ArrayList<AppPhoto> getAllPhotoFile() {
        try{
            return mFileManagerImpl.getAllPhotoFile();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Same null-on-failure contract as getAllVideoFile.
        return null;
    }

    /**
     * 文件拷贝，将from文件拷贝到to文件中
     *
     * @param from     待拷贝文件
     * @param to       目标文件
     * @return boolean
     */
    public boolean copyFile(File from, File to) {
        try{
            return mFileManagerImpl.copyFile(from, to);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 目录拷贝，将from中内容拷贝到to中
     *
     * @param from 待拷贝目录
     * @param to   目标目录
     */
    public void copyDirectory(File from, File to) {
        // No try/catch: exceptions from the implementation, including a null mFileManagerImpl,
        // reach the caller.
        mFileManagerImpl.copyDirectory(from, to);
    }

    /**
     * 获取App根目录
     */
    public File getAppRoot() {
        // Like the other uncaught root getters that follow, an implementation failure propagates
        // instead of yielding null.
        return mFileManagerImpl.getAppRoot();
    }

    /**
     * 获取本地视频存储父目录，本地app视频目录
     */
    public File getLocalVideoRoot() {
        return mFileManagerImpl.getLocalVideoRoot();
    }

    /**
     * 获取本地相册存储父目录，本地app相册目录
     */
    public File getLocalPhotoRoot() {
        return mFileManagerImpl.getLocalPhotoRoot();
    }

    /**
     * 获取App音乐存储目录
     */
    public File getMusicRoot() {
        return mFileManagerImpl.getMusicRoot();
    }

    /**
     * 获取异常日志存储目录
     */
    public File getExceptionRoot() {
        return mFileManagerImpl.getExceptionRoot();
    }

    /**
     * 获取App级别cache目录
     */
    public File getCacheRoot() {
        try{
            // Returns null on failure, unlike getAppRoot, which throws.
            return mFileManagerImpl.getCacheRoot();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Local App 级别的Cache目录
     */
    public File getLocalCacheRoot() {
        try{
            return mFileManagerImpl.getLocalCacheRoot();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Local APP的Video Cache目录
     */
    public File getLocalVideoCacheRoot() {
        try{
            return mFileManagerImpl.getLocalVideoCacheRoot();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取Local App的Photo Cache目录
     */
    public File getLocalPhotoCacheRoot() {
        try{
            return mFileManagerImpl.getLocalPhotoCacheRoot();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备级别cache目录
     *
     * @param device
     */
    public File getDeviceVideoCacheRoot(ConnectDevice device) {
        try{
            // The device is passed through unchanged; a device the implementation rejects yields
            // null rather than an exception.
            return mFileManagerImpl.getDeviceVideoCacheRoot(device);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备级别的Normal cache目录
     * @param device
     */
    public File getDeviceNormalVideoCacheRoot(ConnectDevice device) {
        try{
            return mFileManagerImpl.getDeviceNormalVideoCacheRoot(device);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备级别的Event cache目录
     * @param device
     */
    public File getDeviceEventVideoCacheRoot(ConnectDevice device) {
        try{
            return mFileManagerImpl.getDeviceEventVideoCacheRoot(device);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取设备级别的Photo cache目录
     * @param device
     */
    public File getDevicePhotoCacheRoot(ConnectDevice device) {
        // Unlike the other device cache getters, this one is not wrapped in try/catch.
        return mFileManagerImpl.getDevicePhotoCacheRoot(device);
    }

    /**
     * 获取网络资源级别的cache目录
     */
    public File getNetworkCacheRoot(){
        // Uncaught, like getDevicePhotoCacheRoot.
        return mFileManagerImpl.getNetworkCacheRoot();
    }

    /**
     * 获取GPS文件父目录
     */
    public File getGPSRoot(){
        try{
            return mFileManagerImpl.getGPSRoot();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断filePath对应的file是否存在
     *
     * @param filePath
     */
    public boolean isFileExists(String filePath) {
        try{
            // false covers both a missing file and a thrown exception.
            return mFileManagerImpl.isFileExists(filePath);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断filePath对应的file是否为视频
     *
     * @param filePath
     */
    public boolean isVideo(String filePath) {
        try{
            return mFileManagerImpl.isVideo(filePath);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断filePath对应的file是否为照片
     * @param filePath
     */
    public boolean isPhoto(String filePath) {
        try{
            return mFileManagerImpl.isPhoto(filePath);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除file对应的文件
     * @param file
     */
    public boolean deleteFile(File file) {
        // Reports false when the file is still there after the implementation's delete.
        mFileManagerImpl.deleteFile(file);
        // A null file counts as deleted and returns true. Otherwise the result reflects the file's
        // existence after the call, not any value returned by the implementation.
        return file == null || !file.exists();
    }

    /**
     * 删除filePath对应的文件
     * @param filePath
     */
    public boolean deleteFile(String filePath) {
        // A null filePath makes the File constructor throw NullPointerException, so a null here is
        // not reported as true the way deleteFile(File) reports it.
        File file = new File(filePath);
        return deleteFile(file);
    }

    /**
     * clear the cache file on background.
     */
    public void clearCacheAsync(){
        try{
            // The call returns once the implementation has accepted the request; errors raised
            // while starting it are only printed.
            mFileManagerImpl.clearCacheAsync();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 清空所有的cache内容
     */
    public void clearAllCache(){
        try{
            mFileManagerImpl.clearAllCache();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 清空没有下载完成的内容
     */
    public void cleanUnfinishDownload(){
        try{
            // The roots come from this facade's own getters. The video root is cleaned first, and
            // an exception there skips the photo root because both calls share one try block.
            mFileManagerImpl.cleanDownloadTmpFile(getLocalVideoRoot());
            mFileManagerImpl.cleanDownloadTmpFile(getLocalPhotoRoot());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 将Local video相关的数据写入到local cache主目录对应的文件
     * @param videoPath
     * @param localVideoInfo
     */
    public int writeLocalVideoInfoToCache(String videoPath, AppVideo.LocalVideoInfo localVideoInfo){
        try{
            // The return code comes straight from the implementation.
            return mFileManagerImpl.writeLocalVideoInfoToCache(videoPath, localVideoInfo);
        }catch (Exception e){
            e.printStackTrace();
        }
        // -1 marks an exception here; any other value is whatever the implementation returned.
        return -1;
    }

    /**
     * 从video对应的cache文件夹中读取关于Local video的关键信息
     * @param videoPath
     */
    public AppVideo.LocalVideoInfo readLocalVideoInfoFromCache(String videoPath){
        try{
            return mFileManagerImpl.readLocalVideoInfoFromCache(videoPath);
        }catch (Exception e){
            e.printStackTrace();
        }
        // null on exception, so callers must null-check before reading the info.
        return null;
    }
}
