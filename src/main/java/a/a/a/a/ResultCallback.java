package a.a.a.a;

/**
 * 网络请求结果回调：成功时带回解析好的数据，失败时带回错误码和错误信息。
 * Both are called on the main thread.
 */
public interface ResultCallback<T> {

    void onSuccess(T bean);

    /**
     * code is the server's code, or the HTTP status / network error number when no answer was
     * read; wrongMsg may be null.
     */
    void onFail(String code, String wrongMsg);
}
