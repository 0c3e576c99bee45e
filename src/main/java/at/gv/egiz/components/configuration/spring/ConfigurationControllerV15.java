/*
 * Serves configuration metadata as JSON over HTTP GET under /cfg/v1. Each list handler asks the
 * injected MetadataConfiguration for a set of element ids (the base elements, the members of a
 * list, or the members of a group), resolves each id to its Metadata, and serializes the result
 * with a fresh Jackson ObjectMapper; the item handler resolves a single id. Serialization or
 * configuration failures are logged and turned into GenericServerException, which Spring answers
 * with status 500, and each request's duration is logged at debug level.
 */
package at.gv.egiz.components.configuration.spring;

import at.gv.egiz.components.configuration.api.ConfigurationException;
import at.gv.egiz.components.configuration.meta.api.Metadata;
import at.gv.egiz.components.configuration.meta.api.MetadataConfiguration;
import at.gv.egiz.components.configuration.spring.exceptions.GenericServerException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Spring controller for new configuration backend
 *
 * @see MetadataConfiguration
 *
 */
@Controller
@RequestMapping("/cfg/v1")
public class ConfigurationControllerV15 {

  /**
   * Sub-paths appended to the class-level /cfg/v1 mapping, so for example the base entries are
   * served at /cfg/v1/all and an item at /cfg/v1/item/{id}.
   */
  public static final String URL_ALL = "/all";

  public static final String URL_GRP = "/grp";

  public static final String URL_LIST = "/list";

  public static final String URL_ITEM = "/item";

  private static final Logger logger = LoggerFactory.getLogger(ConfigurationControllerV15.class);

  /**
   * Injected by Spring; every handler reads from it, and it is the only source of element ids and
   * metadata here.
   */
  @Autowired
  MetadataConfiguration metadataConfiguration;

  /**
   * Serializes the whole list as one JSON array, in the order the ids were resolved, and wraps it
   * in a 200 response typed application/json.
   */
  private ResponseEntity<String> toResponse(List<Metadata> metadata)
      throws JsonProcessingException, ConfigurationException {

    ObjectMapper om = new ObjectMapper();
    ResponseEntity<String> entity = ResponseEntity
        .ok()
        .contentType(MediaType.APPLICATION_JSON)
        .body(om.writeValueAsString(metadata));

    return entity;
  }

  /**
   * Single-entry variant of the list overload: the metadata is written as one JSON object instead
   * of an array.
   */
  private ResponseEntity<String> toResponse(Metadata metadata)
      throws JsonProcessingException, ConfigurationException {

    ObjectMapper om = new ObjectMapper();
    ResponseEntity<String> entity = ResponseEntity
        .ok()
        .contentType(MediaType.APPLICATION_JSON)
        .body(om.writeValueAsString(metadata));

    return entity;
  }

  /**
   * Get base entries
   *
   * @param request http request
   * @return metadata of base entries
   */
  @RequestMapping(value = URL_ALL, method = RequestMethod.GET)
  public ResponseEntity<String> getBaseEntries(
      HttpServletRequest request) {

    // Start time for the debug timing log in the finally block, which runs on success and on
    // failure alike.
    long start = new Date().getTime();

    try {

      List<String> baseElements = metadataConfiguration.getBaseElements();

      List<Metadata> listMetadata = new ArrayList<Metadata>();

      // Ids are resolved one by one, so the response keeps the order of getBaseElements, and an
      // empty id list produces an empty JSON array.
      for (Iterator<String> listIterator = baseElements.iterator(); listIterator.hasNext();) {
        String elementId = listIterator.next();

        Metadata metadata = metadataConfiguration.getMetadata(elementId);

        listMetadata.add(metadata);
      }

      return toResponse(listMetadata);

    } catch (JsonProcessingException | ConfigurationException e) {
      logger.error("Failed to list configuration entries", e);

      // The cause is only logged; the client receives a plain 500 without details, since
      // GenericServerException carries neither message nor cause.
      throw new GenericServerException();
    } finally {
      long end = new Date().getTime();
      logger.debug("Request to {} took {} ms", request.getRequestURI(), end - start);
    }
  }

  /**
   * Get list values
   *
   * @param id id of list entry
   * @param request http request
   * @return list items
   */
  @RequestMapping(value = URL_LIST + "/{id:.+}", method = RequestMethod.GET)
  public ResponseEntity<String> getListItems(
      @PathVariable("id") String id,
      HttpServletRequest request) {

    // The {id:.+} path pattern lets ids contain dots, which Spring MVC suffix pattern matching
    // could otherwise cut off after the last dot.
    long start = new Date().getTime();

    try {

      // Unlike the base entries, the ids here are the members of the list entry named by the path
      // id; they are resolved to metadata the same way.
      List<String> listElements = metadataConfiguration.getElementsOfList(id);

      List<Metadata> listMetadata = new ArrayList<Metadata>();

      for (Iterator<String> listIterator = listElements.iterator(); listIterator.hasNext();) {
        String elementId = listIterator.next();

        Metadata metadata = metadataConfiguration.getMetadata(elementId);

        listMetadata.add(metadata);
      }

      return toResponse(listMetadata);

    } catch (JsonProcessingException | ConfigurationException e) {
      logger.error("Failed to list configuration entries", e);

      throw new GenericServerException();
    } finally {
      long end = new Date().getTime();
      logger.debug("Request to {} took {} ms", request.getRequestURI(), end - start);
    }
  }

  /**
   * Get group (hashmap) value
   *
   * @param id id of group entry
   * @param request http request parameter
   * @return group items
   */
  @RequestMapping(value = URL_GRP + "/{id:.+}", method = RequestMethod.GET)
  public ResponseEntity<String> getGroupItems(
      @PathVariable("id") String id,
      HttpServletRequest request) {

    long start = new Date().getTime();

    try {

      // Group members are looked up by the group's id and resolved exactly like list members,
      // giving a JSON array of their metadata.
      List<String> groupElements = metadataConfiguration.getElementsOfGroup(id);

      List<Metadata> listMetadata = new ArrayList<Metadata>();

      for (Iterator<String> listIterator = groupElements.iterator(); listIterator.hasNext();) {
        String elementId = listIterator.next();

        Metadata metadata = metadataConfiguration.getMetadata(elementId);

        listMetadata.add(metadata);
      }

      return toResponse(listMetadata);

    } catch (JsonProcessingException | ConfigurationException e) {
      logger.error("Failed to list configuration entries", e);

      throw new GenericServerException();
    } finally {
      long end = new Date().getTime();
      logger.debug("Request to {} took {} ms", request.getRequestURI(), end - start);
    }
  }

  /**
   * Get item by id
   *
   * @param id id of the item
   * @param request request parameter
   * @return metadata of item
   */
  @RequestMapping(value = URL_ITEM + "/{id:.+}", method = RequestMethod.GET)
  public ResponseEntity<String> getItem(
      @PathVariable("id") String id,
      HttpServletRequest request) {

    long start = new Date().getTime();

    try {

      // Returns a single JSON object rather than an array, through the single-entry toResponse
      // overload.
      Metadata metadata = metadataConfiguration.getMetadata(id);

      return toResponse(metadata);

    } catch (JsonProcessingException | ConfigurationException e) {
      logger.error("Failed to list configuration entries", e);

      throw new GenericServerException();
    } finally {
      long end = new Date().getTime();
      logger.debug("Request to {} took {} ms", request.getRequestURI(), end - start);
    }
  }

}
