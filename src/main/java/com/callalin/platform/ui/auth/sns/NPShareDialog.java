/*
 * Shows a dialog of share buttons and, on a tap, sends a message built from a title, content and
 * url to SMS, email, Facebook or a chosen app through ACTION_SEND. newInstance stores the strings
 * in the arguments; createView copies them into fields, and the share methods read those fields.
 * Each outcome reaches the optional result listener as an NXToyShareResult whose shareAppNo names
 * the channel. Activity-based shares register a callback with NPActivityResultManager under the
 * Share request tag before the activity starts, and that callback reports the result and dismisses
 * the dialog.
 */
package com.callalin.platform.ui.auth.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.constants.NXToyShareType;
import com.callalin.core.util.NXActivityUtil;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.provider.facebook.NPFacebook;
import com.callalin.platform.ui.auth.sns.view.NXPShareView;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.legacy.compatible.NUILegacyListener;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.auth.result.NXToyShareResult;

public class NPShareDialog extends NPDialogBase {
	public static final String TAG = "NPShareDialog";
	public static final String KEY_TITLE = "title";
	public static final String KEY_CONTENT = "content";
	public static final String KEY_URL = "url";

	/**
	 * title, content and url are set only in createView, so the share methods depend on the view
	 * having been built first.
	 */
	private String title;
	private String content;
	private String url;
	/**
	 * May be null; every place that reports a result checks it first.
	 */
	private NUILegacyListener resultListener;

	/**
	 * One listener serves every button, and the adapter puts the share type in each button's tag.
	 * SMS and EMAIL use their own intents; the other types map to a target package, which stays
	 * empty if the type matches none of the four.
	 */
	private final NUIClickListener shareSnsClickListener = new NUIClickListener() {
		@Override
		protected void onSwallowClick(final View v) {
			// The adapter sets the tag as a boxed int, so toString gives its digits and parseInt
			// recovers the type number.
			int shareType = Integer.parseInt(v.getTag().toString());
			if (shareType == NXToyShareType.SMS.getType()) {
				SMS(shareType);
			} else if (shareType == NXToyShareType.EMAIL.getType()) {
				Email(shareType);
			} else {
				String packageName = "";
				if (shareType == NXToyShareType.BAND.getType()) {
					packageName = NXToyShareType.BAND.getPackageName();
				} else if (shareType == NXToyShareType.LINE.getType()) {
					packageName = NXToyShareType.LINE.getPackageName();
				} else if (shareType == NXToyShareType.TWITTER.getType()) {
					packageName = NXToyShareType.TWITTER.getPackageName();
				} else if (shareType == NXToyShareType.FACEBOOK.getType()) {
					packageName = NXToyShareType.FACEBOOK.getPackageName();
				}
				share(shareType, packageName);
			}
		}
	};


	/**
	 * The theme and the three strings travel in the arguments Bundle, and createView reads them
	 * back.
	 */
	public static NPShareDialog newInstance(Activity activity, String title, String content, String url) {
		NPShareDialog f = new NPShareDialog();
		Bundle args = new Bundle();
		args.putInt(KEY_THEME, NPDialogBase.getToyDefaultTheme(activity));
		args.putString(KEY_TITLE, title);
		args.putString(KEY_CONTENT, content);
		args.putString(KEY_URL, url);
		f.setArguments(args);
		return f;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {

		NXPShareView view = (NXPShareView) inflater.inflate(R.layout.nxp_share_view, container, false);
		title = getArguments().getString(KEY_TITLE);
		content = getArguments().getString(KEY_CONTENT);
		List<NXToyShareType> sharelist = new ArrayList<NXToyShareType>();
		sharelist.add(NXToyShareType.LINE);
		sharelist.add(NXToyShareType.BAND);
		sharelist.add(NXToyShareType.SMS);
		sharelist.add(NXToyShareType.EMAIL);
		sharelist.add(NXToyShareType.FACEBOOK);
		sharelist.add(NXToyShareType.TWITTER);
		
		// Sorts ascending by type number, so button order follows getType and not the order the
		// types are added above.
		Collections.sort(sharelist, new Comparator<NXToyShareType>() {
		    @Override
		    public int compare(final NXToyShareType s1, final NXToyShareType s2) {
		        return s1.getType() - s2.getType();
		    }
		});
		// Used only for the localized description string.
		Context context = NUILocaleManager.localizedContext(applicationContext);

		url = getArguments().getString(KEY_URL);

		view.setTitle(NXToyCommonPreferenceController.getInstance().getServiceTitle());
		view.setDescriptionText(context.getString(R.string.npshare_text));
		view.setListAdapter(new NXPShareTypeListAdapter(getActivity(), R.layout.nxp_share_button, sharelist));
		view.setOnCloseButtonClickListener(new NUIClickListener() {
			@Override
			public void onSwallowClick(View v) {
				onBackPressed();
			}
		});
		return view;
	}

	/**
	 * Closing with back reports the SUCCESS code with shareAppNo set to the ALL type, then defers
	 * to the base handling.
	 */
	@Override
	public void onBackPressed() {
		if (resultListener != null) {
			NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
			result.result.shareAppNo = NXToyShareType.ALL.getType();
			resultListener.onResult(result);
		}
		super.onBackPressed();
	}

	/**
	 * Builds a new view and sets it as content so the layout matches the new configuration;
	 * createView also reloads the fields from the arguments.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Dialog dialog = getDialog();
		if (dialog != null) {
			NXPShareView view = (NXPShareView) createView(getSupportLayoutInflater(), null);
			dialog.setContentView(view);
		}
	}

	public void setResultListener(NUILegacyListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * The text is "[" + title + "]", content and url on separate lines, so title "A", content "B"
	 * and url "C" give "[A]\nB\nC". The availability check uses the package-limited intent, so
	 * Facebook goes through NPFacebook only when some app in its package accepts ACTION_SEND.
	 */
	private void share(final int shareType, String packageName) {


		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "[" + title + "]" + "\n" + content +
				"\n" + url;
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		sharingIntent.setPackage(packageName);

		if (NXActivityUtil.isIntentAvailable(getActivity(), sharingIntent)) {
			if (shareType == NXToyShareType.FACEBOOK.getType()) {
				// The Facebook callback passes its code through unchanged and uses its message
				// string for both text fields of the result.
				new NPFacebook(getActivity()).share(getActivity(), getDialog().onSaveInstanceState(), title, content, url, null, new NPAuthListener() {
					@Override
					public void onResult(int result, String s, Bundle bundle) {
						if (resultListener != null) {
							NXToyShareResult toyShareResult = new NXToyShareResult(result, s, s);
							toyShareResult.result.shareAppNo = shareType;
							resultListener.onResult(toyShareResult);
						}
						dismiss();
					}
				});
			} else {
				commonShareActivityForResult(getActivity(), sharingIntent, shareType, NXToyErrorCode.SUCCESS.getCode(), "", resultListener);
			}
		} else {
			// Share app is missing: open its store page instead
			Intent shareIntent = new Intent("android.intent.action.VIEW",
					Uri.parse("market://details?id=" + packageName));
			// The store intent still goes through commonShareActivityForResult, so
			// SHARE_NOT_INSTALLED is reported only after the store activity returns.
			shareIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			commonShareActivityForResult(getActivity(), shareIntent, shareType, NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed", resultListener);
		}



	}

	/**
	 * The SMS body uses the same bracketed-title format as share, passed in the sms_body extra.
	 */
	private void SMS(int shareType) {
		// SMS is started only when an app can handle it, like email and the app shares.
		String uri = "smsto:";
		Intent shareSms = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
		shareSms.putExtra("sms_body", "[" + title + "]" + "\n" + content +"\n" + url);
		shareIfAvailable(shareSms, shareType);


	}

	/**
	 * Unlike the other channels, the title goes in the subject and the body holds only content and
	 * url.
	 */
	private void Email(final int shareAppNo) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		String uriText = "mailto:";
		intent.setData(Uri.parse(uriText));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content+"\n"+url);
		shareIfAvailable(intent, shareAppNo);
	}

	private void shareIfAvailable(Intent intent, int shareAppNo) {
		// When an app can take the intent, the result is reported only after that activity
		// returns.
		if (NXActivityUtil.isIntentAvailable(getActivity(), intent)) {
			commonShareActivityForResult(getActivity(), intent, shareAppNo, NXToyErrorCode.SUCCESS.getCode(), "", resultListener);
		} else {
			if (resultListener != null) {
				NXToyShareResult result = new NXToyShareResult(NXToyErrorCode.SHARE_NOT_INSTALLED.getCode(), "Application for share method is not installed", "");
				result.result.shareAppNo = shareAppNo;
				resultListener.onResult(result);
			}
			// With no app for the intent the listener hears the error and the dialog closes at once
			// without starting any activity.
			dismiss();
		}
	}

	/**
	 * The code and message are fixed at call time, and the callback ignores resultCode and data.
	 * The reported outcome therefore does not depend on what the launched activity returns.
	 */
	private void commonShareActivityForResult(final Activity activity, Intent sharingIntent, final int shareType, final int errorCode, final String errorMessage, final NUILegacyListener listener) {
		// The callback is registered before startActivityForResult so that it is already in place
		// when the result arrives under the same request tag.
		NPActivityResultManager.getInstance().registerActivityResultCallback(NXToyRequestTag.Share.getValue(), new NPActivityResultManager.ActivityResultCallback() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				if (listener != null) {
					NXToyShareResult toyResult = new NXToyShareResult(errorCode, errorMessage, "");
					toyResult.result.shareAppNo = shareType;
					listener.onResult(toyResult);
				}

				dismiss();
			}
		});
		activity.startActivityForResult(sharingIntent, NXToyRequestTag.Share.getValue());
	}


	/**
	 * Turns each share type into a button with that type's icon, its type number as the tag and
	 * the shared click listener.
	 */
	private class NXPShareTypeListAdapter extends ArrayAdapter<NXToyShareType> {
		private final int layoutResId;

		public NXPShareTypeListAdapter(Context context, int textViewResourceId, List<NXToyShareType> rewards) {
			super(context, textViewResourceId, rewards);
			this.layoutResId = textViewResourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NXToyShareType item = getItem(position);
			// Reuse the recycled view when available
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
			}

			// The cast requires the button layout's root to be a Button; a different root would
			// throw ClassCastException.
			Button textView = (Button) convertView;

			if (textView != null && item != null) {
				textView.setBackgroundResource(getShareResIdFromType(item));
				textView.setTag(item.getType());
				textView.setOnClickListener(shareSnsClickListener);
				// The label is the enum constant's toString.
				textView.setText(item.toString());
			}

			return convertView;
		}

		/**
		 * Types not listed here, such as ALL, get 0, so no background is drawn.
		 */
		private int getShareResIdFromType(NXToyShareType shareType) {
			int resId = 0;
			switch (shareType) {
				case FACEBOOK:
					resId = R.drawable.ic_share_facebook;
					break;
				case LINE:
					resId = R.drawable.ic_share_line;
					break;
				case TWITTER:
					resId = R.drawable.ic_share_x;
					break;
				case BAND:
					resId = R.drawable.ic_share_band;
					break;
				case SMS:
					resId = R.drawable.ic_share_sms;
					break;
				case EMAIL:
					resId = R.drawable.ic_share_mail;
					break;
			}

			return resId;
		}
	}

}
