package app.residual;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandomSpi;

/**
 * Supplies a seedable SHA1PRNG: seeded before first use, it gives the same bytes for the same
 * seed, which AesUtils needs to derive the same key every time (platforms from N on no longer
 * have one).
 */
public final class CryptoProvider extends Provider {

	public CryptoProvider() {
		super("Crypto", "1.0", "SHA1PRNG SecureRandom");
		put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
		put("SecureRandom.SHA1PRNG ImplementedIn", "Software");
	}

	/**
	 * Output blocks are SHA-1(state, counter); seeding folds the seed into the state.
	 */
	public static final class Sha1Prng extends SecureRandomSpi {
		private byte[] state = new byte[0];
		private long counter;
		private byte[] block = new byte[0];
		private int used;

		public Sha1Prng() {
		}

		private static MessageDigest sha1() {
			try {
				return MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected synchronized void engineSetSeed(byte[] seed) {
			MessageDigest digest = sha1();
			digest.update(state);
			digest.update(seed);
			state = digest.digest();
			used = block.length;
		}

		@Override
		protected synchronized void engineNextBytes(byte[] bytes) {
			for (int i = 0; i < bytes.length; i++) {
				if (used >= block.length) {
					MessageDigest digest = sha1();
					digest.update(state);
					for (int b = 0; b < 8; b++) {
						digest.update((byte) (counter >>> (8 * b)));
					}
					counter++;
					block = digest.digest();
					used = 0;
				}
				bytes[i] = block[used++];
			}
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			byte[] seed = new byte[numBytes];
			new java.security.SecureRandom().nextBytes(seed);
			return seed;
		}
	}
}
