/*
 * Converts a request object into a JSON request body for Retrofit using fastjson. It picks the
 * serialization overload according to which of the optional config and feature settings are
 * present.
 */
package com.td.ispirit2019.network.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private SerializeConfig serializeConfig;

    private SerializerFeature[] serializerFeatures;

    /**
     * Because the features parameter is varargs, a caller that passes none gets an empty array
     * rather than null, so convert then takes a features branch with no features. Null arrives
     * only when passed explicitly.
     */
    FastJsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        super();
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        byte[] bytes;
        if (serializeConfig != null) {
            if (serializerFeatures != null) {
                bytes = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);
            } else {
                bytes = JSON.toJSONBytes(value, serializeConfig);
            }
        } else if (serializerFeatures != null) {
            bytes = JSON.toJSONBytes(value, serializerFeatures);
        } else {
            bytes = JSON.toJSONBytes(value);
        }
        return RequestBody.create(MEDIA_TYPE, bytes);
    }
}
