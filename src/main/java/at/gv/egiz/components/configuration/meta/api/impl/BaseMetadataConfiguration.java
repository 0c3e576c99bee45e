/*
 * Stores and rebuilds per-key metadata in a separate metadata configuration, while the value
 * itself is read from the data configuration by a transformer chosen by type. Metadata for key K
 * lives under K.__NA, K.__LA, K.__DE and K.__TY, and under numbered entries K.__GR.n, K.__LI.n
 * (with K.__LI.n.p as the position) and K.__VA.n (with K.__VA.n.<param>). constructMetadata and
 * setMetadata read and write this same layout. getMetadata builds the metadata first and only then
 * hands it to the transformer for its type. Transformers are found once, when the class loads, and
 * all instances share them.
 */
package at.gv.egiz.components.configuration.meta.api.impl;

import at.gv.egiz.components.configuration.api.Configuration;
import at.gv.egiz.components.configuration.api.ConfigurationException;
import at.gv.egiz.components.configuration.meta.api.Metadata;
import at.gv.egiz.components.configuration.meta.api.MetadataConfiguration;
import at.gv.egiz.components.configuration.meta.api.MetadataException;
import at.gv.egiz.components.configuration.meta.api.Type;
import at.gv.egiz.components.configuration.meta.api.values.InList;
import at.gv.egiz.components.configuration.meta.api.values.Validator;
import at.gv.egiz.components.configuration.meta.api.values.ValueTransformer;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseMetadataConfiguration implements MetadataConfiguration {

	/**
	 * Suffixes appended after "key." to form metadata sub-keys. For example, key "a.b" stores its
	 * name under "a.b.__NA".
	 */
	public final static String META_NAME = "__NA";
	public final static String META_LABEL = "__LA";
	public final static String META_DESCRIPTION = "__DE";
	public final static String META_TYPE = "__TY";
	public final static String META_VALIDATORS = "__VA";
	public final static String META_GROUP = "__GR";
	public final static String META_LIST = "__LI";
	/**
	 * Prefix of the ids whose values getBaseElements returns.
	 */
	public final static String META_BASE_LIST = "__BASE__";
	/**
	 * Sub-key under a list entry that holds the position, as in "a.b.__LI.0.p".
	 */
	public final static String META_LIST_POSITION = "p";
	
	public final static String META_ALL_SEARCH = ".*";
	/**
	 * Appended to a quoted prefix so that only direct numbered entries match. "a.b.__GR.0"
	 * matches, but "a.b.__GR.0.x" does not.
	 */
	public final static String META_NUMMERIC_SEARCH = "[0-9]+";
	public final static String META_SEPERATOR_SEARCH = "\\.";
	public final static String META_SEPERATOR = ".";

	private final static Logger logger = LoggerFactory.getLogger(BaseMetadataConfiguration.class);
	
	/**
	 * Discovers ValueTransformer implementations on the classpath through the standard
	 * ServiceLoader mechanism.
	 */
	private static ServiceLoader<ValueTransformer> valueTransformerLoader = ServiceLoader.load(ValueTransformer.class);
	
	/**
	 * One transformer per Type. If two implementations handle the same type, the one loaded later
	 * replaces the earlier one.
	 */
	private static Map<Type, ValueTransformer> transformerMap = new HashMap<>();
	
	static {
		Iterator<ValueTransformer> transformerIterator = valueTransformerLoader.iterator();
		while(transformerIterator.hasNext()) {
			ValueTransformer valueTransformer = transformerIterator.next();
			transformerMap.put(valueTransformer.handleType(), valueTransformer);
			logger.debug("Loading value transformer for {} -> {}", valueTransformer.handleType().getValue(), valueTransformer.getClass().getName());
		} 
	}
	
	/**
	 * Meta data in extra file
	 */
	protected Configuration metaConfiguration;

	/**
	 *  Configuration file for the data
	 */
	protected Configuration configuration;
	
	/**
	 * configuration holds the actual values that the transformers read. metaConfiguration holds
	 * every metadata sub-key.
	 */
	public BaseMetadataConfiguration(Configuration configuration, Configuration metaConfiguration) {
		this.configuration = configuration;
		this.metaConfiguration = metaConfiguration;
	}
	
	/**
	 * Reads the layout written by setMetadata. Groups, lists and validators stay null, not empty
	 * arrays, when none are found.
	 */
	protected Metadata constructMetadata(String key) throws ConfigurationException {
		// construct element keys
		String namePropertyKey = key + "." + META_NAME;
		String labelPropertyKey = key + "." + META_LABEL;
		String descriptionPropertyKey = key + "." + META_DESCRIPTION;
		String typePropertyKey = key + "." + META_TYPE;

		// The trailing dot forms the prefix of the numbered entries. For key "a.b", the pattern
		// becomes the quoted "a.b.__VA." followed by [0-9]+.
		String validatorsPropertyKey = key + "." + META_VALIDATORS + ".";
		String validatorsPropertyKeySearch = Pattern.quote(validatorsPropertyKey) + META_NUMMERIC_SEARCH;
		
		String groupPropertyKey = key + "." + META_GROUP + ".";
		String groupPropertyKeySearch = Pattern.quote(groupPropertyKey) + META_NUMMERIC_SEARCH;
		
		String listPropertyKey = key + "." + META_LIST + ".";
		String listPropertyKeySearch = Pattern.quote(listPropertyKey) + META_NUMMERIC_SEARCH;
		
		// create search patters
		Pattern validatorSearchPattern = Pattern.compile(validatorsPropertyKeySearch);
		Pattern groupSearchPattern = Pattern.compile(groupPropertyKeySearch);
		Pattern listSearchPattern = Pattern.compile(listPropertyKeySearch);
		
		logger.debug("Regex for Group: {}", groupPropertyKeySearch);
		logger.debug("Regex for List : {}", listPropertyKeySearch);
		
		// construct the Metadata object
		Metadata metadata = new Metadata();
		metadata.setId(key);
		metadata.setName(metaConfiguration.getStringValue(namePropertyKey));
		metadata.setLabel(metaConfiguration.getStringValue(labelPropertyKey));
		metadata.setDescription(metaConfiguration.getStringValue(descriptionPropertyKey));
		metadata.setType(Type.getTypeFromString(metaConfiguration.getStringValue(typePropertyKey)));
		
		// find the configuration ids for the groups
		String[] groupConfigurationIds = this.metaConfiguration.findConfigurationId(groupPropertyKey + "*");
		List<String> groups = new ArrayList<>();
		for(String cfgId:groupConfigurationIds) {
			logger.info("Group ID: {}", cfgId);
			if(groupSearchPattern.matcher(cfgId).matches()) {
				groups.add(this.metaConfiguration.getStringValue(cfgId));
			}
		}
		if(!groups.isEmpty()) {
			metadata.setGroups(groups.toArray(new String[groups.size()]));
		}
		
		// find the configuration ids for the lists
		String[] listConfigurationIds = this.metaConfiguration.findConfigurationId(listPropertyKey + "*");
		List<InList> lists = new ArrayList<>();
		for(String cfgId:listConfigurationIds) {
			logger.info("List ID: {}", cfgId);
			// The position key "a.b.__LI.0.p" fails this match, so it is read only as the position
			// of its parent entry.
			if(listSearchPattern.matcher(cfgId).matches()) {
				String posId = cfgId + META_SEPERATOR + META_LIST_POSITION;
				// -1 marks a list entry that has no stored position.
				int position = this.metaConfiguration.getIntegerValue(posId, -1);
				InList inList = new InList();
				inList.setId(metaConfiguration.getStringValue(cfgId));
				inList.setPosition(position);
				lists.add(inList);
			}
		}
		if(!lists.isEmpty()) {
			metadata.setLists(lists.toArray(new InList[lists.size()]));
		}
		
		// find the configuration ids for the validators
		String[] validatorsConfigurationIds = this.metaConfiguration.findConfigurationId(validatorsPropertyKey + "*");
		List<Validator> validatorList = new ArrayList<>();
		for(String cfgId: validatorsConfigurationIds) {
			logger.info("Validator entry: {}", cfgId);
			if(validatorSearchPattern.matcher(cfgId).matches()) {
				logger.info("Validator: {}", cfgId);
				Validator validator = new Validator();
				String id = this.metaConfiguration.getStringValue(cfgId);
				ObjectNode params = new ObjectNode(JsonNodeFactory.instance);
				
				// construct parameter search pattern
				String validatorParamsPattern = cfgId + ".";
				String[] paramIds = metaConfiguration.findConfigurationId(validatorParamsPattern + "*");
				for(String paramId:paramIds) {
					// Parameters are always stored as JSON strings, whatever their text.
					params.put(paramId.substring(validatorParamsPattern.length()), metaConfiguration.getStringValue(paramId));
				}
				validator.setId(id);
				validator.setParams(params);
				validatorList.add(validator);
			}
		}
		if(!validatorList.isEmpty()) {
			metadata.setValidators(validatorList.toArray(new Validator[validatorList.size()]));
		}
		
		return metadata;
	}
	
	private Metadata readValue(Metadata metadata) throws ConfigurationException {
		// A type with no registered transformer fails with MetadataException instead of returning
		// metadata without a value.
		if(transformerMap.containsKey(metadata.getType())) {
			return transformerMap.get(metadata.getType()).fillValue(metadata, configuration);
		} else {
			throw new MetadataException("Cannot handle type: " + metadata.getType() + " no value transformer");
		}
	}
	
	@Override
	public Metadata getMetadata(String keyIdentifier) throws ConfigurationException {
		// The order matters: the transformer is selected by the type that constructMetadata reads,
		// and its result replaces the built object.
		Metadata metadata = constructMetadata(keyIdentifier);
		metadata = readValue(metadata);	
		return metadata;
	}

	@Override
	public void setMetadata(String keyIdentifier, Metadata metadata) throws ConfigurationException {
		String prefix = keyIdentifier + META_SEPERATOR;
		// drop the groups, lists and validators stored before, with their sub-keys
		for(String entry : new String[] {META_GROUP, META_LIST, META_VALIDATORS}) {
			for(String cfgId : metaConfiguration.findConfigurationId(prefix + entry + META_SEPERATOR + "*")) {
				metaConfiguration.setStringValue(cfgId, null);
			}
		}
		
		metaConfiguration.setStringValue(prefix + META_NAME, metadata.getName());
		metaConfiguration.setStringValue(prefix + META_LABEL, metadata.getLabel());
		metaConfiguration.setStringValue(prefix + META_DESCRIPTION, metadata.getDescription());
		// A null type is stored as null. Otherwise the type's string value is stored, which
		// constructMetadata turns back into a type with Type.getTypeFromString.
		metaConfiguration.setStringValue(prefix + META_TYPE, metadata.getType() == null ? null : metadata.getType().getValue());
		
		if(metadata.getGroups() != null) {
			for(int i = 0; i < metadata.getGroups().length; i++) {
				// Groups are numbered by array index from 0, which matches the numeric pattern
				// used when reading.
				metaConfiguration.setStringValue(prefix + META_GROUP + META_SEPERATOR + i, metadata.getGroups()[i]);
			}
		}
		
		if(metadata.getLists() != null) {
			for(int i = 0; i < metadata.getLists().length; i++) {
				String cfgId = prefix + META_LIST + META_SEPERATOR + i;
				metaConfiguration.setStringValue(cfgId, metadata.getLists()[i].getId());
				// The position is written as text and read back with getIntegerValue.
				metaConfiguration.setStringValue(cfgId + META_SEPERATOR + META_LIST_POSITION,
						String.valueOf(metadata.getLists()[i].getPosition()));
			}
		}
		
		if(metadata.getValidators() != null) {
			for(int i = 0; i < metadata.getValidators().length; i++) {
				Validator validator = metadata.getValidators()[i];
				String cfgId = prefix + META_VALIDATORS + META_SEPERATOR + i;
				metaConfiguration.setStringValue(cfgId, validator.getId());
				if(validator.getParams() != null) {
					Iterator<Map.Entry<String, JsonNode>> params = validator.getParams().fields();
					while(params.hasNext()) {
						Map.Entry<String, JsonNode> param = params.next();
						// Each parameter is written as text with asText, under the same
						// "cfgId.param" layout that constructMetadata splits apart.
						metaConfiguration.setStringValue(cfgId + META_SEPERATOR + param.getKey(), param.getValue().asText());
					}
				}
			}
		}
	}
	
	@Override
	public List<String> getElementsOfGroup(String group) throws ConfigurationException {
		logger.trace("getElementsOfGroup");
		String groupConstant = "." + META_GROUP + ".";
		String groupConstantString = Pattern.quote(groupConstant);
		// The greedy (.*) captures everything up to the last ".__GR." in the id.
		String elementMatcher = "(.*)" + groupConstantString + ".*";
		Pattern groupTest = Pattern.compile(elementMatcher);
		logger.debug("Element Matcher: {}", elementMatcher);
		String[] groupIds = metaConfiguration.findByValue(group);
		List<String> elements = new ArrayList<>();
		for(String id : groupIds) {
			logger.debug("Group: {}", id);
			Matcher matcher = groupTest.matcher(id);
			if(matcher.matches()) {
				String groupValue = metaConfiguration.getStringValue(id);
				// Checks the stored value again with an exact equals, so only exact matches of the
				// group name are counted.
				if(group.equals(groupValue)) {
					String element = matcher.group(1);
					elements.add(element);
				}
			}
		}
		return elements;
	}
	
	@Override
	public List<String> getElementsOfList(String list) throws ConfigurationException {
		logger.trace("getElementsOfList");
		String listConstant = "." + META_LIST + ".";
		String listConstantString = Pattern.quote(listConstant);
		String elementMatcher = "(.*)" + listConstantString + ".*";
		Pattern listTest = Pattern.compile(elementMatcher);
		logger.debug("Element Matcher: {}", elementMatcher);
		String[] listIds = metaConfiguration.findByValue(list);
		List<String> elements = new ArrayList<>();
		for(String id : listIds) {
			logger.debug("List: {}", id);
			Matcher matcher = listTest.matcher(id);
			if(matcher.matches()) {
				String listValue = metaConfiguration.getStringValue(id);
				if(list.equals(listValue)) {
					String element = matcher.group(1);
					elements.add(element);
				}
			}
		}
		return elements;
	}

	@Override
	public List<String> getBaseElements() throws ConfigurationException {
		// Returns the values of the ids that start with "__BASE__", not the ids themselves, in the
		// order the search returns them.
		String[] baseIds = metaConfiguration.findConfigurationId(META_BASE_LIST + "*");
		List<String> elements = new ArrayList<>();
		for(String id:baseIds) {
			elements.add(metaConfiguration.getStringValue(id));
		}
		return elements;
	}

}
