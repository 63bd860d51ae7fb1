/*
 * A list row that shows one line of text and remembers which list position it was bound to, so a
 * click handler can map the row back to its data. initView looks up the text view and sets the
 * position to -1. Until the view is found, setText does nothing and getText returns an empty
 * string.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListArrowItem extends NXPLinearLayout {

	private int position;
	private TextView textView;

	public NXPSimpleListArrowItem(Context context) {
		super(context);
	}

	public NXPSimpleListArrowItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPSimpleListArrowItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		textView = findViewById(R.id.simple_listview_text);
		position = -1;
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

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
