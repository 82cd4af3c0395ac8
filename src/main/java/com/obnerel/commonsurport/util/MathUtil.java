/*
 * Shared Random for uniform ints; n must be positive or nextInt throws.
 */
package com.obnerel.commonsurport.util;

import java.util.Random;

public class MathUtil {
    private static Random mRandom = new Random();

    /** @return 0..n-1 */
    public static int getRandomInt(int n) {
        return mRandom.nextInt(n);
    }
}
