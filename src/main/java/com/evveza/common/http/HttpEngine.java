package com.evveza.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's one HTTP client. Answers of the async calls come on the main thread: a text body as a
 * String, any other body as byte[]; a failed request or an HTTP error status goes to onFailure.
 * <p>
 * The system property {@value #SERVER_PROPERTY}, when set to a base URL, sends every request to
 * that server instead of the host the URL names, keeping path and query.
 */
public class HttpEngine {

    public static final String SERVER_PROPERTY = "evveza.server";
    public static final int ERROR_NETWORK = -1;

    private static volatile HttpEngine instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface ASyncResponseListener {
        void onResponse(Object result, Object logBean);

        void onFailure(int errorType, String errorMessage, Object logBean);
    }

    public static class SyncResponse {
        private final boolean httpError;
        private final Object object;
        private final Object logBean;

        SyncResponse(boolean httpError, Object object, Object logBean) {
            this.httpError = httpError;
            this.object = object;
            this.logBean = logBean;
        }

        public boolean isHttpError() {
            return httpError;
        }

        public Object getObject() {
            return object;
        }

        public Object getLogBean() {
            return logBean;
        }
    }

    public static HttpEngine getInstance() {
        if (instance == null) {
            synchronized (HttpEngine.class) {
                if (instance == null) {
                    instance = new HttpEngine();
                }
            }
        }
        return instance;
    }

    public void getASync(Context context, String url, Object logBean, ASyncResponseListener listener) {
        enqueue(request(url, null).get().build(), logBean, listener);
    }

    public SyncResponse getSync(Context context, String url, Object logBean) {
        return execute(request(url, null).get().build(), logBean);
    }

    public void postFormASync(Context context, String url, Map<String, String> params, Object logBean,
                              ASyncResponseListener listener) {
        enqueue(request(url, null).post(form(params)).build(), logBean, listener);
    }

    public void postFormASyncWithTag(Context context, String tag, String url, Map<String, String> params,
                                     Object logBean, ASyncResponseListener listener) {
        enqueue(request(url, tag).post(form(params)).build(), logBean, listener);
    }

    public SyncResponse postFormSync(Context context, String url, Map<String, String> params, Object logBean) {
        return execute(request(url, null).post(form(params)).build(), logBean);
    }

    public void postJsonASync(Context context, String url, String json, Object logBean, ASyncResponseListener listener) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json == null ? "" : json);
        enqueue(request(url, null).post(body).build(), logBean, listener);
    }

    /**
     * The form fields and each file of fileList, sent under the name key with contentType.
     */
    public void postMultipartASync(Context context, String url, Map<String, String> params, List<String> fileList,
                                   MediaType contentType, String key, Object logBean, ASyncResponseListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (fileList != null) {
            for (String path : fileList) {
                File file = new File(path);
                builder.addFormDataPart(key, file.getName(), RequestBody.create(contentType, file));
            }
        }
        enqueue(request(url, null).post(builder.build()).build(), logBean, listener);
    }

    /**
     * Cancels the queued and running requests sent with this tag.
     */
    public void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * The URL the request goes to: with the server setting, its scheme, host and port instead of
     * the URL's own.
     */
    public static String route(String url) {
        String server = System.getProperty(SERVER_PROPERTY, "");
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl base = server.isEmpty() ? null : HttpUrl.parse(server);
        if (target == null || base == null) {
            return url;
        }
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private Request.Builder request(String url, String tag) {
        Request.Builder builder = new Request.Builder().url(route(url));
        if (tag != null) {
            builder.tag(tag);
        }
        return builder;
    }

    private static FormBody form(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private void enqueue(Request request, Object logBean, ASyncResponseListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    deliverFailure(listener, ERROR_NETWORK, String.valueOf(e.getMessage()), logBean);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    Object body = read(response.body());
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> {
                            if (listener != null) {
                                listener.onResponse(body, logBean);
                            }
                        });
                    } else {
                        deliverFailure(listener, response.code(), response.message(), logBean);
                    }
                } catch (IOException e) {
                    deliverFailure(listener, ERROR_NETWORK, String.valueOf(e.getMessage()), logBean);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverFailure(ASyncResponseListener listener, int code, String message, Object logBean) {
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onFailure(code, message, logBean);
            }
        });
    }

    private SyncResponse execute(Request request, Object logBean) {
        try (Response response = client.newCall(request).execute()) {
            Object body = read(response.body());
            return new SyncResponse(!response.isSuccessful(), response.isSuccessful() ? body : response.message(), logBean);
        } catch (IOException e) {
            return new SyncResponse(true, String.valueOf(e.getMessage()), logBean);
        }
    }

    private static Object read(ResponseBody body) throws IOException {
        if (body == null) {
            return "";
        }
        MediaType type = body.contentType();
        boolean text = type == null || "text".equals(type.type()) || type.subtype().contains("json")
                || type.subtype().contains("xml") || type.subtype().contains("javascript");
        return text ? body.string() : body.bytes();
    }
}
