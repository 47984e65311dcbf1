/*
 * Integer resource identifiers for the rationale and settings dialog strings.
 */
package arch.talent.permissions;

public final class R$string {
  public static final int rationale_ask = 2131887016;

  public static final int rationale_ask_again = 2131887017;

  public static final int title_rationale = 2131887197;

  public static final int title_settings_dialog = 2131887199;

  private R$string() {}
}
