package com.td.ispirit2019.network.convert;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Parses a reply body into the declared type with fastjson. An empty body is an error, since
 * Observable cannot carry a null value.
 */
final class FastJsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private final Type type;
    private final ParserConfig config;
    private final Feature[] features;

    FastJsonResponseBodyConverter(Type type, ParserConfig config, Feature... features) {
        this.type = type;
        this.config = config;
        this.features = features;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            String text = value.string();
            T result = JSON.parseObject(text, type, config, features);
            if (result == null) {
                throw new IOException("empty reply");
            }
            return result;
        } finally {
            value.close();
        }
    }
}
