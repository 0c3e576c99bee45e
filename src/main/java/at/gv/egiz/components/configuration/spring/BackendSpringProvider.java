/*
 * Tells the hosting Spring setup what to load for this backend: the frontendConfig.xml context
 * from the classpath, a component scan of the package holding the configuration controllers, and a
 * display name.
 */
package at.gv.egiz.components.configuration.spring;

import at.gv.egiz.components.spring.api.SpringResourceProvider;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class BackendSpringProvider implements SpringResourceProvider {

  @Override
  public Resource[] getResourcesToLoad() {
    return new Resource[] {
        new ClassPathResource("/META-INF/spring/frontendConfig.xml")
    };
  }

  @Override
  public String[] getPackagesToScan() {
    return new String[] {"at.gv.egiz.components.configuration.spring"};
  }

  @Override
  public String getName() {
    return "WebUI-Spring-Backend";
  }

}
