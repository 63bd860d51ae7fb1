/*
 * One method taking only the banner id as a string, so a lambda fits it.
 */
package kr.co.callalin.npaccount.listener;

/**
 * Callback for a banner click in the community screen; receives the clicked banner's id.
 */
public interface NPBannerClickListener {
    void onClickBanner(String bannerId);
}
