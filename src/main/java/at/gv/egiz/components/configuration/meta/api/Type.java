package at.gv.egiz.components.configuration.meta.api;

/**
 * Type of a configuration key, stored under "<key>.__TY" by its string value.
 */
public enum Type {
  /**
   * These strings are what gets stored; changing one makes already stored types read back as null.
   */
  TEXT("TEXT"), GROUP("GROUP"), LIST("LIST");

  private final String value;

  Type(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

  /**
   * The type whose string value this is, or null for null or an unknown string.
   */
  public static Type getTypeFromString(String value) {
    for (Type type : values()) {
      if (type.value.equals(value)) {
        return type;
      }
    }
    return null;
  }

}
