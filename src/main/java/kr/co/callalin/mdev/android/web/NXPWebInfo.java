/*
 * Holds the options for opening a web page and converts them into the platform's NUIWebInfo. Those
 * options are the URL, title bar, title, post body, headers, completion URL, sign-in flag and
 * scheme handlers. Callers fill it through setters, and toNUIWebInfo then copies each value
 * across. During that copy, null headers become an empty map and each scheme action is wrapped in
 * a lambda. Headers and scheme actions added one at a time are stored in collections created on
 * first use.
 */
package kr.co.callalin.mdev.android.web;

import com.callalin.platform.ui.web.NUIWebInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NXPWebInfo {
    private String url;
    /**
     * Defaults to true, so a title bar is shown unless setTitleBar(false) is called, as
     * NXPPlayNowSelector does.
     */
    private boolean titleBar = true;
    private String title;
    private boolean eventWeb;
    private String postData;
    private Map<String,String> headers;
    private String completionUrl;
    private boolean inSignSSO;

    /**
     * Marked transient, so Java serialization skips it; addSchemeAction recreates the list
     * whenever it is null.
     */
    private transient List<NXPSchemeAction> schemeActions = new ArrayList<>();

    @Deprecated
    public NXPWebInfo() {
    }

    public NXPWebInfo(String url) {
        this.url = url;
    }

    /**
     * Builds a fresh NUIWebInfo from the argument's current values; the argument must not be null,
     * since its getters are called directly.
     */
    public static NUIWebInfo toNUIWebInfo(NXPWebInfo webInfoObject) {
        NUIWebInfo nuiWebInfo = new NUIWebInfo(webInfoObject.getUrl());
        nuiWebInfo.setHasTitleBar(webInfoObject.hasTitleBar());
        nuiWebInfo.setTitle(webInfoObject.getTitle());
        nuiWebInfo.setEventWeb(webInfoObject.isEventWeb());
        Map<String, String> headers = webInfoObject.getHeaders();
        // A null header map is replaced by an empty HashMap; a non-null map is passed as is.
        nuiWebInfo.setHeaders(headers == null ? new HashMap<>() : headers);
        nuiWebInfo.setPostData(webInfoObject.getPostData());

        List<NXPSchemeAction> nxpSchemeActions = webInfoObject.getSchemeActions();
        if (nxpSchemeActions != null) {
            for (NXPSchemeAction nxpSchemeAction : nxpSchemeActions) {
                // The listener is looked up when the lambda runs, not now. A later
                // setSchemeActionListener on the same NXPSchemeAction therefore changes which
                // listener handles the scheme.
                nuiWebInfo.addSchemeAction(
                        nxpSchemeAction.getScheme(),
                        ((scheme, url) -> nxpSchemeAction.getSchemeActionListener().actionPerformed(scheme, url))
                );
            }
        }
        nuiWebInfo.setInSignSSO(webInfoObject.getInSignSSO());
        nuiWebInfo.setCompletionUrl(webInfoObject.getCompletionUrl());

        return nuiWebInfo;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setTitleBar(boolean mTitlebarVisible) {
        this.titleBar = mTitlebarVisible;
    }

    public boolean hasTitleBar() {
        return titleBar;
    }

    public void setTitle(String mTitle) {
        this.title = mTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getPostData() {
        return postData;
    }

    @Deprecated
    public void setFullScreen(boolean mIsFullScreen) {

    }

    public void setEventWeb(boolean isEventWeb) {
        this.eventWeb = isEventWeb;
    }

    public boolean isEventWeb() {
        return eventWeb;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Creates an insertion-ordered map on first use, and a repeated key overwrites its earlier
     * value. After setHeaders, this writes into the map the caller supplied.
     */
    public void setHeader(String key, String value) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, value);
    }

    public Map<String,String> getHeaders() {
        return headers;
    }

    public void setCompletionUrl(String completionUrl) {
        this.completionUrl = completionUrl;
    }

    public String getCompletionUrl() {
        return this.completionUrl;
    }

    public void setInSignSSO(boolean inSignSSO) {
        this.inSignSSO = inSignSSO;
    }

    public boolean getInSignSSO() {
        return this.inSignSSO;
    }

    public void addSchemeAction(String scheme, NXPWebSchemeActionListener listener) {
        // The list is null after setSchemeActions(null), so it is recreated before adding. A
        // scheme added twice is appended twice, not merged.
        if (this.schemeActions == null) {
            this.schemeActions = new ArrayList<>();
        }
        this.schemeActions.add(new NXPSchemeAction(scheme, listener));

    }

    public void setSchemeActions(List<NXPSchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }

    public List<NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    @Override
    public String toString() {
        return "url:" + url + " titleBar:" + titleBar + " title:" + title + " eventWeb:" + eventWeb + " postData:" + postData + " headers:" + headers + " schemeActions:" + schemeActions;
    }
}
