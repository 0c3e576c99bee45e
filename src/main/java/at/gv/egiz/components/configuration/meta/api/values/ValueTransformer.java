/*
 * Contract for strategies that write a configured value into a Metadata entry; each implementation
 * reports the one Type it fills through handleType and does the filling in fillValue.
 */
package at.gv.egiz.components.configuration.meta.api.values;

import at.gv.egiz.components.configuration.api.Configuration;
import at.gv.egiz.components.configuration.api.ConfigurationException;
import at.gv.egiz.components.configuration.meta.api.Metadata;
import at.gv.egiz.components.configuration.meta.api.Type;

/**
 * Generic value transformer for {@link Metadata} objects.
 *
 */
public interface ValueTransformer {

  Type handleType();

  Metadata fillValue(Metadata metaData, Configuration configuration)
      throws ConfigurationException;

}
