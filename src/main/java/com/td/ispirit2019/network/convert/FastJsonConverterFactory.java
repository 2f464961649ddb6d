package com.td.ispirit2019.network.convert;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters over fastjson: request values become JSON bodies
 * (FastJsonRequestBodyConverter), reply bodies are parsed into the declared type
 * (FastJsonResponseBodyConverter). Plain String values are the exception both ways: a String
 * part or body is sent as text and a String reply is the raw body text, so multipart form
 * fields are not wrapped in JSON quotes.
 */
public final class FastJsonConverterFactory extends Converter.Factory {

    private static final MediaType TEXT_PLAIN = MediaType.parse("text/plain; charset=UTF-8");

    private final ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    private final SerializeConfig serializeConfig = SerializeConfig.getGlobalInstance();
    private final Feature[] features = new Feature[0];
    private final SerializerFeature[] serializerFeatures = new SerializerFeature[0];

    private FastJsonConverterFactory() {
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        return new FastJsonResponseBodyConverter<>(type, parserConfig, features);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return (Converter<String, RequestBody>) value -> RequestBody.create(TEXT_PLAIN, value);
        }
        return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }
}
