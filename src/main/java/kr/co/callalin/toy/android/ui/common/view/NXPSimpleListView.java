/*
 * A titled panel that hosts a ListView and a close button, for showing a simple list such as rows
 * of the two item views. initView hides any back button in the layout and caches the list and
 * title views. It also wires the close button to a listener that is read at click time, so
 * setOnCloseButtonClickListener works whether it is called before or after initView. Each setter
 * does nothing if its view was not found.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.base.NUIClickListener;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPSimpleListView extends NXPLinearLayout {

	private TextView titleTextView;
	private ListView listView;
	private View closeButton;
	private View.OnClickListener closeButtonClickListener;

	public NXPSimpleListView(Context context) {
		super(context);
	}

	public NXPSimpleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPSimpleListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initView() {
		View backButton = findViewById(R.id.backBtn);
		if (backButton != null) {
			backButton.setVisibility(View.INVISIBLE);
		}

		listView = findViewById(R.id.simple_list_view);
		titleTextView = findViewById(R.id.title);

		closeButton = findViewById(R.id.closeBtn);
		if (closeButton != null) {
			closeButton.setOnClickListener(new NUIClickListener() {
				@Override
				protected void onSwallowClick(View v) {
					if (closeButtonClickListener != null) {
						closeButtonClickListener.onClick(v);
					}
				}
			});
		}
	}

	public void setTitle(String text) {
		if (titleTextView != null) {
			titleTextView.setText(text);
		}
	}

	/**
	 * A null adapter is logged and ignored, so it never clears an adapter already set on the list.
	 */
	public void setListAdapter(ListAdapter listAdapter) {
		if (listAdapter == null) {
			ToyLog.d("BasePlatView Adapter is null");
			return;
		}

		if (listView != null) {
			this.listView.setAdapter(listAdapter);
		}
	}

	/**
	 * @param listener how to handle close button click event.
	 */
	public void setOnCloseButtonClickListener(View.OnClickListener listener) {
		closeButtonClickListener = listener;
	}
}
