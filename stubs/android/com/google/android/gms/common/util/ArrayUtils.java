// Stand-in for Play services' common.util.ArrayUtils: array to ArrayList.
package com.google.android.gms.common.util;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArrayUtils {
    public static <T> ArrayList<T> toArrayList(T[] array) { return new ArrayList<>(Arrays.asList(array)); }
}
