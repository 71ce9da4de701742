/*
 * A RelativeLayout holding a single GLFrameSurface that fills it and is centred in it. Every
 * constructor chains to the three-argument form, which builds the surface in init. Screen-size
 * updates are forwarded to that surface.
 */
package com.evvalia.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evvalia.player.view.GLFrameSurface;

public class PlayerView extends RelativeLayout {
	
	private GLFrameSurface mSurface = null;		//视频画面渲染支持
	
	
	public PlayerView(Context context) {
		this(context, null, 0);
	}
	
	public PlayerView(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}
	
	public PlayerView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		init(context, attributeSet, defStyle);
	}

	private void init(Context context, AttributeSet attributeSet, int defStyle) {
		// Created in every constructor path, so mSurface is non-null once construction finishes.
		mSurface = new GLFrameSurface(context);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mSurface.setLayoutParams(rlp);
		addView(mSurface);
	}
	
	public GLFrameSurface getSurface() {
		return mSurface;
	}
	
	/**
	 * 更新屏幕尺寸
	 * @param screenWidth
	 * @param screenHeight
	 */
	public void updateScreenSize(int screenWidth, int screenHeight) {
		if(mSurface != null) {
			mSurface.updateScreenSize(screenWidth, screenHeight);
		}
	}

}
