package online.quavazo.fishwriter.util.gson.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads an int from a number, a numeric string ("12", "12.0", " 12 ") or a boolean (1/0). An empty
 * string, null or an unreadable value gives null, so the field keeps its default instead of the
 * whole answer failing.
 */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        Double value = DoubleTypeAdapter.readNumber(in);
        return value == null ? null : value.intValue();
    }
}
