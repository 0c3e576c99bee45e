package at.gv.egiz.components.configuration.meta.api;

import at.gv.egiz.components.configuration.api.ConfigurationException;

/**
 * Raised when the metadata of a key cannot be turned into a value.
 */
public class MetadataException extends ConfigurationException {

  private static final long serialVersionUID = 1L;

  /**
   * A ConfigurationException, so one catch covers both configuration and metadata failures.
   */
  public MetadataException(String message) {
    super(message);
  }

}
