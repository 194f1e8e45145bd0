package online.quavazo.fishwriter.util.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * As IntegerTypeAdapter for double.
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        out.value(value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        return readNumber(in);
    }

    /**
     * Reads the next value as a number: null for null, "", an object, an array or text that is no
     * number; true and false count as 1 and 0.
     */
    static Double readNumber(JsonReader in) throws IOException {
        switch (in.peek()) {
            case NUMBER:
            case STRING:
                String text = in.nextString().trim();
                try {
                    return Double.parseDouble(text);
                } catch (NumberFormatException e) {
                    return null;
                }
            case BOOLEAN:
                return in.nextBoolean() ? 1d : 0d;
            case NULL:
                in.nextNull();
                return null;
            default:
                in.skipValue();
                return null;
        }
    }
}
