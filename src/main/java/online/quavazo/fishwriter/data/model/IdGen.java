/*
 * Counter whose next() returns the current value, then increments it.
 */
package online.quavazo.fishwriter.data.model;

/**
 * id生成器
 */
public class IdGen {
    public long value;

    public IdGen(long value) {
        this.value = value;
    }

    public long next() {
        return value++;
    }
}
