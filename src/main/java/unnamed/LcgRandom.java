/*
 * java.util.Random's linear congruential generator, seeded by setSeed, whose nextInt() draws from
 * 0 to 2^31 - 1 only, so that nextInt() % n is 0 to n - 1.
 */
package unnamed;

import java.util.Random;

public class LcgRandom extends Random {

	public int nextInt() {
		return next(31);
	}
}
