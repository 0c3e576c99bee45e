/*
 * Starts the host once for the whole class on a free port, with the sample files named in system
 * properties, then fetches /cfg/v1 routes over HTTP and checks the JSON they return. get asserts
 * status 200 before parsing, so a failing route shows up as a status mismatch; open is used
 * directly where another status is expected. ids reduces a JSON array to its elements' "id"
 * values.
 */
package at.gv.egiz.components.configuration.spring;

import static org.junit.Assert.assertEquals;

import at.gv.egiz.components.spring.host.SpringHost;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The /cfg/v1 routes, served by the host stand-in from the sample files.
 */
public class ConfigurationControllerV15Test {

  private static Server server;

  @BeforeClass
  public static void start() throws Exception {
    // Set before start, which builds the Spring context of every provider found, so the properties
    // are already in place while that context is created.
    System.setProperty("configuration.data", "config/configuration.properties");
    System.setProperty("configuration.metadata", "config/metadata.properties");
    server = SpringHost.start(0);
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  private static HttpURLConnection open(String route) throws Exception {
    // Port 0 picked a free port; server.getURI carries the actual one, and resolving a path with a
    // leading slash replaces any path that URI has.
    return (HttpURLConnection) server.getURI().resolve("/cfg/v1/" + route).toURL().openConnection();
  }

  private static JsonNode get(String route) throws Exception {
    HttpURLConnection connection = open(route);
    assertEquals(200, connection.getResponseCode());
    return new ObjectMapper().readTree(connection.getInputStream());
  }

  private static String ids(JsonNode array) {
    StringBuilder ids = new StringBuilder();
    // Ids are joined by single spaces and the trailing space trimmed, so three elements give
    // "app.title mail servers".
    array.forEach(element -> ids.append(element.get("id").asText()).append(' '));
    return ids.toString().trim();
  }

  @Test
  public void allReturnsTheBaseEntries() throws Exception {
    JsonNode all = get("all");
    assertEquals("app.title mail servers", ids(all));
    assertEquals("cfg/v1/grp/mail", all.get(1).get("data").get("url").asText());
    assertEquals("cfg/v1/list/servers", all.get(2).get("data").get("url").asText());
  }

  @Test
  public void itemReturnsTextValueLabelTypeAndValidator() throws Exception {
    JsonNode item = get("item/app.title");
    assertEquals("Sample portal", item.get("data").get("value").asText());
    assertEquals("Title", item.get("label").asText());
    assertEquals("TEXT", item.get("type").asText());
    assertEquals("length", item.get("validators").get(0).get("id").asText());
    assertEquals("40", item.get("validators").get(0).get("params").get("max").asText());
  }

  @Test
  public void unknownItemAnswers500() throws Exception {
    assertEquals(500, open("item/no.such.key").getResponseCode());
  }

  @Test
  public void groupReturnsItsMembers() throws Exception {
    assertEquals("mail.host mail.sender", ids(get("grp/mail")));
  }

  @Test
  public void listReturnsItsMembersOnly() throws Exception {
    JsonNode list = get("list/servers");
    assertEquals("server.backup server.primary", ids(list));
    // Index 1 is server.primary, the second id in the order asserted above.
    assertEquals("https://localhost:8443", list.get(1).get("data").get("value").asText());
  }

}
