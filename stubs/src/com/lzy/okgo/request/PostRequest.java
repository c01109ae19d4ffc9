// Stand-in for OkGo 3.x com.lzy.okgo.request.PostRequest, written from this app's callers: a POST
// whose body is a raw string (upString), multipart/form-data when files were put, else a url-encoded
// form. Repeated values of a key go out as repeated fields.
package com.lzy.okgo.request;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.base.Request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {

    private RequestBody stringBody;

    public PostRequest(String url) {
        super(url);
    }

    /** Sends the text as the whole body with the given content type; parameters are then not sent. */
    public PostRequest<T> upString(String content, MediaType mediaType) {
        this.stringBody = RequestBody.create(content == null ? "" : content, mediaType);
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest(okhttp3.Request.Builder builder) {
        return builder.url(url).post(generateBody()).build();
    }

    private RequestBody generateBody() {
        if (stringBody != null) {
            return stringBody;
        }
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
                for (String value : param.getValue()) {
                    form.add(param.getKey(), value);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> param : params.urlParamsMap.entrySet()) {
            for (String value : param.getValue()) {
                multipart.addFormDataPart(param.getKey(), value);
            }
        }
        for (Map.Entry<String, List<HttpParams.FileWrapper>> param : params.fileParamsMap.entrySet()) {
            for (HttpParams.FileWrapper file : param.getValue()) {
                multipart.addFormDataPart(param.getKey(), file.fileName,
                        RequestBody.create(file.file, file.contentType));
            }
        }
        return multipart.build();
    }
}
