/*
 * Gson adapter for Long. Numbers and strings are parsed with BigDecimal so whole values stay
 * exact, while booleans, nulls and other tokens fall back to DoubleTypeAdapter.readNumber.
 */
package online.quavazo.fishwriter.util.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * As IntegerTypeAdapter for long. Whole numbers are read exactly (timestamps and ids pass 2^53).
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        // NUMBER and STRING both come out of nextString, so they share the BigDecimal path below.
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            Double value = DoubleTypeAdapter.readNumber(in);
            return value == null ? null : value.longValue();
        }
        String text = in.nextString().trim();
        try {
            // longValue drops any fraction: "12.9" gives 12, and "1e3" gives 1000.
            return new BigDecimal(text).longValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
