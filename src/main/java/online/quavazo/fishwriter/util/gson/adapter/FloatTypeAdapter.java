/*
 * Gson adapter for Float that reads through DoubleTypeAdapter.readNumber, so numbers, numeric
 * strings and booleans parse, and anything unreadable gives null.
 */
package online.quavazo.fishwriter.util.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * As IntegerTypeAdapter for float.
 */
public class FloatTypeAdapter extends TypeAdapter<Float> {

    @Override
    public void write(JsonWriter out, Float value) throws IOException {
        out.value(value);
    }

    @Override
    public Float read(JsonReader in) throws IOException {
        Double value = DoubleTypeAdapter.readNumber(in);
        // Narrowing to float rounds the value; values beyond the float range become infinity.
        return value == null ? null : value.floatValue();
    }
}
