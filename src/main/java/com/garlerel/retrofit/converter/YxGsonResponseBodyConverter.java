/*
 * Retrofit converter that reads the whole body as a string and first checks its "status" field. A
 * status other than "200" closes the body and throws ApiException with the parsed status and
 * message. Otherwise the type adapter reads only the "datas" array when that array is present, and
 * the full body when it is not.
 */
package com.garlerel.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * 从返回结果中读取datas字段
 */
public class YxGsonResponseBodyConverter<T> implements Converter<ResponseBody,T> {
  private final Gson gson;
    private final TypeAdapter<T> adapter;

    YxGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * string() consumes the body, so every later step works from str.
     */
    @Override public T convert(ResponseBody value) throws IOException {
      String str=value.string();
        BaseResponse response=gson.fromJson(str,BaseResponse.class);

        // getStatus must be non-null here. A non-numeric status makes Integer.parseInt throw
        // NumberFormatException instead of ApiException.
        if(!response.getStatus().equals("200")){
            value.close();
            throw new ApiException(Integer.parseInt(response.getStatus()),response.getMessage());
        }
        //取响应的字符编码，默认UTF-8
        MediaType mediaType = value.contentType();
        // The charset comes from Content-Type and defaults to UTF-8. It re-encodes str into the
        // stream the reader consumes.
        Charset  charset;
        if (mediaType != null) {
            charset = mediaType.charset(StandardCharsets.UTF_8);
        } else {
            charset = StandardCharsets.UTF_8;
        }
        InputStream inputStream = new ByteArrayInputStream(str.getBytes(charset));


        InputStreamReader reader = new InputStreamReader(inputStream, charset);


        JsonObject object= new JsonParser().parse(str).getAsJsonObject();
        // Returns null when "datas" is absent, and throws if "datas" is not an array.
        JsonArray jsonArray=object.getAsJsonArray("datas");

        // When "datas" is present, T must describe a list or array, because the adapter reads the
        // array itself. Example: {"status":"200","datas":[{"a":1}]} makes the adapter read
        // [{"a":1}].
        if(jsonArray!=null){
            if(jsonArray.size()==1){
                inputStream = new ByteArrayInputStream(jsonArray.toString().getBytes(charset));
            }else{
                inputStream = new ByteArrayInputStream(jsonArray.toString().getBytes(charset));
            }
            reader=new InputStreamReader(inputStream,charset);
        }
        JsonReader jsonReader = gson.newJsonReader(reader);


        // The finally block closes the body whether reading succeeds or fails.
        try {
            return adapter.read(jsonReader);
        } finally {
            value.close();
        }
    }
}
