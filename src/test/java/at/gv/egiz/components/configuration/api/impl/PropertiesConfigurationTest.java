/*
 * Writes a four-entry file and checks that searches treat only "*" as a wildcard and return sorted
 * ids, and that getIntegerValue parses a stored value or falls back to the default.
 */
package at.gv.egiz.components.configuration.api.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesConfigurationTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void searchTakesStarAsWildcardAndAllElseLiterally() throws Exception {
    File file = folder.newFile();
    Files.write(file.toPath(), "a.b.2=x\na.b.1=x+\naXb.3=x\nc=5\n".getBytes());
    PropertiesConfiguration configuration = new PropertiesConfiguration(file.getPath());

    // The literal "." keeps "aXb.3" out, and "a.b.1" comes first though the file lists it second.
    assertArrayEquals(new String[] {"a.b.1", "a.b.2"}, configuration.findConfigurationId("a.b.*"));
    assertArrayEquals(new String[] {"a.b.1"}, configuration.findByValue("x+"));
    assertArrayEquals(new String[] {"a.b.1", "a.b.2", "aXb.3"}, configuration.findByValue("x*"));
    assertEquals(5, configuration.getIntegerValue("c", -1));
    assertEquals(-1, configuration.getIntegerValue("missing", -1));
  }

}
