package kr.co.callalin.npaccount.web;

import android.graphics.Rect;

/**
 * @hide
 *
 * 웹에서 사용되는 정보를 전달하기 위한 클래스입니다.
 */
@Deprecated
public class NXPWebSettings {

	private Rect margins;
	private String tag;

	private static final String DEFAULT_WEB_TAG = "DefaultWeb";

	/**
	 * Starts with an all-zero Rect and the default tag, so toString never hits a null before
	 * setMargins is called.
	 */
	public NXPWebSettings() {
		margins = new Rect();
		tag = DEFAULT_WEB_TAG;
	}

	/**
	 * 사용자가 보게 될 웹의 크기를 결정합니다.<br>
	 * 기본값은 전체 화면 크기입니다.
	 */
	public void setMargins(Rect margins) {
		// A null argument is stored as is, and toString would then throw.
		this.margins = margins;
	}

	/**
	 * 사용자가 보게 될 웹의 크기를 반환합니다.
	 */
	public Rect getMargins() {
		return this.margins;
	}

	/**
	 * 사용자가 보게 될 웹의 tag값을 지정합니다.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * 설정된 tag 값을 반환합니다.
	 */
	public String getTag() {
		return this.tag;
	}

	@Override
	public String toString() {
		return "margins : " + margins.toString() + ", tag : " + tag;
	}

}
