package at.gv.egiz.components.configuration.meta.api.values;

/**
 * Membership of a key in a list: the list id and the key's position in it.
 */
public class InList {

  private String id;

  /**
   * Defaults to 0 when never set; nothing here rejects negative positions.
   */
  private int position;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

}
