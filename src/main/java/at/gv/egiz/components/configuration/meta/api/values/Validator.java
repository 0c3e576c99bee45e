package at.gv.egiz.components.configuration.meta.api.values;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Validator of a key's value: its id and its parameters.
 */
public class Validator {

  private String id;

  private ObjectNode params;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public ObjectNode getParams() {
    return params;
  }

  /**
   * Keeps the node itself, so later changes to it show here too.
   */
  public void setParams(ObjectNode params) {
    this.params = params;
  }

}
