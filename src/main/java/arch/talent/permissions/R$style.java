/*
 * Integer resource identifiers for the dialog styles.
 */
package arch.talent.permissions;

public final class R$style {
  public static final int PermissionDog = 2131951978;

  public static final int PermissionDog_Transparent = 2131951979;

  private R$style() {}
}
