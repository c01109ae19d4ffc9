/*
 * Uploads local files to the endpoint formed by appending v1.0/uploadFile.json to the base url and
 * reports results as HandlerCenter events whose JSON holds the token, a flag and an
 * AjaxResponseDto. The single-path constructor feeds doUpload(), which sends one file and emits
 * event_ajax_request. The list constructor feeds doUploadIndividually(), which sends the files one
 * after another, collects each reply's data array in datas and emits
 * event_ajax_request_upload_file_individualky once at the end. run() wraps dowork() in the same
 * event format.
 */
package com.garlerel.h5frame.network;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garlerel.baseprojectframelibrary.callback.RequestCallback;
import com.garlerel.h5frame.event.HandlerCenter;
import com.garlerel.h5frame.network.dto.AjaxRequestDto;
import com.garlerel.h5frame.network.dto.AjaxResponseDto;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class UploadTask implements Runnable {

    private static final String TAG = UploadTask.class.getSimpleName();
    private String token;
    private HttpURLConnection huc;
    private String url;
    private String path;
    /**
     * pathIndex marks the file currently being sent from pathList and advances only after that
     * file succeeds; datas accumulates the comma-joined contents of each reply's data array across
     * the chain.
     */
    private List<String> pathList;
    private int pathIndex;
    private StringBuilder datas;

    public UploadTask(String url, String token, String path) {
        this.url = url;
        this.token = token;
        this.path = path;
    }

    public UploadTask(String url, String token, List<String> pathList) {
        this.url = url;
        this.token = token;
        this.pathList = pathList;
        if (pathList == null) {
            this.pathList = new ArrayList<>();
        }
        pathIndex = 0;
        datas = new StringBuilder("");
    }

    @Override
    public void run() {
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("token", token);
        try {
            AjaxResponseDto response = dowork();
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

    public void doUpload() {
        long tl = System.currentTimeMillis();
        File uploadFile = new File(this.path);
        // A missing file is not treated as an error: the event reports success with a null
        // response, and no request is sent.
        if (!uploadFile.exists()) {
            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("token", token);
            eventMap.put("flag", "success");
            eventMap.put("response", null);
            HandlerCenter.createEvent("event_ajax_request", JSON.toJSONString(eventMap));
            return;
        }
        // The endpoint is appended directly to url, so the base must end with '/' for a
        // well-formed path; for example, a base ending in api/ gives api/v1.0/uploadFile.json.
        RequestHttp.uploadFile(
                uploadFile,
                this.url + "v1.0/uploadFile.json")
                .compose(RxUtils.io2main()).subscribe(
                new RequestCallback<String>(this) {
                    @Override
                    public void onSuccess(String res) {
                        Timber.tag(TAG).d("调用请求接口返回数据:" + res);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("token", token);
                        try {
                            // The reply is reported with status 200 and a request DTO holding only
                            // the base url and POST, because the Rx call exposes only the body
                            // string.
                            AjaxResponseDto response = new AjaxResponseDto();
                            AjaxRequestDto request = new AjaxRequestDto();
                            request.setUrl(url);
                            request.setMethod("POST");
                            response.setToken(token);
                            response.setRequest(request);

                            // 返回内容不是JSON时按失败处理
                            JSON.parseObject(res);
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

    public void doUploadIndividually() {
        long tl = System.currentTimeMillis();
        File uploadFile = new File(pathList.get(pathIndex));
        // A missing file ends the whole chain at once with a success event marked finish=finished
        // and a null response, even if earlier files were already sent and later ones remain.
        if (!uploadFile.exists()) {
            Map<String, Object> eventMap = new HashMap<String, Object>();
            eventMap.put("token", token);
            eventMap.put("flag", "success");
            eventMap.put("response", null);
            eventMap.put("finish", "finished");
            HandlerCenter.createEvent("event_ajax_request_upload_file_individualky", JSON.toJSONString(eventMap));
            return;
        }

        RequestHttp.uploadFile(
                uploadFile,
                this.url + "v1.0/uploadFile.json")
                .compose(RxUtils.io2main()).subscribe(
                new RequestCallback<String>(this) {
                    @Override
                    public void onSuccess(String res) {
                        Timber.tag(TAG).d("调用请求接口返回数据:" + res);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("token", token);
                        try {
                            JSONObject jsonRet = JSON.parseObject(res);
                            // Strips the brackets from the reply's data array so the pieces can be
                            // joined: replies with data [a] and [b] make datas "a,b", and the
                            // final content carries data [a,b]. Brackets inside the items are
                            // removed too.
                            datas.append(jsonRet.getString("data").replace("[", "").replace("]", ""));
                            if (pathIndex == pathList.size() - 1) {
                                AjaxResponseDto response = new AjaxResponseDto();
                                AjaxRequestDto request = new AjaxRequestDto();
                                request.setUrl(url);
                                request.setMethod("POST");
                                response.setToken(token);
                                response.setRequest(request);
                                response.setStatusCode(200);
                                response.setContentType(0);
                                // The merged reply is assembled by string concatenation from the
                                // last reply's act, flag, msg and version values plus all the
                                // collected data.
                                res = "{\"" +
                                        "act\":\"" + jsonRet.getString("act") + "\"," +
                                        "\"data\":[" + datas.toString() + "]," +
                                        "\"flag\":\"" + jsonRet.getString("flag") + "\"," +
                                        "\"msg\":\"" + jsonRet.getString("msg") + "\"," +
                                        "\"version\":\"" + jsonRet.getString("version") + "\"}";
                                response.setContent(res);
                                Timber.tag(TAG).i(token + ":response in " + (System.currentTimeMillis() - tl) + ":"
                                        + response.getContent());
                                map.put("flag", "success");
                                map.put("response", response);
                            } else {
                                datas.append(",");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            map.put("flag", "fail");
                        }

                        // Only the last file's success emits the event; otherwise pathIndex
                        // advances and the next upload starts from this callback, so files go
                        // strictly one at a time in list order.
                        if (pathIndex == pathList.size() - 1) {
                            HandlerCenter.createEvent("event_ajax_request_upload_file_individualky", JSON.toJSONString(map));
                        } else {
                            pathIndex++;
                            doUploadIndividually();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failed upload stops the chain with a fail event; pathIndex and datas
                        // keep their values, so calling again resumes at the failed file with the
                        // earlier data still collected.
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("token", token);
                        map.put("flag", "fail");
                        HandlerCenter.createEvent("event_ajax_request_upload_file_individualky", JSON.toJSONString(map));
                    }

                    @Override
                    public void onCompletes() {
                    }
                }
        );
    }


    public AjaxResponseDto dowork() throws IOException {
        return null;
    }

}
