/*
 * Holds two PopupOptions, one for connecting and one for disconnecting. Both are created at
 * construction, so their getters return an object even if never set. Each PopupOptions starts
 * enabled, with a null title and message. The setters replace the whole object, so passing null to
 * setConnectPopupOptions or setDisconnectPopupOptions makes the matching getter return null.
 */
package kr.co.callalin.npaccount.sns;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * Options of the Kakao connection: whether the connect and disconnect confirmations show, and
 * their texts (blank texts give the default ones).
 */
public class NXPKakaoOptions extends NXClassInfo {

    public static class PopupOptions extends NXClassInfo {
        /**
         * It starts as true, so a fresh PopupOptions counts as enabled until setEnabled(false) is
         * called.
         */
        private boolean enabled = true;
        private String title;
        private String message;

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    private PopupOptions connectPopupOptions = new PopupOptions();
    private PopupOptions disconnectPopupOptions = new PopupOptions();

    public PopupOptions getConnectPopupOptions() {
        return connectPopupOptions;
    }

    public void setConnectPopupOptions(PopupOptions connectPopupOptions) {
        this.connectPopupOptions = connectPopupOptions;
    }

    public PopupOptions getDisconnectPopupOptions() {
        return disconnectPopupOptions;
    }

    public void setDisconnectPopupOptions(PopupOptions disconnectPopupOptions) {
        this.disconnectPopupOptions = disconnectPopupOptions;
    }
}
