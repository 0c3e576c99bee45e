/*
 * Unchecked exception mapped by its ResponseStatus annotation to HTTP 400 Bad Request when thrown
 * out of a Spring MVC handler; it carries no message.
 */
package at.gv.egiz.components.configuration.spring.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.BAD_REQUEST)
public class InvalidRequestException
    extends RuntimeException {

  private static final long serialVersionUID = 8620552585460866950L;

  public InvalidRequestException() {

    super();

  }

}
