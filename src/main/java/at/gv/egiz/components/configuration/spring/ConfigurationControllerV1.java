/*
 * Registers a Spring controller under /cfg/v1/entries that holds only a logger and declares no
 * request handlers.
 */
package at.gv.egiz.components.configuration.spring;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Spring controller for new configuration backend
 *
 */
@Controller
@RequestMapping("/cfg/v1/entries")
public class ConfigurationControllerV1 {

  private static final Logger logger = LoggerFactory.getLogger(ConfigurationControllerV1.class);

}
