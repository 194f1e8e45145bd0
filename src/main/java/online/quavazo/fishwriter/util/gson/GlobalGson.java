/*
 * Holds one shared Gson instance that uses custom adapters for integer, long, double, float and
 * boolean values. Code that wants these conversions should use GSON rather than creating a plain
 * Gson.
 */
package online.quavazo.fishwriter.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import online.quavazo.fishwriter.util.gson.adapter.BooleanTypeAdapter;
import online.quavazo.fishwriter.util.gson.adapter.DoubleTypeAdapter;
import online.quavazo.fishwriter.util.gson.adapter.FloatTypeAdapter;
import online.quavazo.fishwriter.util.gson.adapter.IntegerTypeAdapter;
import online.quavazo.fishwriter.util.gson.adapter.LongTypeAdapter;

/**
 * 全局Gson对象
 */
public abstract class GlobalGson {

    /**
     * Each adapter is registered for both the boxed class and the primitive class, because Gson
     * looks them up as separate types. Without both registrations, fields declared as primitives
     * would skip the custom adapter.
     */
    public static final Gson GSON = new GsonBuilder()
            //表示要转换的是一个Integer
            .registerTypeAdapter(Integer.class, new IntegerTypeAdapter())
            .registerTypeAdapter(int.class, new IntegerTypeAdapter())
            .registerTypeAdapter(Long.class, new LongTypeAdapter())
            .registerTypeAdapter(long.class, new LongTypeAdapter())
            .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(double.class, new DoubleTypeAdapter())
            .registerTypeAdapter(Float.class, new FloatTypeAdapter())
            .registerTypeAdapter(float.class, new FloatTypeAdapter())
            .registerTypeAdapter(Boolean.class, new BooleanTypeAdapter())
            .registerTypeAdapter(boolean.class, new BooleanTypeAdapter())
            .create();


}
