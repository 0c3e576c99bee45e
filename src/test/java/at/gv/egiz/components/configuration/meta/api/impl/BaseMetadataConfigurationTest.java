/*
 * Checks that metadata written through a BaseMetadataConfiguration, built over one
 * PropertiesConfiguration for the data file and one for the metadata file, is read back field by
 * field, and that a second write replaces the first instead of adding to it. The sample files are
 * copied into a temporary folder first, because every set rewrites the files it was loaded from.
 */
package at.gv.egiz.components.configuration.meta.api.impl;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import at.gv.egiz.components.configuration.api.impl.PropertiesConfiguration;
import at.gv.egiz.components.configuration.meta.api.Metadata;
import at.gv.egiz.components.configuration.meta.api.MetadataConfiguration;
import at.gv.egiz.components.configuration.meta.api.Type;
import at.gv.egiz.components.configuration.meta.api.values.InList;
import at.gv.egiz.components.configuration.meta.api.values.Validator;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BaseMetadataConfigurationTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A new instance over the files, as after a restart.
   */
  private MetadataConfiguration open(File data, File meta) throws Exception {
    // Each call loads both files anew, so reading through the returned instance shows only what
    // reached disk.
    return new BaseMetadataConfiguration(new PropertiesConfiguration(data.getPath()),
        new PropertiesConfiguration(meta.getPath()));
  }

  @Test
  public void setMetadataIsReadBackAndLeavesNothingOver() throws Exception {
    File data = folder.newFile();
    File meta = folder.newFile();
    // REPLACE_EXISTING is needed because newFile has already created the empty target files.
    Files.copy(Paths.get("config/configuration.properties"), data.toPath(), REPLACE_EXISTING);
    Files.copy(Paths.get("config/metadata.properties"), meta.toPath(), REPLACE_EXISTING);

    InList list = new InList();
    list.setId("servers");
    list.setPosition(3);
    Validator validator = new Validator();
    validator.setId("pattern");
    validator.setParams(JsonNodeFactory.instance.objectNode().put("regex", "[a-z]+"));
    Metadata metadata = new Metadata();
    metadata.setName("title2");
    metadata.setLabel("New title");
    metadata.setDescription("Shown nowhere");
    metadata.setType(Type.TEXT);
    metadata.setGroups(new String[] {"mail", "extra"});
    metadata.setLists(new InList[] {list});
    metadata.setValidators(new Validator[] {validator});

    MetadataConfiguration configuration = open(data, meta);
    configuration.setMetadata("app.title", metadata);
    Metadata read = configuration.getMetadata("app.title");
    assertEquals("title2", read.getName());
    assertEquals("New title", read.getLabel());
    assertEquals("Shown nowhere", read.getDescription());
    assertEquals(Type.TEXT, read.getType());
    assertArrayEquals(new String[] {"mail", "extra"}, read.getGroups());
    assertEquals("servers", read.getLists()[0].getId());
    assertEquals(3, read.getLists()[0].getPosition());
    assertEquals(1, read.getValidators().length);
    assertEquals("pattern", read.getValidators()[0].getId());
    assertEquals(validator.getParams(), read.getValidators()[0].getParams());
    // The value comes from the copied data file, since the metadata passed in never had a value
    // set.
    assertEquals("Sample portal", read.getValue().get("value").asText());

    // Narrowing the groups to one and clearing the description checks that the rewrite drops the
    // old "extra" group and the old description instead of leaving them over.
    metadata.setGroups(new String[] {"mail"});
    metadata.setDescription(null);
    configuration.setMetadata("app.title", metadata);
    // Read through a new instance, so the checks cover the files and not only the state held by
    // the instance that wrote them.
    read = open(data, meta).getMetadata("app.title");
    assertArrayEquals(new String[] {"mail"}, read.getGroups());
    assertNull(read.getDescription());
    // The validators were not changed, so their params must come through the second rewrite
    // unchanged.
    assertEquals(validator.getParams(), read.getValidators()[0].getParams());
  }

}
