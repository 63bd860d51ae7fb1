/*
 * Shows a customer-center web page in a dialog and, for one kind of page, exposes device, session
 * and game data to that page's scripts. newInstance stores the theme, the serialized web info, an
 * optional JSON argument and a mode flag in the arguments bundle. initContent reads the session
 * and locale, registers a JavaScript bridge and then builds ncsUrl, which getURL returns. In
 * flagged mode, each page start injects an npaInfo object whose functions return JSON built from
 * that state and call back into native code. File uploads run on a background task that posts a
 * multipart request and appends a list item to the page's popup element.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySession;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.android.NXPDevice;
import com.callalin.platform.games.GameIdentifiers;
import com.callalin.platform.games.Games;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.callalin.core_ktx.core.utils.NXPFileUtil;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.board.NXBoardManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NPNCSDialog extends NPWebDialogTitleBar {
	
	public static final String TAG = "NPNCSDialog";
	private static final String NEXON_CUSTOMER_CENTER_PATH = "/ingame";
	private static final String KEY_EXTRA_DATA = "jsonParams";
	private static final String KEY_NEXON_CUSTOMER_CENTER = "cc_ncs";

	private String ncsUrl = "";
	/**
	 * session, locale and country are filled only in flagged mode, and every method that reads
	 * them runs only under that same flag.
	 */
	private NXToySession session;
	private static final String CS_INTERFACE_NAME = "CustomerCenter";
	private String locale;
	private String country;
	
	/**
	 * NCS Web Dialog 생성
	 * 
	 * 지표용(고객센터 분석) json정보값(jsonParams)을 받아 dialog생성시 세팅한다.
	 *
	 * @param activity activity
	 * @param webInfo web info
	 * @param jsonParams 지표용 json값
	 * @return NPNCSDialog
	 */
	public static NPNCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String jsonParams) {
		NPNCSDialog dialog = new NPNCSDialog();

		Bundle bundle = new Bundle();

		bundle.putInt(KEY_THEME, getToyDefaultTheme(activity));
		bundle.putString("web_info", NXJsonUtil.toJsonString(webInfo));
		bundle.putString(KEY_EXTRA_DATA,jsonParams);
		// The flag is computed once, from whether the URL contains "/ingame". Every later branch
		// reads this stored boolean through isNexonCustomerCenter rather than re-checking the URL.
		bundle.putBoolean(KEY_NEXON_CUSTOMER_CENTER, webInfo.getUrl().contains(NEXON_CUSTOMER_CENTER_PATH));
		dialog.setArguments(bundle);

		return dialog;
	}
	
	/**
	 * base url과 추가된 input data(jsonParams, 지표용)을 포함해서 실제 URL을 만들어낸다.
	 * 이후, dialog에서 webview를 생성시 본 메소드에서 만들어낸 ncsUrl으로 로딩된다.
	 */
	public void initUrl() {
		StringBuilder builder = new StringBuilder();
		builder.append(webInfo.getUrl());
		
		// 고객센터 1:1문의 링크는 로그인 전후로 분기 필요
		if(isNexonCustomerCenter()) {
			// A user who is not logged in gets the URL from NXBoardManager in place of the web
			// info URL. Clearing the builder first discards the base URL entirely.
			if (NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.getType()) == NXToyLoginType.LoginTypeNotLogined) {
				builder.delete(0, builder.length());
				builder.append(NXBoardManager.getNcsUrl(session));
			} else {
				// A logged-in user gets the client id, user id and token appended to the base URL
				// as a query string that starts with "?".
				String queryString = String.format("?client_id=%s&npsn=%s&np_token=%s",
					NXToyCommonPreferenceController.getInstance().getServiceClientId(),
					session.getUserId(),
					session.getNptoken()
				);
				builder.append(queryString);
			}
		} else {
			// In the other mode, a JSON argument adds P1 as the model and P2 as "Android+OS"
			// joined to the release. P3 onward come from questionInfos, so ["a b","c"] yields
			// &P3=a+b&P4=c. With no JSON argument, the base URL is left as it is.
			String jsonParams = getArguments().getString(KEY_EXTRA_DATA);
			if(NXStringUtil.isNotNull(jsonParams)) {
				Gson gson = new Gson();
				// Gson turns the JSON object into a Map. Each questionInfos entry is cast to
				// String, so entries must be strings.
				Map<String, Object> map = gson.fromJson(jsonParams, Map.class);
				List questInfos = (List) map.get("questionInfos");
				builder.append("&P1=");
				builder.append(Build.MODEL);//기기모델명
				builder.append("&P2=Android+OS");
				builder.append(Build.VERSION.RELEASE);//OS정보
				if(questInfos != null) {
					for (int i = 0; i < questInfos.size(); i++) {
						builder.append("&P");
						builder.append(i+3);
						builder.append("=");
						try {
							builder.append(URLEncoder.encode((String) questInfos.get(i), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							// The "&Pn=" prefix is already appended when this branch runs, so a
							// failed encode leaves an empty value.
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		ncsUrl = builder.toString();
	}
	
	@Override
	public String getDialogName() {
		return "ncs";
	}
	
	@Override
	public NXToyRequestTag getRequestTag() {
		return NXToyRequestTag.CloseWeb;
	}

	@Override
	public void initContent(Dialog dialog) {
		// These must come before initUrl, which dereferences session in flagged mode. The bridge
		// is registered before super.initContent runs.
		if(isNexonCustomerCenter()) {
			session = NXToySessionManager.getInstance().getSession();
			locale = NXPDevice.getLocale().getLocaleCode();
			country = NXPDevice.getCountry().getCountryCode();
			currentWebView.addJavascriptInterface(new NXPCustomerCenterInterface(), CS_INTERFACE_NAME);
		}

		super.initContent(dialog);

		initUrl();
	}
	
	//지표수집용: 통합고객센터 정보 전달자
	@Override
	public void evaluateJavascript(final String scriptString) {
		if(currentWebView == null) return;

		// WebView.evaluateJavascript must run on the UI thread. This method is also reached from
		// onPageStarted and from the upload task's result, and the script's return value is only
		// logged.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				currentWebView.evaluateJavascript(scriptString, new ResultCallback());
			}

			class ResultCallback implements ValueCallback<String> {
				@Override
				public void onReceiveValue(String s) {
					ToyLog.d("evaluateJavascript resultCallback:" + s);
				}
			}
		});
	}
	
	@Override
	public String getURL() {
		return ncsUrl;
	}
	
	@Override
	public void onDestroy() {
		// Removes the bridge, clears the cache including disk files, and destroys the WebView
		// before the base teardown.
		if(currentWebView != null) {
			//ncs
			if(isNexonCustomerCenter()) {
				currentWebView.removeJavascriptInterface(CS_INTERFACE_NAME);
			}
			currentWebView.clearCache(true);
			currentWebView.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public WebViewClient getWebViewClient() {
		return new NPWebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The object is re-injected on every page start because a new page starts with
				// fresh script globals. The three values are JSON texts placed as object literals,
				// and sendExpiredTokenAction calls the bridge's invokeNativeFunction.
				if(isNexonCustomerCenter()) {
					String metaInfo = getMetaInfo();
					String emailAddr = getEmailAddress();
					String acceptLanguage = getLanguage();
					String scriptString = "javascript:npaInfo = { getInfoData: function() { return "
						+ metaInfo
						+ "; },getAcceptLanguage: function() { return "
						+ acceptLanguage
						+ "; },getEmailAddr: function() {return "
						+ emailAddr
						+ "; },sendExpiredTokenAction: function() { "
						+ CS_INTERFACE_NAME +".invokeNativeFunction(); } }";

					evaluateJavascript(scriptString);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void checkCanGoBack(WebView view, String url) {
				// A completion URL hides the back button. The "/cc" page clears history and hides
				// it, and any other page shows it only when the WebView has history. Otherwise the
				// visibility is left unchanged.
				if (isCompletionUrl(url)) {
					backButton.setVisibility(View.INVISIBLE);
				} else {
					// 고객센터 화면 외에는 back 유지
					if (url.equals(getPageServerUrl() + "/cc")) {
						view.clearHistory();
						if (backButton != null) {
							backButton.setVisibility(View.INVISIBLE);
						}
					} else if (view.canGoBack() && backButton != null) {
						backButton.setVisibility(View.VISIBLE);
					}
				}
			}
		};
	}
	
	private boolean isCompletionUrl(String url) {
		// Lowercases the page URL, but not the completion URL, before the prefix test. It returns
		// false when NXStringUtil.isNull reports either value.
		if (!NXStringUtil.isNull(url) && !NXStringUtil.isNull(webInfo.getCompletionUrl())) {
			return url.toLowerCase().startsWith(webInfo.getCompletionUrl());
		}
		return false;
	}

	private String getMetaInfo() {
		// LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are put
		// here.
		Map<String, Object> metaInfo = new LinkedHashMap<String, Object>();

		metaInfo.put("language", locale);
		metaInfo.put("country", country);
		metaInfo.put("os", "Android " + Build.VERSION.RELEASE);
		metaInfo.put("device", Build.MODEL);
		metaInfo.put("sdk", "1.6.28");

		GameIdentifiers gameIdentifiers = Games.getInstance();
		metaInfo.put("gid", NXPApplicationConfigManager.getInstance().getServiceId());
		metaInfo.put("gsid", NXStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()));
		metaInfo.put("platformType", session.getType());
		metaInfo.put("platformUserID", NXStringUtil.getOrEmpty(session.getMemId()));

		// If the JSON argument is absent or fails to parse, an empty JSONObject takes the place of
		// gameMetaInfo.
		String jsonParams = getArguments().getString(KEY_EXTRA_DATA, "");
		Map<String, Object> gameMetaInfo = null;
		if(NXStringUtil.isNotNull(jsonParams)){
			try{
				gameMetaInfo = (Map<String, Object>) NXJsonUtil.fromObject(jsonParams, Map.class);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		metaInfo.put("gameMetaInfo", gameMetaInfo == null ? new JSONObject() : gameMetaInfo);

		// Returns an empty string if serialization throws.
		String result = "";
		try {
			result = NXJsonUtil.toJsonString(metaInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String getEmailAddress() {
		JSONObject result = new JSONObject();
		try {
			String emailAddr = session.getEmailId();
			// A blank email becomes "", so the result always has the key, for example
			// {"emailAddr":""}.
			result.put("emailAddr", (NXStringUtil.isNotBlank(emailAddr)) ? emailAddr : "" );
		} catch(Exception e) {
			e.printStackTrace();
		}

		return result.toString();
	}

	private String getLanguage() {
		JSONObject result = new JSONObject();
		try {
			result.put("language", locale);
			result.put("country", country);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result.toString();
	}
	
	//통합고객센터 오픈 flag
	private boolean isNexonCustomerCenter() {
		// Bundle.getBoolean returns false when the key is missing, so a dialog built without
		// newInstance's arguments behaves as the non-flagged mode, provided arguments exist.
		return getArguments().getBoolean(KEY_NEXON_CUSTOMER_CENTER);
	}

	@Override
	protected void uploadFile(String fileUrl, String popupId) {
		if(currentWebView == null) return;

		// The current page URL is passed so the task can derive the upload host and cookies from
		// it. The result script is evaluated only when it is non-empty, the dialog is not
		// dismissed and the activity is still running.
		new UploadFileTask(getActivity(), currentWebView.getUrl(), fileUrl, popupId, new UploadFileTaskListener() {
			@Override
			public void processResult(String resultMessage) {
				if(!NXStringUtil.isNull(resultMessage) && !didDismiss && !isNotRunningActivity()) {
					// 결과 메시지가 있다면 세팅해줍니다.
					evaluateJavascript(resultMessage);
				}
			}
		}).execute();
	}
	
	private class NXPCustomerCenterInterface {

		@JavascriptInterface
		public void invokeNativeFunction() {
			NXBoardManager.openNcsUrl(getActivity(), NXToySessionManager.getInstance().getSession());
		}

	}
	
	private interface UploadFileTaskListener {
		void processResult(String resultMessage);
	}
	
	private static class UploadFileTask extends AsyncTask<Void, Void, String> {

		private UploadFileTaskListener listener;
		/**
		 * The weak reference keeps the background task from holding the activity alive. If the
		 * activity is collected, doInBackground returns null.
		 */
		private WeakReference<Context> weakContext;

		private URL ncsPageURL;
		private String filePath;
		private String popupId;

		UploadFileTask(Context context, String ncsPageUrl, String filePath, String popupId, UploadFileTaskListener listener) {
			weakContext = new WeakReference<Context>(context);

			try {
				// A malformed page URL leaves ncsPageURL null. uploadFile then uses the fallback
				// protocol and host and sends no cookies.
				this.ncsPageURL = new URL(ncsPageUrl);
			} catch (Exception e) {
				ToyLog.d("ncsPageUrl exception : " + e.toString());
				e.printStackTrace();
			}

			this.filePath = filePath;
			this.popupId = popupId;
			this.listener = listener;
		}

		@Override
		protected String doInBackground(Void... params) {
			String writeFileHTML = "";
			
			// Returns null for missing inputs, a lost context or a failed upload. It returns ""
			// when the response lacks a usable ID, Size or Name, and returns the append script
			// otherwise.
			if(NXStringUtil.isNull(filePath) || NXStringUtil.isNull(popupId)) {
				return null;
			}

			Context context = weakContext.get();
			if(null == context) return null;

			File uploadFile = null;
			try {
				uploadFile = NXPFileUtil.INSTANCE.uriToFile(context, Uri.parse(filePath));
			} catch (Exception e) {
				ToyLog.d("failed uriToFile(" + filePath + ") : " + e.getMessage());
				e.printStackTrace();
			}

			String resultJsonStr = uploadFile(uploadFile);

			if(NXStringUtil.isNull(resultJsonStr)) {
				return null;
			}

			int fileId = 0, fileSize = 0;
			String fileName = "";
			try {
				JSONObject resultJson = new JSONObject(resultJsonStr);
				// Expects a response like {"File":{"ID":12,"Size":3456,"Name":"a.png"}}. That
				// example produces a button with data-file-totalsize='3456' and value='12'. A
				// missing key throws JSONException, which leaves the zeros and so yields "".
				JSONObject fileInfo = (JSONObject) resultJson.get("File");
				if(fileInfo != null) {
					fileId = (Integer) fileInfo.get("ID");
					fileSize = (Integer) fileInfo.get("Size");
					fileName = ((String) fileInfo.get("Name"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if(fileId != 0 && fileSize != 0 && NXStringUtil.isNotNull(fileName)) {
				// JSONObject.quote turns popupId and the markup into JavaScript string literals,
				// and the file name is HTML-encoded before it is inserted.
				writeFileHTML = "javascript:" +
						"$(document.getElementById(" + JSONObject.quote(popupId) + ")).append(" +
						JSONObject.quote("<li><button type='button' onclick='deleteFile(this)' class='btn_delete' data-file-totalsize='" + fileSize + "' value='" + fileId + "'>파일 삭제</button>" + 
						TextUtils.htmlEncode(fileName) + 
						"</li>") + ")";
			}

			return writeFileHTML;
		}
		
		private String uploadFile(File file) {
			String result = null;
			// Returns null for a missing file, unreadable bytes, a URL that cannot be built, or a
			// non-200 response.
			if (null == file || !file.exists()) {
				return result;
			}

			byte[] byteFile = NXPFileUtil.INSTANCE.fileToByteArray(file);

			if(null == byteFile) {
				return result;
			}

			HttpURLConnection httpURLConn = null;
			DataOutputStream httpOutputStream = null;

			URL url = null;

			try {
				String protocol = null;
				String host = null;

				if(this.ncsPageURL != null) {
					protocol = this.ncsPageURL.getProtocol();
					host = this.ncsPageURL.getHost();
				}

				if(NXStringUtil.isNull(protocol)) {
					protocol = "https";
				}

				if(NXStringUtil.isNull(host)) {
					host = "support.callalin.com";
				}

				url = new URL(protocol + "://" + host + "/Common/FileUploadPost");
			} catch (Exception e) {
				ToyLog.d("Exception while uploading file : " + e.getMessage());
				e.printStackTrace();
			}

			if(null == url) return null;

			try {
				httpURLConn = (HttpURLConnection) url.openConnection();
				httpURLConn.setRequestMethod("POST");
				httpURLConn.setRequestProperty("Connection", "Keep-Alive");
				// The boundary declared here must match the one written around the body part
				// below.
				httpURLConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*******boundary*******");
				httpURLConn.setRequestProperty("Accept", "*/*");

				if(null != this.ncsPageURL) {
					CookieManager cookieManager = CookieManager.getInstance();
					// WebView cookies for the page URL are forwarded so the upload shares the
					// page's web session.
					String cookie = cookieManager.getCookie(this.ncsPageURL.toString());
					if(NXStringUtil.isNotNull(cookie)) {
						httpURLConn.setRequestProperty("Cookie", cookie);
					}
				}

				httpURLConn.setDoInput(true);
				httpURLConn.setDoOutput(true);
				httpURLConn.setUseCaches(false);

				// The name is URL-encoded, so "my file.png" is sent as "my+file.png".
				String encodedFileName = URLEncoder.encode(file.getName(), "UTF-8");

				httpOutputStream = new DataOutputStream(httpURLConn.getOutputStream());
				httpOutputStream.writeBytes("--" + "*******boundary*******");
				httpOutputStream.writeBytes("\r\n");
				httpOutputStream.writeBytes("Content-Disposition: form-data; name=\"saveFile\"; filename=\"" + encodedFileName + "\"");
				httpOutputStream.writeBytes("\r\n");

				httpOutputStream.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName()));
				httpOutputStream.writeBytes("\r\n");
				httpOutputStream.writeBytes("Content-Transfer-Encoding: binary");
				httpOutputStream.writeBytes("\r\n");
				httpOutputStream.writeBytes("\r\n");

				httpOutputStream.flush();
				// The raw bytes follow the blank line that ends the part headers. The closing
				// boundary then carries a trailing "--".
				httpOutputStream.write(byteFile, 0, byteFile.length);

				httpOutputStream.writeBytes("\r\n");
				httpOutputStream.writeBytes("--" + "*******boundary*******--");
				httpOutputStream.writeBytes("\r\n");
				httpOutputStream.flush();

				// 업로드 요청
				int responseCode = httpURLConn.getResponseCode();

				// Only a 200 response body is read; any other status leaves the result null.
				if(responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = httpURLConn.getInputStream();
					result = readInputStream(inputStream);
				}
			} catch (Exception e) {
				ToyLog.d("Exception while uploading file : " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (httpURLConn != null) {
					httpURLConn.disconnect();
				}

				if (httpOutputStream != null) {
					try {
						httpOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			return result;
		}

		private String readInputStream(InputStream inputStream) {
			String response = null;

			StringBuilder receiveBuilder = new StringBuilder();
			BufferedReader bufferedReader = null;
			try {
				bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

				String receiveText;

				// readLine strips line breaks, so the lines are joined with no separator.
				while ((receiveText = bufferedReader.readLine()) != null) {
					receiveBuilder.append(receiveText);
				}

			} catch (Exception e) {
				ToyLog.d("Exception while converting input stream to string : " + e.getMessage());
				e.printStackTrace();
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			response = receiveBuilder.toString();

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			if(listener != null) {
				listener.processResult(result);
			}
		}
	}
}
