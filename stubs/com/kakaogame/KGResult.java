// Stand-in for the Kakao game SDK (com.kakaogame, not served): only the members the app calls.
package com.kakaogame;

public class KGResult<T> {
    public interface ResultListener<T> {
        void onResult(KGResult<T> result);
    }

    public static final int SUCCESS = 200;
    public static final int USER_CANCELED = 9001;
    public static final int NOT_CONNECTED = 3002;

    private final int code;
    private final String description;
    private final T content;

    KGResult(int code, String description, T content) {
        this.code = code;
        this.description = description;
        this.content = content;
    }

    static <T> KGResult<T> success(T content) {
        return new KGResult<>(SUCCESS, "", content);
    }

    static <T> KGResult<T> failure(int code, String description) {
        return new KGResult<>(code, description, null);
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getMessage() {
        return "code=" + code + " " + description;
    }

    public T getContent() {
        return content;
    }
}
