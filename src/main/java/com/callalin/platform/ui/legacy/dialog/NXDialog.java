/*
 * Dialog base that keeps its creating context and can overlay rectangular clickable regions onto a
 * parent view. NXTouchArea holds the edges as pixel coordinates, and addClickArea turns them into
 * a sized, margined child with a selector background that forwards clicks to the given listener.
 */
package com.callalin.platform.ui.legacy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.callalin.platform.ui.R;

@Deprecated
public class NXDialog extends Dialog {
	
	private Context mContext;
	
	public static class NXTouchArea {
	     int left;
	     int top;
	     int right;
	     int bottom;
	     
	    public NXTouchArea(int left, int top, int right, int bottom) {
	         this.left = left;
	         this.top = top;
	         this.right = right;
	         this.bottom = bottom;
	     }
	}
	
	public NXDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public NXDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	* 다이얼로그에서 특정 영역만 클릭 할수 있도록 만들어 줍니다.
	* @return 추가된 클릭 영역 View
	*/
	public View addClickArea(NXTouchArea area, ViewGroup parent, View.OnClickListener onClickListener){
		RelativeLayout childLayout = new RelativeLayout(this.getContext());
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// Edges are absolute coordinates, so size is their difference: an area of (10, 20, 110,
		// 70) gives a 100 by 50 child placed at left margin 10 and top margin 20.
		layoutParams.width = area.right - area.left;
		layoutParams.height = area.bottom - area.top;
		
		layoutParams.topMargin = area.top;
		layoutParams.leftMargin = area.left;
		childLayout.setLayoutParams(layoutParams);
		childLayout.setBackgroundResource( R.drawable.dialog_click_area_selector );
		childLayout.setClickable(true);
		childLayout.setOnClickListener(onClickListener);
		
		// The new child is added last, so it is drawn above the parent's existing children and
		// receives touches in its rectangle first.
		parent.addView(childLayout);
		
		return childLayout;
	}
}
