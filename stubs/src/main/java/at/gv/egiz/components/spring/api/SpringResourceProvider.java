// Stand-in for the API of the host program that loads this plug-in; the host is no part of this project.
package at.gv.egiz.components.spring.api;

import org.springframework.core.io.Resource;

/**
 * A plug-in's part of the host's Spring context: XML resources to load and packages to scan.
 */
public interface SpringResourceProvider {

  Resource[] getResourcesToLoad();

  String[] getPackagesToScan();

  String getName();

}
