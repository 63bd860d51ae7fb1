package kr.co.callalin.npaccount.web;

import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPSchemeAction;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;

/**
 * @hide
 * 웹 화면을 구성하는데 필요한 url 및 정책을 정의하는 class
 */
@Deprecated
public class NXPWebURLRequest {
	/**
	 * Settings for building a web screen; every list and map stays null until the first add or
	 * set.
	 */
	private String url;

	private List<String> webLinkURLs;
	private List<String> inAppWebLinkURLs;

	private Map<String, String> requestHeader;

	private Map<String, NXPSchemeAction> schemeActions;

	/**
	 * NXPWebURLRequest 생성자
	 * @param url 로딩할 web url
	 */
	public NXPWebURLRequest(String url) {
		this.url = url;
	}

	/**
	 * @return 현재 클래스가 가지는 web url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * web url 설정
	 * @param url 설정할 url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return web request 요청시 사용할 http header 반환
	 */
	public Map<String, String> getRequestHeader() {
		return requestHeader;
	}

	/**
	 * web request 요청시 사용할 http header 설정
	 * @param requestHeader 설정할 http header
	 */
	public void setRequestHeader(Map<String, String> requestHeader) {
		this.requestHeader = requestHeader;
	}

	/**
	 * scheme action 설정
	 * @param scheme 설정할 scheme
	 * @param listener 설정된 scheme에 대한 이벤트를 받을 listener
	 */
	public void setSchemeAction(String scheme, NXPWebSchemeActionListener listener) {
		// A null scheme is ignored; a repeated scheme replaces the earlier action.
		if(NXStringUtil.isNull(scheme)) {
			return;
		}

		if(schemeActions == null) {
			schemeActions = new HashMap<>();
		}

		schemeActions.put(scheme, new NXPSchemeAction(scheme, listener));
	}

	/**
	 * @return 설정된 scheme action list
	 */
	public Map<String, NXPSchemeAction> getSchemeActions() {
		return schemeActions;
	}

	/**
	 * web link url 등록
	 * @param url 등록할 url
	 */
	public void addWebLinkURL(String url) {
		// Null URLs are skipped; duplicates are kept, and order follows the calls.
		if(NXStringUtil.isNull(url)) {
			return;
		}

		if(webLinkURLs == null) {
			webLinkURLs = new ArrayList<>();
		}

		webLinkURLs.add(url);
	}

	/**
	 * in app web link url 등록
	 * @param url 등록할 url
	 */
	public void addInAppWebLinkURL(String url) {
		if(NXStringUtil.isNull(url)) {
			return;
		}

		if(inAppWebLinkURLs == null) {
			inAppWebLinkURLs = new ArrayList<>();
		}

		inAppWebLinkURLs.add(url);
	}

	/**
	 * @return 등록된 web link url list
	 */
	public List<String> getWebLinkURLs() {
		// Returns null if no URL was ever added, and the live list if one was.
		return webLinkURLs;
	}

	/**
	 * @return 등록된 in app web link url
	 */
	public List<String> getInAppWebLinkURLs() {
		return inAppWebLinkURLs;
	}

	@Override
	public String toString() {
		// Serialises every field to JSON, including the listeners inside scheme actions.
		return NXJsonUtil.toJsonString(this);
	}
}
