// Stand-in for the vendor network client's request body (com.baijiahulian.common.networkv2): builds
// an okhttp form or multipart body. A field whose value is null is left out.
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BJRequestBody {

    public static final MediaType MEDIA_TYPE_STREAM = MediaType.get("application/octet-stream");
    public static final MediaType MEDIA_TYPE_IMAGE = MediaType.get("image/*");
    public static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json; charset=utf-8");

    private final RequestBody requestBody;

    public BJRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
    }

    RequestBody getRequestBody() {
        return requestBody;
    }

    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.add(param.getKey(), param.getValue());
            }
        }
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithMultiForm(Map<String, String> params, String fileKey, File file,
            MediaType mediaType) {
        return createWithMultiForm(params, Collections.singletonMap(fileKey, file),
                Collections.singletonMap(fileKey, mediaType));
    }

    public static BJRequestBody createWithMultiForm(Map<String, String> params, Map<String, File> files,
            Map<String, MediaType> mediaTypes) {
        MultipartBody.Builder builder = multipart(params);
        for (Map.Entry<String, File> file : files.entrySet()) {
            addFile(builder, file.getKey(), file.getValue(), mediaTypes.get(file.getKey()));
        }
        return new BJRequestBody(builder.build());
    }

    /** Every file under the same field name. */
    public static BJRequestBody batchUploadFileForm(Map<String, String> params, String fileKey, List<File> files,
            List<MediaType> mediaTypes) {
        MultipartBody.Builder builder = multipart(params);
        for (int i = 0; i < files.size(); i++) {
            addFile(builder, fileKey, files.get(i), mediaTypes.get(i));
        }
        return new BJRequestBody(builder.build());
    }

    private static MultipartBody.Builder multipart(Map<String, String> params) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        return builder;
    }

    private static void addFile(MultipartBody.Builder builder, String key, File file, MediaType mediaType) {
        builder.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
    }
}
