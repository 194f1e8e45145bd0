package online.quavazo.fishwriter.module.write.utils;

public abstract class ColorUtil {

    /**
     * Keeps all 32 ARGB bits, so 0xFF000000 becomes 4278190080, not a negative long.
     */
    public static long colorIntToLong(int colorInt) {
        // 将有符号的int转换为无符号的long
        long unsignedInt = ((long) colorInt) & 0xFFFFFFFFL;
        return unsignedInt;
    }

    public static int longToColorInt(long colorLong) {
        // 将long类型转换回int
        int colorInt = (int) (colorLong & 0xFFFFFFFFL);
        return colorInt;
    }

}
