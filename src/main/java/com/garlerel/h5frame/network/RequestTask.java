/*
 * Performs an AJAX-style HTTP request described by an AjaxRequestDto and reports the outcome as an
 * event_ajax_request event through HandlerCenter. The event is JSON holding the token, a success
 * or fail flag and, on success, an AjaxResponseDto. run() makes the request on the calling thread
 * with HttpURLConnection through doRequest() and readContent(), keeping the connection in huc so
 * that run can disconnect it. getRequestFormNet() sends the same request asynchronously through
 * RequestHttp instead.
 */
package com.garlerel.h5frame.network;

import com.alibaba.fastjson.JSON;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.h5frame.network.dto.AjaxRequestDto;
import com.garlerel.h5frame.network.dto.AjaxResponseDto;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class RequestTask implements Runnable {

    private static final String TAG = RequestTask.class.getSimpleName();
    AjaxRequestDto request;
    String token;
    /**
     * Set by doRequest as soon as the connection opens, so run's finally block can disconnect it
     * even when the request fails partway through.
     */
    HttpURLConnection huc = null;

    public RequestTask(AjaxRequestDto request, String token) {
        this.request = request;
        this.token = token;
    }

    @Override
    public void run() {

        // The event is published after the try block: success with the response, or fail with only
        // the token when any IOException occurs, including a 4xx or 5xx response, for which
        // getInputStream throws.
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("token", token);
        try {
            AjaxResponseDto response = doRequest();
            eventMap.put("flag", "success");
            eventMap.put("response", response);
        } catch (IOException e) {
            e.printStackTrace();
            eventMap.put("flag", "fail");
        } finally {
            if (this.huc != null) {
                this.huc.disconnect();
            }
        }
        HandlerCenter.createEvent("event_ajax_request", JSON.toJSONString(eventMap));
    }

    /**
     * 通过RequestHttp + RxJava发送请求
     */
    public void getRequestFormNet() {
        // Start time, captured by the callback to log how long the response took.
        long tl = System.currentTimeMillis();
        Timber.tag(TAG).i(token + ":request:" + request.getUrl());
        Timber.tag(TAG).i(token + ":body:" + request.getBody());
        // Only the body string comes back through RxUtils.io2main, so the response is recorded
        // with status 200 and no response headers.
        RequestHttp.h5Request(request.getUrl(),
                request.getRequestHeaders(),
                request.getBody())
                .compose(RxUtils.io2main()).subscribe(
                new RequestCallback<String>(this) {
                    @Override
                    public void onSuccess(String res) {
                        Timber.tag(TAG).i("调用h5request请求接口返回数据:" + res);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("token", token);
                        try {
                            AjaxResponseDto response = new AjaxResponseDto();
                            response.setToken(token);
                            response.setRequest(request);
                            response.setStatusCode(200);
                            response.setContentType(0);
                            response.setContent(res);
                            Timber.tag(TAG).i(token + ":response in " + (System.currentTimeMillis() - tl) + ":"
                                    + response.getContent());
                            map.put("flag", "success");
                            map.put("response", response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            map.put("flag", "fail");
                        }
                        HandlerCenter.createEvent("event_ajax_request", JSON.toJSONString(map));
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("token", token);
                        map.put("flag", "fail");
                        HandlerCenter.createEvent("event_ajax_request", JSON.toJSONString(map));
                    }

                    @Override
                    public void onCompletes() {
                    }
                }
        );
    }

    /**
     * Opens the connection with the DTO's method, 10 s connect and read timeouts and every DTO
     * header, and writes the body as UTF-8 only when it is not blank. It then builds the response
     * from the status code, the headers and the body text.
     */
    public AjaxResponseDto doRequest() throws IOException {
        Timber.tag(TAG).i("wdq doRequest");
        long tl = System.currentTimeMillis();
        Timber.tag(TAG).i(token + ":request:" + request.getUrl());
        Timber.tag(TAG).i(token + ":body:" + request.getBody());
        URL u = new URL(request.getUrl());
        huc = (HttpURLConnection) u.openConnection();
        huc.setRequestMethod(request.getMethod());
        huc.setConnectTimeout(10000);
        huc.setReadTimeout(10000);
        for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
            huc.setRequestProperty(entry.getKey(), entry.getValue());
        }
        if (StringUtils.isNotBlank(request.getBody())) {
            // 设置传输参数,当有参数传输的时候。必须为true。
            huc.setDoOutput(true);
            OutputStreamWriter opw = new OutputStreamWriter(huc.getOutputStream(), "utf-8");
            opw.write(request.getBody());
            opw.flush();
        }
        AjaxResponseDto response = new AjaxResponseDto();
        response.setToken(token);
        response.setRequest(request);
        response.setStatusCode(huc.getResponseCode());
        // Each response header keeps only its first value, so two Set-Cookie lines, for example,
        // become the first one alone; headers with a null or empty value list are dropped.
        Map<String, List<String>> resHeaders = huc.getHeaderFields();
        Map<String, String> tmpMap = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : resHeaders.entrySet()) {
            if (entry.getValue() != null && entry.getValue().size() > 0) {
                tmpMap.put(entry.getKey(), entry.getValue().get(0));
            }
        }
        response.setHeaderJSON(JSON.toJSONString(tmpMap));
        response.setContentType(0);
        response.setContent(RequestTask.readContent(huc));
        Timber.tag(TAG).i(token + ":response in " + (System.currentTimeMillis() - tl) + ":" + response.getContent());
        return response;
    }

    /**
     * Reads the whole response body as UTF-8 text in 1024-char chunks and closes the reader even
     * if reading fails; an empty body gives an empty string.
     */
    public static String readContent(HttpURLConnection huc) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream(), "utf-8"));
        StringBuffer sb = new StringBuffer();
        try {
            int len = 0;
            char[] chars = new char[1024];
            while ((len = br.read(chars)) > 0) {
                sb.append(chars, 0, len);
            }
        } finally {
            br.close();
        }
        return sb.toString();
    }
}
