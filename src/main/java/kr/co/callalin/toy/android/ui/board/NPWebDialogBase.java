/*
 * Hosts a full-screen dialog whose content is one or more stacked WebViews, and routes their
 * navigation, errors, back presses and JavaScript calls. Subclasses must fill in webInfo,
 * currentWebView and the layout fields in initContent. createView then configures that first
 * WebView and loads the URL derived from webInfo. The inner NPWebViewClient decides per URL
 * whether to keep it in the WebView, run a registered scheme action, or hand it to another app.
 * Pop-up windows requested by page script are pushed onto webViewList through createWindow and
 * popped by closeWindow or the back button. Dismissal closes open alerts, reports once to the
 * close listener and sets didDismiss, which the JavaScript gallery bridge and file chooser
 * callback check before acting.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToastUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.insign.NUIInSign;
import com.callalin.platform.ui.base.NUIClickListener;
import com.callalin.platform.ui.common.NUIAlertDialog;
import com.callalin.platform.ui.legacy.dialog.NPDialogBase;
import com.callalin.platform.ui.util.NUILocaleManager;
import com.callalin.platform.ui.util.NUIUIBackupUtil;
import com.callalin.platform.ui.web.NUIFileChooser;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for web dialogs; a subclass supplies the layout through initContent, the view ids
 * to preserve on rotation, and the name and request tag reported when the dialog closes.
 */
@Deprecated
public abstract class NPWebDialogBase extends NPDialogBase implements NXWebChromeClient.NXWebChromeClientDelegate, NXWebChromeClient.NXWebChromeClientContainerChecker {

	/**
	 * WebViewClient for every WebView this dialog creates; it keeps the back button, toolbar,
	 * progress bar and title in step with page loads and decides which URLs leave the WebView.
	 */
	public class NPWebViewClient extends WebViewClient {
		/**
		 * Holds every error alert this client has shown so that onDismiss can close them all; the
		 * copy-on-write list lets closeAllAlertDialogs iterate while a new error adds an entry.
		 */
		private final List<NUIAlertDialog> alertDialogList = new CopyOnWriteArrayList<>();

		/**
		 * The back button stays hidden while a page loads and is shown again, if history allows,
		 * by checkCanGoBack in onPageFinished.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			ToyLog.dd("onPageStarted(). url :" + url);
			if (backButton != null) {
				backButton.setVisibility(View.INVISIBLE);
			}
			showToolbar(true);

			// 액티비티가 종료되었으면 프로그레스바를 띄우지 않는다.
			if (!isNotRunningActivity()) {
				showProgressbar();
			}
		}

		/**
		 * Runs after the page loads and also after a failed load, so the progress bar is always
		 * hidden here.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			ToyLog.dd("onPageFinished(). url : " + url + " progress: " + view.getProgress());

			hideProgressbar();
			setTitle(view);

			checkCanGoBack(view, url);

			// webViewErrorFlag only becomes true in onReceivedError and nothing in this class sets
			// it back to false, so after any error this step no longer makes the view visible.
			if (webViewErrorFlag == false) {
				view.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Both overloads, the string form and the request form used from API 24, pass the URL to
		 * overrideUrlLoading, so routing lives in one place.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			ToyLog.dd("shouldOverrideUrlLoading(). url :" + url);
			return overrideUrlLoading(url);
		}

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			String url = request.getUrl().toString();
            ToyLog.dd("shouldOverrideUrlLoading(). url :" + url);
            return overrideUrlLoading(url);
        }

		private boolean overrideUrlLoading(String url) {
			boolean isOverridingUrl = false;

			if (handleURLScheme(url)) {
				isOverridingUrl = true;
			} else if (handleToyScheme(url)) {
				isOverridingUrl = true;
			} else if (url.startsWith("http") ||
				       url.startsWith("about:blank")) {
				// The "http" prefix also matches "https" URLs.
				isOverridingUrl = false;
			}
			else if (url.startsWith("intent://")) {
				try {
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					if (intent != null) {
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// With the component and selector cleared, the intent is resolved as an
						// implicit browsable intent instead of going to a class named in the URL.
						intent.setComponent(null);
						intent.setSelector(null);
						// A null result means no installed app handles the intent, which leads to
						// the fallback URL or the store page.
						ResolveInfo info = getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
						if (info != null) {
							//인텐트 정보가 있으면 이동
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							// 사용자 기기에 해당 app이 없는 경우 사용됨.
							if (intent.hasExtra("browser_fallback_url")) {
								// The browser_fallback_url extra comes from the intent URI and is
								// opened as an ordinary view intent.
								String fallbackUrl = intent.getStringExtra("browser_fallback_url");
								Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
								startActivity(fallbackIntent);
							}
							else {
								// Without a package name no store page can be built, so this
								// branch returns false and the WebView receives the URL.
								String packageName = intent.getPackage();
								if (packageName == null) {
									return false; // 명시적 패키지명을 지정할 수 없는 경우
								}
								Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
								marketIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								startActivity(marketIntent);
							}
						}
					}

				} catch (URISyntaxException e) {
					ToyLog.d("parseUri exception:" + e.getMessage());
				}
				catch (Exception e) {
					ToyLog.d("startActivity exception:" + e.getMessage());
				}
				isOverridingUrl = true;
			}
			else {
				// Any other scheme is offered to the system as a view intent; if no app accepts it
				// the exception is logged and the URL is still consumed.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				} catch (Exception e) {
					ToyLog.d("startActivity exception:" + e.getMessage());
				}
				isOverridingUrl = true;
			}

			return isOverridingUrl;
		}

        /**
         * Network-type errors show a short toast, and any other error shows an alert with the
         * WebView's description; nothing is shown once the activity has stopped running.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideProgressbar();

            ToyLog.e("onReceivedError. errorCode " + errorCode
                    + " description " + description
                    + " url " + failingUrl);

            // Set before the running-activity check, so a failure still blocks the later step in
            // onPageFinished that makes the view visible.
            webViewErrorFlag = true;

            // 액티비티가 종료되었으면 다이얼로그를 띄우지 않는다.
            if (isNotRunningActivity()) {
                ToyLog.dd("Activity is not running!");
                return;
            }

            // An empty result means the code is not one of the network errors, so the alert path
            // below runs instead of the toast.
            String errorText = getWebViewClientErrorText(errorCode);
            if (NXStringUtil.isNotNull(errorText)) {
                NXToastUtil.show(applicationContext, errorText, Toast.LENGTH_SHORT);
                return;
            }

            NUIAlertDialog dialog = new NUIAlertDialog(getActivity());
            dialog.setMessage(description);
            dialog.setPositiveButton(NUILocaleManager.localizedContext(applicationContext).getString(R.string.confirm), new NUIClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    dismiss();
                }
            });

            dialog.create();
            dialog.show();
            // Kept in the list so that closeAllAlertDialogs can close it when the web dialog is
            // dismissed.
            alertDialogList.add(dialog);
        }

		/**
		 * 스킴 전용 액션을 처리한다.
		 *
		 * 반환값:
		 *   - `true`:  등록된 스킴이면서 리스너까지 매칭되어 동작을 수행한 경우
		 *   - `false`: 그 외 (등록 스킴이더라도 리스너가 없으면 WebView가 직접 처리)
		 *
		 * @return 스킴 액션을 소비(consume)한 경우 true
		 */
		private boolean handleURLScheme(String url) {
			if (schemeActions == null || schemeActions.isEmpty()) {
				return false;
			}

			if (NXStringUtil.isNull(url)) {
				return false;
			}

			// The first action in list order whose scheme prefixes the URL, compared ignoring
			// case, and that has a listener wins; actions with an empty scheme or no listener are
			// skipped.
			for (NXPSchemeAction schemeAction : schemeActions) {
				String scheme = schemeAction.getScheme();
				NXPWebSchemeActionListener actionPerformer = schemeAction.getSchemeActionListener();

				if (NXStringUtil.isNull(scheme) || !url.toLowerCase().startsWith(scheme.toLowerCase()) || actionPerformer == null) {
					continue;
				}

				String[] strings = url.split("\\?");
				String data = strings.length >= 2 ? strings[1] : "";

				ToyLog.d("Call scheme : " + scheme + " / data : " + data + " / action : " + actionPerformer);
				actionPerformer.actionPerformed(scheme, data);
				return true;
			}

			return false;
		}

		private boolean handleToyScheme(String url) {
			if (NXStringUtil.isNullOrBlank(url)) {
				return false;
			}

			if (url.toLowerCase().startsWith(TOY_WEBVIEW_SCHEME_OPEN_URL)) {
				handleToyOpenUrlScheme(url);
				return true;
			}

			return false;
		}

		private void handleToyOpenUrlScheme(String url) {
			String targetUrlValue;
			try {
				Uri uri = Uri.parse(url);
				targetUrlValue = uri.getQueryParameter("url");

				if (NXStringUtil.isNullOrBlank(targetUrlValue)) {
					return;
				}

				targetUrlValue = URLDecoder.decode(targetUrlValue, StandardCharsets.UTF_8.name());
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrlValue));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Shows the back button when a back step exists: never on the completion page, always when
		 * a pop-up window is stacked above the first one, otherwise only if the given WebView has
		 * history.
		 */
		public void checkCanGoBack(WebView view, String url) {
			if (backButton == null) {
				return;
			}

			if (isCompletionUrl(url)) {
				backButton.setVisibility(View.INVISIBLE);
				return;
			}

			if (webViewList.size() > 1) {
				backButton.setVisibility(View.VISIBLE);
				return;
			}

			if (view.canGoBack()) {
				backButton.setVisibility(View.VISIBLE);
				return;
			}

			backButton.setVisibility(View.INVISIBLE);
		}

		/**
		 * Dismisses every alert this client showed and empties the list; onDismiss calls it.
		 */
		public void closeAllAlertDialogs() {
			for (NUIAlertDialog alertDialog : alertDialogList) {
				alertDialog.dismiss();
			}
			alertDialogList.clear();
		}
	}

	/**
	 * Returns the localized network message for connect, host lookup and unknown errors and an
	 * empty string for every other code.
	 */
	private String getWebViewClientErrorText(int errorCode) {
		String errorText = "";
		switch(errorCode) {
			case WebViewClient.ERROR_CONNECT:
			case WebViewClient.ERROR_HOST_LOOKUP:
			case WebViewClient.ERROR_UNKNOWN:
				errorText = NUILocaleManager.localizedContext(applicationContext).getString(R.string.npres_check_network);
				break;
			default:
		}
		return errorText;
	}

	/**
	 * JavaScript bridge registered as "Android"; pages call open(name) to pick an image.
	 */
	private static class NXPGalleryInterface {
		/**
		 * The weak reference keeps the bridge, which the WebView holds, from keeping the dialog
		 * alive; a cleared reference makes open do nothing.
		 */
		private WeakReference<NPWebDialogBase> ownerDialog;

		public NXPGalleryInterface(NPWebDialogBase dialog) {
			ownerDialog = new WeakReference<>(dialog);
		}

		/**
		 * WebView calls bridge methods on its own background thread; nothing happens once the
		 * dialog has been dismissed.
		 */
		@JavascriptInterface
		public void open(String name) {
			NPWebDialogBase dialog = ownerDialog.get();
			if (dialog == null) {
				ToyLog.dd("ownerDialog is null");
				return;
			}

			if (dialog.didDismiss) {
				ToyLog.dd("ownerDialog did dismiss");
				return;
			}

			dialog.callGallery(name);
		}
	}

	/**
	 * JavaScript bridge registered as "npaInfo" that returns a JSON string with "os", "device" and
	 * "sdk" keys.
	 */
	private static class NXPMetaInfoInterface {
		@JavascriptInterface
		public String getMetaInfo() {
			JSONObject jsonObject = new JSONObject();

			try {
				jsonObject.put("os", "Android " + Build.VERSION.RELEASE);
				jsonObject.put("device", Build.MODEL);
				jsonObject.put("sdk", "1.6.28");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonObject.toString();
		}
	}

	protected static final String KEY_URL = "url";
	protected static final String KEY_WEB_INFO = "web_info";
	protected static final String KEY_TITLE = "title";

	protected static final String TAG = "NPWebDialogBase";

	private static final String GALLERY_INTERFACE_NAME = "Android";
	private static final String META_INFO_INTERFACE_NAME = "npaInfo";

	/**
	 * Prefix, lower-case, of an in-page link that asks to open the URL in its "url" query
	 * parameter outside the WebView.
	 */
	private static final String TOY_WEBVIEW_SCHEME_OPEN_URL = "toy://webview/openurl?";

	/**
	 * Completion URL from webInfo with the query removed and lower-cased; arriving on a page with
	 * this prefix makes back close the dialog and hides the back button.
	 */
	private String completionUrl;

	/**
	 * Scheme actions checked, in order, before any other URL routing; null or empty means none.
	 */
	protected List<NXPSchemeAction> schemeActions;

	protected boolean didDismiss = false;

	protected NPCloseListener closeListener;

	protected ProgressBar progressBar;
	protected TextView titleTextView;
	protected LinearLayout toolbar;
	protected NXPWebInfo webInfo;
	/**
	 * Stack of open WebViews: index 0 is the first window and the last entry is the one on screen,
	 * kept equal to currentWebView.
	 */
	protected ArrayList<WebView> webViewList;
	protected WebView currentWebView;
	/**
	 * Holds the pop-up WebViews opened through createWindow; only one is attached at a time.
	 */
	protected FrameLayout webViewContainer;

	/**
	 * Client made for the WebView most recently set up in initWebView; each new window replaces
	 * it, and onDismiss and closeWindow use it.
	 */
	private WebViewClient webViewClient;
	private NXWebChromeClient chromeClient;

	private boolean webViewErrorFlag;

	public abstract String getDialogName();

	public abstract NXToyRequestTag getRequestTag();

	abstract List<Integer> getManagedViewIdList();

	abstract void initContent(Dialog dialog);

	/**
	 * Order matters here: the stack must exist before initWebView adds to it, and initContent must
	 * assign webInfo and currentWebView, because both are dereferenced right after it.
	 */
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {

		Dialog dialog = getDialog();

		webViewList = new ArrayList<>();

		initContent(dialog);

		String completionUrl = webInfo.getCompletionUrl();
		if (completionUrl != null) {
			try {
				this.completionUrl = completionUrl.split("[?]")[0].toLowerCase(Locale.getDefault());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		initWebView(currentWebView);

		loadURL(getURL());

		Window window = dialog.getWindow();

		if (window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		setHeaderButtonClickListener();

		return getView();
	}

	/**
	 * Also called after a configuration change, because initContent may create new header buttons
	 * that lose their listeners.
	 */
	protected void setHeaderButtonClickListener() {
		if (backButton != null) {
			backButton.setOnClickListener((v) -> onBackPressed());
		}
		if (closeButton != null) {
			closeButton.setOnClickListener((v) -> dismiss());
		}
	}

	protected String getPageServerUrl() {
		return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page);
	}

	/**
	 * On the completion page back closes the dialog; otherwise it steps back in the visible
	 * WebView's history, then closes the top pop-up window, and dismisses only when a single
	 * window with no history is left.
	 */
	@Override
	public void onBackPressed() {
		hideProgressbar();
		if (isCompletionUrl(currentWebView.getUrl())) {
			dismiss();
		} else {
			if (currentWebView.canGoBack()) {
				currentWebView.goBack();
				return;
			}

			if (webViewList.size() > 1) {
				closeWindow();
			} else {
				dismiss();
			}
		}
	}

	/**
	 * Closes alerts from the web client and the chrome client, reports the close once and then
	 * marks the dialog as dismissed.
	 */
	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);

		if (webViewClient instanceof NPWebViewClient) {
			((NPWebViewClient) webViewClient).closeAllAlertDialogs();
		}

		if (chromeClient != null) {
			chromeClient.closeAllAlertDialogs();
		}

		if (closeListener != null) {
			NXToyCloseResult result = new NXToyCloseResult();
			result.screenName = getDialogName();
			result.requestTag = getRequestTag().getValue();

			closeListener.onClose(result);

			// Cleared after the call so a second dismiss does not report again.
			closeListener = null;
		}

		// Read by the gallery bridge, the file chooser callback and the chrome client through
		// didDismiss() to drop work that arrives after the dialog is gone.
		didDismiss = true;
	}

	/**
	 * Bridge interfaces are removed only from the WebView on screen at this point.
	 */
	@Override
	public void onDestroy() {

		if (webViewList != null) {
			webViewList.clear();
		}

		if (currentWebView != null) {
			currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
			currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
		}

		super.onDestroy();
	}

	protected void hideProgressbar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	protected void showProgressbar() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public void setCloseListener(NPCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Event pages are loaded with webInfo headers merged with session headers. Otherwise non-empty
	 * post data sends a UTF-8 POST body with no extra headers, and without post data a GET is sent
	 * with webInfo's headers when it has any.
	 */
	protected void loadURL(String url) {
		ToyLog.dd("Web dialog load url. url:" + url);

		if(webInfo.isEventWeb()) {
			currentWebView.loadUrl(url, getHeaders());
		}
		else if (NXStringUtil.isNotNull(getPostData())) {
			currentWebView.postUrl(url, getPostData().getBytes(StandardCharsets.UTF_8));
		} else {
			Map<String, String> headers = webInfo.getHeaders();
			if (headers == null || headers.isEmpty()) {
				currentWebView.loadUrl(url);
			} else {
				currentWebView.loadUrl(url, webInfo.getHeaders());
			}
		}
	}

	/**
	 * Returns null when webInfo is missing; for InSign SSO the URL is rebuilt around the session
	 * token, which is an empty string when no valid session exists.
	 */
	protected String getURL() {
		if (webInfo == null) {
			return null;
		}

		String url = webInfo.getUrl();

		if (webInfo.getInSignSSO()) {
			NXToySession session = NXToySessionManager.getInstance().getValidSession();
			String npToken = "";

			if (session != null) {
				npToken = session.getNptoken();
			}

			url = NUIInSign.createInSignSSOUrlString(npToken, url, NXToyCommonPreferenceController.getInstance().getLocale());
			ToyLog.dd("InSign SSO Url:" + url);
		}

		return url;
	}

	protected String getPostData() {
		if (webInfo == null) {
			return null;
		}

		return webInfo.getPostData();
	}

	/**
	 * For event pages the session headers are written into webInfo's header map, or into a new map
	 * when it has none; otherwise the map is returned as is, possibly null.
	 */
	protected Map<String, String> getHeaders() {
		if (webInfo == null) {
			return null;
		}
		Map<String, String> headers = webInfo.getHeaders();

		if(webInfo.isEventWeb()) {
			if(headers == null){
				headers = new HashMap<>();
			}

			for(Map.Entry<String,String> entry : getEventToyHeader().entrySet()) {
				headers.put(entry.getKey(), entry.getValue());
			}
		}

		return headers;
	}
	protected void setSchemeActions(List<NXPSchemeAction> list) {
		this.schemeActions = list;
	}

	protected WebViewClient getWebViewClient() {
		return new NPWebViewClient();
	}

	/**
	 * The locale code has '_' replaced by '-', so "ko_KR" is sent as "ko-KR".
	 */
	protected Map<String, String> getToyHeader() {
		Map<String, String> header = new HashMap<>();

		header.put("x-toy-locale", NXPDevice.getLocale().getLocaleCode().replace("_", "-"));
		header.put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId());

		return header;
	}

	/**
	 * Reads the session from getSession() and sends user id, token and code with country, raw
	 * locale code and OS release.
	 */
	private Map<String, String> getEventToyHeader() {
		Map<String, String> header = new HashMap<>();

		NXToySession session = NXToySessionManager.getInstance().getSession();
		header.put("x-toy-npsn", session.getUserId());
		header.put("x-toy-nptoken", session.getNptoken());
		header.put("x-toy-npacode", session.getNpaCode());
		header.put("x-toy-country", NXPDevice.getCountry().getCountryCode());
		header.put("x-toy-language", NXPDevice.getLocale().getLocaleCode());
		header.put("x-toy-os", "Android_" + Build.VERSION.RELEASE);

		return header;
	}

	/**
	 * Configures a WebView and pushes it onto the window stack as the new current view; used for
	 * the first view in createView and for every pop-up in createWindow.
	 */
	protected void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		// Pop-up windows from script are enabled here, and the chrome client turns each request
		// into a call to createWindow.
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSupportMultipleWindows(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);

		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		// Appends an SDK identifier to the default user agent so pages can tell this client apart.
		settings.setUserAgentString(settings.getUserAgentString() + " GSSDK-Android/1.6.28");

		// Each WebView gets its own bridge instances, which onDestroy and closeWindow remove again
		// by name.
		webView.addJavascriptInterface(new NXPGalleryInterface(this), GALLERY_INTERFACE_NAME);
		webView.addJavascriptInterface(new NXPMetaInfoInterface(), META_INFO_INTERFACE_NAME);

		webViewClient = getWebViewClient();
		webView.setWebViewClient(webViewClient);

		chromeClient = new NXWebChromeClient(getActivity(), this);
		webView.setWebChromeClient(chromeClient);

		webViewList.add(webView);

		// Downloads are handed to the system as a view intent for the URL; NEW_TASK is needed
		// because the start goes through the application context, not an activity.
		webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
			if (NXStringUtil.isNotEmpty(url)) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					applicationContext.startActivity(intent);
				} catch (Exception e) {
					ToyLog.dd("Exception occurred while in download link : " + e.getLocalizedMessage());
					e.printStackTrace();
				}
			}
		});

		currentWebView = webView;
	}

	/**
	 * 웹뷰에 Javascript 코드를 실행합니다.
	 *
	 * @param code 실행할 javascript 코드
	 */
	public void evaluateJavascript(String code) {

		// Does nothing without a WebView or with empty code; posting to the view queues the call
		// on the view's thread, and the script result is only logged.
		if (currentWebView == null) {
			return;
		}

		if (NXStringUtil.isNullOrEmpty(code)) {
			ToyLog.d("failed evaluate javascript. script is null.");
			return;
		}

		currentWebView.post(() -> currentWebView.evaluateJavascript(code,
				value -> ToyLog.d("evaluateJavascript resultCallback:" + value)));
	}

	/**
	 * Called when page script opens a new window; the new WebView becomes the current one and is
	 * the only view left in the container.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public WebView createWindow() {
		WebView webView = new WebView(getActivity());
		initWebView(webView);
		webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		webViewContainer.removeAllViews();
		webViewContainer.addView(webView);
		webViewContainer.setVisibility(View.VISIBLE);
		return webView;
	}

	@Override
	public boolean didDismiss() {
		return didDismiss;
	}

	/**
	 * Pops and destroys the top window, which is assumed to be currentWebView, then shows the one
	 * below it with refreshed back button, title and toolbar; an empty stack dismisses the dialog.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void closeWindow() {

		try {
			webViewList.remove(webViewList.size() - 1);

			currentWebView.stopLoading();
			currentWebView.loadUrl("about:blank");
			currentWebView.clearCache(true);
			currentWebView.destroyDrawingCache();
			currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
			currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
			currentWebView.removeAllViews();
			webViewContainer.removeView(currentWebView);
			currentWebView.destroy();

			if (webViewList.size() > 0) {
				currentWebView = webViewList.get(webViewList.size() - 1);
				webViewContainer.addView(currentWebView);

				((NPWebViewClient) webViewClient).checkCanGoBack(currentWebView, currentWebView.getUrl());
				setTitle(currentWebView);
				showToolbar(true);
			} else {
				dismiss();
			}

			hideProgressbar();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the layout for the new configuration while keeping the state of the views listed by
	 * getManagedViewIdList; with no listed views nothing is rebuilt.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		final Dialog dialog = getDialog();

		if (dialog == null) {
			return;
		}

		final List<Integer> managedViewIdList = getManagedViewIdList();
		if (managedViewIdList == null || managedViewIdList.size() == 0)
			return;

		// Pop-up WebViews are detached first so they are not part of the saved or rebuilt view
		// tree.
		if (webViewContainer!=null) {
			webViewContainer.removeAllViews();
		}

		// The backup must be taken before initContent replaces the views and restored after it.
		final List<NUIUIBackupUtil.ViewData> viewDataList = NUIUIBackupUtil.backupViewDataFromDialog(dialog, managedViewIdList);

		initContent(dialog);
		NUIUIBackupUtil.restoreViewDataToDialog(dialog, viewDataList);
		setHeaderButtonClickListener();
	}

	protected void showToolbar(boolean value) {
		if (toolbar == null)
			return;

		if (value) {
			toolbar.setVisibility(View.VISIBLE);
		} else {
			toolbar.setVisibility(View.INVISIBLE);
		}
	}

	private float mDownX, mDownY;

	/**
	 * Tracks a drag from its down point and, once it moves more than 10 px vertically and more
	 * vertically than sideways, shows the toolbar for a downward drag and hides it for an upward
	 * one. Example: down at y=500 then a move to y=480 gives -20, which hides the toolbar. It
	 * always returns false, so the touch still reaches the view.
	 */
	protected final View.OnTouchListener touchListener = (v, event) -> {
		if (toolbar == null)
			return false;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_MOVE:
				float distanceY = event.getRawY() - mDownY;
				float distanceX = event.getRawX() - mDownX;
				if (Math.abs(distanceX) < Math.abs(distanceY) && Math.abs(distanceY) > 10) {
					showToolbar(distanceY > 0);
				}

				break;

			case MotionEvent.ACTION_DOWN:
				mDownY = event.getRawY();
				mDownX = event.getRawX();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				break;
		}
		return false;
	};

	/**
	 * Consumes every touch on the toolbar so it does not reach the WebView underneath; the click
	 * is still reported through performClick.
	 */
	protected final View.OnTouchListener toolbarTouchListener = (v, event) -> {
		v.performClick();
		return true;
	};

	/**
	 * Shows the toolbar again whenever the current WebView is scrolled back to the very top.
	 */
	protected final ViewTreeObserver.OnScrollChangedListener oldScrollChangedListener = () -> {
		// 스크롤이 맨 위에 도달하면 툴바를 보이도록 한다.
		if (currentWebView.getScrollY() == 0) {
			showToolbar(true);
		}
	};

	/**
	 * Prefix test against the stored completion URL, ignoring case; false when either value is
	 * null.
	 */
	private boolean isCompletionUrl(String url) {
		if (NXStringUtil.isNull(url) || NXStringUtil.isNull(completionUrl)) {
			return false;
		}

		return url.toLowerCase(Locale.getDefault()).startsWith(this.completionUrl);
	}

	/**
	 * Checks the activity both before opening the image chooser and again in its callback, because
	 * the user may leave or the dialog may close while the chooser is open.
	 */
	private void callGallery(final String name) {

		// 액티비티가 종료된 상태이면 파일 업로드를 하지 않는다.
		if (isNotRunningActivity()) {
			ToyLog.dd("Activity is not running!");
			return;
		}

		NUIFileChooser.INSTANCE.show(getActivity(), null, "image/*", path -> {
			boolean isFinishing = isNotRunningActivity();
			// 콜백을 받을 때 이미 액티비티가 종료된 상태이면 파일 업로드를 하지 않는다.
			if (didDismiss || isFinishing) {
				ToyLog.i(
						String.format(
								"Cannot upload image(dialog dismissed: %s, activity finished: %s)",
								didDismiss ? "yes" : "no",
								isFinishing ? "yes" : "no")
				);
				return;
			}

			uploadFile(path, name);
		});
	}

	/**
	 * Does nothing by default; subclasses override it to upload the chosen file under the name
	 * that page script passed to open.
	 */
	protected void uploadFile(String path, String name) {}

	/**
	 * A non-empty title from webInfo always wins; only otherwise is the page's own title shown.
	 */
	private void setTitle(WebView webView) {
		if (titleTextView == null)
			return;

		if (webInfo.getTitle() != null && !webInfo.getTitle().isEmpty()) {
			titleTextView.setText(webInfo.getTitle());
		} else {
			titleTextView.setText(webView.getTitle());
		}
	}
}
