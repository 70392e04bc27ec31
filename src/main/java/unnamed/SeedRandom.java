/*
 * LcgRandom seeded by seed(long), as ActivationState calls it.
 */
package unnamed;

public final class SeedRandom extends LcgRandom {

	public void seed(long seed) {
		setSeed(seed);
	}
}
