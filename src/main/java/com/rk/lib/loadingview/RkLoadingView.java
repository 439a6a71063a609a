/*
 * Shows or hides a centered spinner over the Cocos2d-x activity and blocks game touches while it
 * is visible. One shared instance builds a full-screen layout holding a ProgressBar the first time
 * a request reaches the UI thread. Later requests only toggle the bar's visibility and the
 * activity's touch flag. Every request is posted through runOnUiThread, with the wanted state
 * captured in a small runnable.
 */
package com.rk.lib.loadingview;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxDisplayParams;
import org.cocos2dx.lib.Cocos2dxDisplayUtil;

public class RkLoadingView {

	private static RkLoadingView s_instance = null;
	public static RkLoadingView getInstance(){
		if (s_instance == null){
			s_instance = new RkLoadingView();
		}
		return s_instance;
	}

	private LinearLayout m_layout = null;
	private ProgressBar m_progressBar = null;
	public void showLoading(boolean visible){
		// A hide request before the layout exists returns at once, so showLoading(false) never
		// builds views just to hide them. A show request, or any request once the layout exists,
		// goes on.
		if (!(visible || m_layout != null))
		{
			return;
		}
		
		Cocos2dxActivity activity =(Cocos2dxActivity) Cocos2dxActivity.getContext();
		class VisibleRunnable implements Runnable
		{
			public boolean m_visible;
			public VisibleRunnable(boolean isVisible){
				m_visible = isVisible;
			}
			public void run (){
				Log.d("RkLoadingView","VisibleRunnable" + m_visible);
				
				Cocos2dxActivity activity =(Cocos2dxActivity) Cocos2dxActivity.getContext();
				// The views are built and attached only on the first run that finds no layout, so
				// later calls reuse the same bar.
				if (m_layout == null){
					m_layout = new LinearLayout(activity);
					m_progressBar = new ProgressBar(activity);
					m_layout.addView(m_progressBar);
					Cocos2dxDisplayParams displayParams = Cocos2dxDisplayParams.getInstance(activity);
					activity.addContentView(m_layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
					LinearLayout.LayoutParams progressPrams = (LinearLayout.LayoutParams) m_progressBar.getLayoutParams();
				    progressPrams.width = Cocos2dxDisplayUtil.dip2px(40, displayParams.fontScale);
					progressPrams.height = Cocos2dxDisplayUtil.dip2px(40, displayParams.fontScale);
					// The margins center the bar: a screen 720 wide and a bar 60 wide give
					// leftMargin (720 - 60) / 2 = 330, and the top margin works the same way with
					// heights.
					progressPrams.leftMargin = (displayParams.screenWidth - progressPrams.width) / 2;
					progressPrams.topMargin = (displayParams.screenHeight - progressPrams.height) / 2;
					Log.d("RkLoadingView","width" + progressPrams.width + " height" + progressPrams.height + "left " + progressPrams.leftMargin +" top" + progressPrams.topMargin);
				}
				
				m_progressBar.setVisibility(m_visible? View.VISIBLE : View.INVISIBLE);
				// Game touches are turned off while the spinner shows and back on when it hides.
				activity.setTouchEnabled(!m_visible);
			} 
		}
		activity.runOnUiThread(new VisibleRunnable(visible));
	}
}
