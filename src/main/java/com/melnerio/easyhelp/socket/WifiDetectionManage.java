/*
 * Runs a periodic check: a Timer fires after one second and then every ten seconds. Each tick goes
 * through a Handler, so OwlEye.getInstance().TimingDetection() runs on the thread that built the
 * instance. canel stops the timer and clears the shared instance, so the next getInstance starts a
 * new schedule. isWifiConnected separately reads the Wi-Fi network state.
 */
package com.melnerio.easyhelp.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class WifiDetectionManage {
	
	private static WifiDetectionManage instance;

	 private final int PERIOD = 10*1000/* 每10秒检测一次*/;
	    private Timer timer;
	    private TimerTask task;
	    private Handler handler;
	    
	

	public static WifiDetectionManage getInstance(){
		if(instance==null){
			instance = new WifiDetectionManage();
		}
		return instance;
		
	}
    public WifiDetectionManage(){
    	timer = new Timer();
    	// Reads the handler field, which is assigned before timer.schedule, so the first tick
    	// finds it set.
    	task =new TimerTask() {
			@Override
			public void run() {
				Message m = new Message();
				m.what =1;
				handler.sendMessage(m);

			}
		};
       // Built without a looper argument, so it uses the looper of the constructing thread.
       handler=new Handler() {
            @Override
            public void handleMessage(Message msg) {
                System.out.println("sssssssssssssss--------开始检查--------------");
                OwlEye.getInstance().TimingDetection();

            }
        };
    	timer.schedule(task, 1000,PERIOD);
    }
    /**
     * A cancelled Timer cannot be rescheduled, so the instance is cleared for getInstance to
     * rebuild.
     */
    public void canel(){
    	timer.cancel();
    	instance =null;
    	System.out.println("sssssssssssssss----------------------取消");
    }
    public boolean isWifiConnected(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWifiNetworkInfo.isConnected()) {
			return true;
		}
		return false;
	
    }
	

}
