/*
 * Tracks a single custom web view laid over an activity's window and lets callers show or resize
 * it, load a URL in it, go back in it and close it. Each call that changes the view is posted to
 * the UI thread, and results reach the caller through an optional listener. The field
 * customWebView is the only shared state: show creates and attaches it, close detaches, clears and
 * nulls it, and isShowing counts it as visible only while it has a parent. goUrl, canGoBack and
 * goBack do nothing useful until show has attached a view.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXActivityUtil;

import kr.co.callalin.npaccount.board.result.NXCloseCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXPGoUrlCustomWebResult;
import kr.co.callalin.npaccount.board.result.NXShowCustomWebResult;
import kr.co.callalin.toy.android.ui.board.view.NXPCustomWebView;
import kr.co.callalin.toy.listener.NPListener;

public class NXPCustomWebViewManager {

    /**
     * Returns the instance built by the nested holder class; the JVM initialises that holder on
     * first access, so it is created lazily and only once.
     */
    public static NXPCustomWebViewManager getInstance() {
        return Singleton.instance;
    }

    private NXPCustomWebViewManager() { }

    /**
     * Null before the first show and after close; it can also be non-null but detached, which
     * isShowing reports as not showing.
     */
    private NXPCustomWebView customWebView;

    /**
     * The margin Rect must be non-null because setMargin reads its fields. For example, Rect(0,
     * 100, 0, 50) leaves the view full width, with 100 px free at the top and 50 px at the bottom.
     */
    public void show(Activity activity, Rect margin, NPListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 이미 생성 되어있는 경우
                if (isShowing()) {
                    // The cast relies on show having given the view FrameLayout params when it
                    // created it.
                    FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) customWebView.getLayoutParams();
                    ToyLog.dd("layoutParam :" + layoutParam);
                    if (layoutParam != null) {
                        ToyLog.dd("layoutParam class name:" + layoutParam.getClass().getName());
                        // 마진값 설정
                        setMargin(layoutParam, margin);

                        // requestLayout makes the parent measure again with the new margins, and
                        // invalidate redraws the view.
                        customWebView.invalidate();
                        customWebView.requestLayout();
                    }
                    // The show result is sent even when the params were null and nothing changed.
                    dispatchResult(listener, new NXShowCustomWebResult());
                } else {
                    // 신규 생성
                    customWebView = new NXPCustomWebView(activity);

                    // Fills the window by default, so only the margins shrink it.
                    FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    );

                    // 마진값 설정
                    setMargin(layoutParam, margin);

                    // The params are set before the view is added, so its first layout pass
                    // already uses the margins.
                    customWebView.setLayoutParams(layoutParam);

                    // 액티비티에 addView()
                    getDecorView(activity).addView(customWebView);

                    dispatchResult(listener, new NXShowCustomWebResult());
                }
            }
        });
    }

    /**
     * Checks that the view is attached, not just non-null, so a detached view leads show to build
     * a new one.
     */
    public boolean isShowing() {
        if (customWebView == null) {
            return false;
        } else {
            return (customWebView.getParent() != null);
        }
    }

    /**
     * The same result type is sent when nothing is showing, when loading finishes and when loading
     * fails, so the listener can't tell these cases apart by the result class; error details go
     * only to the log.
     */
    public void goUrl(String url, String postData, NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowing()) {
                    dispatchResult(listener, new NXPGoUrlCustomWebResult());
                } else {
                    customWebView.loadUrl(url, postData, new NXPCustomWebView.NXPCustomWebViewListener() {
                        @Override
                        public void onLoadCompleted(String loadedUrl) {
                            dispatchResult(listener, new NXPGoUrlCustomWebResult());
                        }

                        @Override
                        public void onError(int errorCode, String description, String failingUrl) {
                            ToyLog.dd("onError, code:" + errorCode + ", description:" + description + ", failUrl:" + failingUrl);

                            dispatchResult(listener, new NXPGoUrlCustomWebResult());
                        }
                    });
                }
            }
        });
    }

    /**
     * Answers on the caller's thread, unlike the methods that post to the UI thread.
     */
    public boolean canGoBack() {
        if (isShowing()) {
            return customWebView.canGoBack();
        } else {
            return false;
        }
    }

    public void goBack(NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    // 결과는 전달하지 않는다.
                    customWebView.goBack(null);
                }
            }
        });
    }

    /**
     * Sends the close result whether or not a view existed, so a second close still reports.
     */
    public void close(NPListener listener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                removeCustomViewFromParent();

                dispatchResult(listener, new NXCloseCustomWebResult());
            }
        });
    }

    // ---------- private

    private void runOnUiThread(Runnable runnable) {
        NXActivityUtil.runOnUiThread(runnable);
    }

    /**
     * Detaches the view, calls clear on it, then drops the reference so the next show builds a
     * fresh view; returns false only when there was no view.
     */
    private boolean removeCustomViewFromParent() {
        if (customWebView == null) {
            return false;
        } else {
            ViewGroup parent = getParentViewGroup(customWebView);
            if (parent != null) {
                parent.removeView(customWebView);
            }

            customWebView.clear();
            customWebView = null;

            return true;
        }
    }

    private void setMargin(FrameLayout.LayoutParams layoutParam, Rect margin) {
        layoutParam.topMargin = margin.top;
        layoutParam.bottomMargin = margin.bottom;
        layoutParam.leftMargin = margin.left;
        layoutParam.rightMargin = margin.right;
    }

    /**
     * The decor view is the window's root, so a view added there sits above the activity's
     * content.
     */
    private ViewGroup getDecorView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Returns null for a parent that is not a ViewGroup; removal is then skipped, but clear still
     * runs.
     */
    private ViewGroup getParentViewGroup(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            return (ViewGroup) parent;
        } else {
            return null;
        }
    }

    /**
     * Every public call accepts a null listener, in which case the result is dropped.
     */
    private void dispatchResult(NPListener listener, NXToyResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private static class Singleton {
        private static final NXPCustomWebViewManager instance = new NXPCustomWebViewManager();
    }
}
