/*
 * Takes one request code from Config at construction. trigger launches the zxing scanner under
 * that code. When Config routes the result back, onActivityResult pools a ResultDataDto and
 * notifies the page. trigger needs config.getCtx() to be a live activity.
 */
package com.garlerel.h5frame.media;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.garlerel.h5frame.ActivityResultHandler;
import com.garlerel.h5frame.jscontext.Config;
import com.garlerel.h5frame.organization.ResultDataDto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Scans a book's ISBN bar code for MediaManager.getISBNCode. The code is pooled in the
 * "mediaManager" service under a new token and the page gets _android_on_isbn_result(token); it
 * reads {"token", "data": [{"code"}]} through mediaManager.getData(token). A cancelled scan gives
 * an empty data list.
 */
public class ScanResultHandler implements ActivityResultHandler {

    private final Config config;
    private final int requestCode;

    public ScanResultHandler(Config config) {
        this.config = config;
        // The code stays fixed for the handler's lifetime, so trigger and onActivityResult always
        // agree on it.
        this.requestCode = config.genRequestCode();
    }

    public void trigger() {
        IntentIntegrator integrator = new IntentIntegrator(config.getCtx());
        integrator.setRequestCode(requestCode);
        // Restricts scanning to retail product formats such as EAN-13, which ISBN-13 bar codes
        // use.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.PRODUCT_CODE_TYPES);
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results started under other handlers' codes are ignored here.
        if (requestCode != this.requestCode) {
            return;
        }
        List<HashMap<String, Object>> list = new ArrayList<>(1);
        // A cancelled or empty scan still reaches the pool and the page, with an empty list.
        if (resultCode == Activity.RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            if (result != null && result.getContents() != null) {
                HashMap<String, Object> map = new HashMap<>(1);
                map.put("code", result.getContents());
                list.add(map);
            }
        }
        // Each scan gets a fresh token, so earlier results in the pool are never overwritten.
        String token = UUID.randomUUID().toString();
        ResultDataDto dto = new ResultDataDto();
        dto.setToken(token);
        dto.setData(list);
        // The cast expects the service registered as "mediaManager" to be a MediaManager.
        MediaManager mediaManager = (MediaManager) config.getService("mediaManager");
        mediaManager.addToPool(dto);
        // The result is pooled even when the page is gone; only the callback is skipped. The token
        // is a UUID of hex digits and hyphens, so it needs no escaping inside the quotes.
        if (config.getWebView() != null && !config.getCtx().isFinishing()) {
            config.getWebView().loadUrl("javascript:_android_on_isbn_result(\"" + token + "\");");
        }
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }
}
