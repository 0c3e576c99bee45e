/*
 * Contract for reading and writing a key's metadata by its identifier, and for finding keys
 * through their group or list membership or through the base listing. Each of these operations can
 * fail with ConfigurationException.
 */
package at.gv.egiz.components.configuration.meta.api;

import at.gv.egiz.components.configuration.api.ConfigurationException;

import java.util.List;

public interface MetadataConfiguration {
	public Metadata getMetadata(String keyIdentifier) throws ConfigurationException;
	
	public void setMetadata(String keyIdentifier, Metadata metadata) throws ConfigurationException;

	public List<String> getElementsOfGroup(String group) throws ConfigurationException;

	public List<String> getElementsOfList(String list) throws ConfigurationException;

	public List<String> getBaseElements() throws ConfigurationException;
}
