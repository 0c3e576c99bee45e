package at.gv.egiz.components.configuration.api;

/**
 * Key/value configuration. In a search string "*" stands for any run of characters and all else
 * matches literally.
 */
public interface Configuration {

  String getStringValue(String id) throws ConfigurationException;

  /**
   * Gives defaultValue only when the id has no entry.
   */
  int getIntegerValue(String id, int defaultValue) throws ConfigurationException;

  /**
   * Ids that match the search.
   */
  String[] findConfigurationId(String search) throws ConfigurationException;

  /**
   * Ids whose values match the search.
   */
  String[] findByValue(String search) throws ConfigurationException;

  /**
   * Stores the value under the id; a null value removes the entry.
   */
  void setStringValue(String id, String value) throws ConfigurationException;

}
