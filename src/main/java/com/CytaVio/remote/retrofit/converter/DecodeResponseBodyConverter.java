/*
 * A Retrofit converter that parses a response body leniently through a Gson type adapter and
 * returns the value, or null when parsing fails. On a JSON syntax error it reads whatever text
 * remains. If that text is empty, it parses a fixed fallback object with Result false and Msg
 * "unknown error:3" instead. The last JSON reader and the body are closed in the finally block.
 */
package com.CytaVio.remote.retrofit.converter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DecodeResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private Gson gson;
    private TypeAdapter<T> adapter;

    DecodeResponseBodyConverter() {

    }

    DecodeResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        JsonReader jsonReader = gson.newJsonReader(value.charStream());
        // Lenient mode accepts input a strict reader rejects, such as unquoted names,
        // single-quoted strings or trailing content.
        jsonReader.setLenient(true);
        T result = null;
        // Any failure during parsing yields a null result
        try {
            try {
                result = adapter.read(jsonReader);
            } catch (JsonSyntaxException e) {
                // An empty string selects the fallback payload. A null or non-empty string leaves
                // result null.
                String info = readIntoString(value.charStream());
                // empty body: fall back to a generic error payload
                if ("".equals(info)) {
                    jsonReader = gson.newJsonReader(new StringReader(
                            "{\"Result\": false, \"Msg\": \"unknown error:3\",\"Data\":" + null + "}"));
                    jsonReader.setLenient(true);
                    result = adapter.read(jsonReader);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        } finally {
            jsonReader.close();
            value.close();
        }
        return result;
    }

    /**
     * Drains the reader in chunks of up to 1000 characters while ready() reports buffered input,
     * then closes the reader. It returns null for a null reader, and on any read error returns a
     * fixed JSON string with Msg "unknown error:2".
     */
    public String readIntoString(Reader reader) throws IOException {
        if (reader == null) {
            return null;
        }
        try {
            StringBuilder builder = new StringBuilder();
            char[] cbuf = new char[1000];
            while (true) {
                if (!(reader.ready())) break;
                int len = reader.read(cbuf);
                builder.append(cbuf, 0, len);
            }
            return builder.toString();
        } catch (Exception e) {
        } finally {
            reader.close();
        }
        return "{ \"Result\":false,\"Msg\":\"unknown error:2\", \"Data\":" + null + "}";
    }
}
