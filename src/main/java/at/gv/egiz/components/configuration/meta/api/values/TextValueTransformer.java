/*
 * Fills text-type metadata with its configured string: fillValue reads the string stored under the
 * entry's id and sets it on that same entry as a JSON object whose single field is named value,
 * for example {"value":"abc"}.
 */
package at.gv.egiz.components.configuration.meta.api.values;

import at.gv.egiz.components.configuration.api.Configuration;
import at.gv.egiz.components.configuration.api.ConfigurationException;
import at.gv.egiz.components.configuration.meta.api.Metadata;
import at.gv.egiz.components.configuration.meta.api.Type;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Fill {@link Type#TEXT} metadata value with the configured string value.
 *
 */
public class TextValueTransformer implements ValueTransformer {

  public static final String TEXT_VALUE_PARAM = "value";

  @Override
  public Metadata fillValue(Metadata metadata, Configuration configuration)
      throws ConfigurationException {

    String id = metadata.getId();
    String value = configuration.getStringValue(id);

    ObjectNode node = new ObjectNode(JsonNodeFactory.instance);
    // Jackson's put with a null string stores a JSON null, so an id without configured text yields
    // {"value":null} rather than an error.
    node.put(TEXT_VALUE_PARAM, value);
    metadata.setValue(node);

    return metadata;
  }

  @Override
  public Type handleType() {
    return Type.TEXT;
  }

}
