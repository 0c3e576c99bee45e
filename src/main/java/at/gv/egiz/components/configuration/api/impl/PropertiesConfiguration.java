/*
 * Keeps one properties file in memory: the constructor loads it once, lookups and searches read
 * only the in-memory Properties, and each setStringValue changes the map and then rewrites the
 * whole file from it. Both searches turn the search string into a regex with toPattern and hand a
 * predicate to find, which filters the key names and sorts them, so results come in ascending id
 * order.
 */
package at.gv.egiz.components.configuration.api.impl;

import at.gv.egiz.components.configuration.api.Configuration;
import at.gv.egiz.components.configuration.api.ConfigurationException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * {@link Configuration} over one properties file (UTF-8). Search results come sorted by id.
 */
public class PropertiesConfiguration implements Configuration {

  private final Path file;

  private final Properties properties = new Properties();

  public PropertiesConfiguration(String file) throws IOException {
    this.file = Paths.get(file);
    try (Reader reader = Files.newBufferedReader(this.file)) {
      properties.load(reader);
    }
  }

  @Override
  public String getStringValue(String id) {
    return properties.getProperty(id);
  }

  @Override
  public int getIntegerValue(String id, int defaultValue) {
    String value = properties.getProperty(id);
    // The value is trimmed before parsing, so "c= 5 " yields 5; a value that is no integer makes
    // parseInt throw NumberFormatException.
    return value == null ? defaultValue : Integer.parseInt(value.trim());
  }

  @Override
  public String[] findConfigurationId(String search) {
    Pattern pattern = toPattern(search);
    return find(id -> pattern.matcher(id).matches());
  }

  @Override
  public String[] findByValue(String search) {
    Pattern pattern = toPattern(search);
    return find(id -> pattern.matcher(properties.getProperty(id)).matches());
  }

  /**
   * Writes the whole file back after each change.
   */
  @Override
  public synchronized void setStringValue(String id, String value) throws ConfigurationException {
    if (value == null) {
      properties.remove(id);
    } else {
      properties.setProperty(id, value);
    }
    // The writer truncates the file, so the whole map is written back, not just the changed entry;
    // synchronized keeps concurrent setters from writing the file at the same time.
    try (Writer writer = Files.newBufferedWriter(file)) {
      properties.store(writer, null);
    } catch (IOException e) {
      throw new ConfigurationException(e);
    }
  }

  private String[] find(Predicate<String> filter) {
    return properties.stringPropertyNames().stream().filter(filter).sorted().toArray(String[]::new);
  }

  /**
   * "*" stands for any run of characters, all else matches literally.
   */
  private static Pattern toPattern(String search) {
    // Splitting with limit -1 keeps empty pieces at the ends, so a trailing "*" still adds ".*":
    // "a.b.*" becomes the quoted "a.b." followed by ".*", whose quoted dots match only dots, and
    // DOTALL lets ".*" also cross line breaks in values.
    return Pattern.compile(Arrays.stream(search.split("\\*", -1)).map(Pattern::quote)
        .collect(Collectors.joining(".*")), Pattern.DOTALL);
  }

}
