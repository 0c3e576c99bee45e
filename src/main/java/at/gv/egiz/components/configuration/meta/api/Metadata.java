/*
 * A serializable description of one configuration key: its id, name, label, description, type,
 * validators and value, plus the groups and lists it belongs to. Jackson maps the getters to JSON
 * properties, with the value exposed as "data" and the groups and lists kept out of the JSON.
 * Every accessor is synchronized on the instance. The lock covers only the read or write of a
 * field, so callers share the same array or node object that is stored here.
 */
package at.gv.egiz.components.configuration.meta.api;

import at.gv.egiz.components.configuration.meta.api.values.InList;
import at.gv.egiz.components.configuration.meta.api.values.Validator;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class Metadata {

	private String id;

	private String name;
	// Used as label
	private String label;

	private String description;

	private Type type;

	/**
	 * Holds the value read for this key. It is exposed in JSON under the property name "data", not
	 * "value".
	 */
	private ObjectNode value;

	private Validator[] validators;

	private String[] groups;

	private InList[] lists;
	
	/**
	 * Jackson needs this no-argument constructor to create an instance before it calls the
	 * setters.
	 */
	public Metadata() {
		
	}

		public synchronized @JsonProperty(value = "id", required = true) String getId() {
			return id;
		}
		
		public synchronized @JsonProperty(value = "name", required = true) String getName() {
			return name;
		}

		public synchronized @JsonProperty(value = "label", required = true) String getLabel() {
			return label;
		}

		public synchronized @JsonProperty(value = "description", required = false) String getDescription() {
			return description;
		}

		public synchronized @JsonProperty(value = "type", required = true) Type getType() {
			return type;
		}

		/**
		 * Serialized as "data", so JSON producers and consumers must use that name for this field.
		 */
		public synchronized @JsonProperty(value = "data", required = true) ObjectNode getValue() {
			return value;
		}

		public synchronized @JsonProperty(value = "validators", required = false) Validator[] getValidators() {
			return validators;
		}

		public synchronized void setId(String id) {
			this.id = id;
		}

		public synchronized void setName(String name) {
			this.name = name;
		}

		public synchronized void setLabel(String label) {
			this.label = label;
		}

		public synchronized void setDescription(String description) {
			this.description = description;
		}

		public synchronized void setType(Type type) {
			this.type = type;
		}

		public synchronized void setValue(ObjectNode value) {
			this.value = value;
		}

		public synchronized void setValidators(Validator[] validators) {
			this.validators = validators;
		}

		public synchronized @JsonIgnore String[] getGroups() {
			return groups;
		}

		public synchronized void setGroups(String[] groups) {
			this.groups = groups;
		}

		public synchronized @JsonIgnore InList[] getLists() {
			return lists;
		}

		public synchronized void setLists(InList[] lists) {
			this.lists = lists;
		}


}
