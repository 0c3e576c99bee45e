// Stand-in for the host program that loads this plug-in; the host is no part of this project.
package at.gv.egiz.components.spring.host;

import at.gv.egiz.components.spring.api.SpringResourceProvider;

import java.net.InetSocketAddress;
import java.util.ServiceLoader;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.annotation.ClassPathBeanDefinitionScanner;
import org.springframework.web.context.support.GenericWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * Serves the Spring context of every {@link SpringResourceProvider} found with ServiceLoader
 * through one DispatcherServlet on localhost.
 */
public class SpringHost {

  public static void main(String[] args) throws Exception {
    start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).join();
  }

  /**
   * Starts the server on the given port (0 for a free one).
   */
  public static Server start(int port) throws Exception {
    GenericWebApplicationContext context = new GenericWebApplicationContext();
    XmlBeanDefinitionReader xmlReader = new XmlBeanDefinitionReader(context);
    ClassPathBeanDefinitionScanner scanner = new ClassPathBeanDefinitionScanner(context);
    for (SpringResourceProvider provider : ServiceLoader.load(SpringResourceProvider.class)) {
      xmlReader.loadBeanDefinitions(provider.getResourcesToLoad());
      scanner.scan(provider.getPackagesToScan());
    }

    Server server = new Server(new InetSocketAddress("localhost", port));
    ServletContextHandler handler = new ServletContextHandler();
    ServletHolder dispatcher = new ServletHolder(new DispatcherServlet(context));
    // Loaded on start, so a context that can't be built stops the start.
    dispatcher.setInitOrder(0);
    handler.addServlet(dispatcher, "/");
    server.setHandler(handler);
    server.start();
    return server;
  }

}
