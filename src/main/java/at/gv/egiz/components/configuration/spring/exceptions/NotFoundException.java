/*
 * Unchecked exception mapped by its ResponseStatus annotation to HTTP 404 Not Found when thrown
 * out of a Spring MVC handler; it carries no message.
 */
package at.gv.egiz.components.configuration.spring.exceptions;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.NOT_FOUND)
public class NotFoundException
    extends RuntimeException {

  private static final long serialVersionUID = 154210525373556176L;

  public NotFoundException() {

    super();

  }
}
