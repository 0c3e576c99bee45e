package at.gv.egiz.components.configuration.api;

/**
 * Raised when a configuration cannot be read or written.
 */
public class ConfigurationException extends Exception {

  private static final long serialVersionUID = 1L;

  public ConfigurationException(String message) {
    super(message);
  }

  /**
   * Wraps a lower-level failure, such as an I/O error while writing.
   */
  public ConfigurationException(Throwable cause) {
    super(cause);
  }

}
