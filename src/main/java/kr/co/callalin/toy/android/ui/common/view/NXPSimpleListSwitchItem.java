/*
 * A list row with a text label and an on/off switch that reports each toggle together with the
 * row's list position. initView finds both child views and attaches one inner listener to the
 * switch. That listener forwards each change, with the current position, to whatever
 * CheckedChangedListener was last set. The position starts at -1 until the owner assigns it, and
 * setters skip views that were not found.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListSwitchItem extends NXPLinearLayout {

	public interface CheckedChangedListener {
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
	}

	private Switch switchButton;
	private TextView textView;
	private CheckedChangedListener checkedChangeListener;
	private int position;

	/**
	 * Reads position and checkedChangeListener when the event fires, not when it is attached, so
	 * setPosition and setOnCheckedChangeListener can be called in any order after initView.
	 */
	private final CompoundButton.OnCheckedChangeListener innerCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (checkedChangeListener != null) {
				checkedChangeListener.onCheckedChanged(buttonView, isChecked, position);
			}
		}
	};

	public NXPSimpleListSwitchItem(Context context) {
		super(context);
	}

	public NXPSimpleListSwitchItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPSimpleListSwitchItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		position = -1;

		textView = findViewById(R.id.simple_listview_text);
		switchButton = findViewById(R.id.simple_listview_right_switch_icon);
		switchButton.setOnCheckedChangeListener(innerCheckedChangeListener);
	}

	public void setText(CharSequence text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	public CharSequence getText() {
		if (textView != null) {
			return textView.getText();
		} else {
			return "";
		}
	}

	public void setOnCheckedChangeListener(CheckedChangedListener listener) {
		checkedChangeListener = listener;
	}

	/**
	 * CompoundButton calls its checked-change listener when the state actually changes, so a
	 * change made here also reaches the outer listener with the current position.
	 */
	public void setChecked(boolean isChecked) {
		if (switchButton != null) {
			switchButton.setChecked(isChecked);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only the switch is enabled or disabled, so a disabled row stops the user toggling it
		// while the text keeps its look.
		if (switchButton != null) {
			switchButton.setEnabled(enabled);
		}
	}

	public void setPosition (int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
