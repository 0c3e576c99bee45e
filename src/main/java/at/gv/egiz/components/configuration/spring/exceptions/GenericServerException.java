/*
 * Unchecked exception that, when it escapes a Spring MVC handler, makes Spring answer with HTTP
 * 500 because of its ResponseStatus annotation; it carries no message or cause.
 */
package at.gv.egiz.components.configuration.spring.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
public class GenericServerException
    extends RuntimeException {

  private static final long serialVersionUID = -7652071058968668977L;

  public GenericServerException() {

    super();

  }

}
