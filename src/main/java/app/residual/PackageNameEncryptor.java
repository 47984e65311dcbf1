/*
 * Encrypts a package name with AesUtils under a fixed key built up character by character. If an
 * exception escapes, the input is returned unchanged.
 */
package app.residual;

public final class PackageNameEncryptor {
	public static String encryptPackageName(String pkgName) {
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("i");
			builder.append("m");
			String secuKey = builder.toString();
			secuKey += "o";
			secuKey += "b";
			secuKey += "l";
			secuKey += "i";
			secuKey += "f";
			secuKey += "e";
			pkgName = AesUtils.encryptHex(secuKey, pkgName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pkgName;
	}
}
