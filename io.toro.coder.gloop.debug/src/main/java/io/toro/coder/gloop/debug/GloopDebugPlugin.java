/*
 * Activator that keeps a static reference to the running plug-in between start and stop and logs
 * each transition.
 */
package io.toro.coder.gloop.debug;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GloopDebugPlugin extends AbstractUIPlugin {

  private static GloopDebugPlugin plugin;

  private static Logger logger =
      LoggerFactory.getLogger(GloopDebugPlugin.class);

  @Override
  public void start(BundleContext context) throws Exception {
    super.start(context);

    // Set only after super.start returns normally, so getInstance gives null if startup throws.
    plugin = this;

    logger.info("GloopDebugPlugin started");
  }

  @Override
  public void stop(BundleContext context) throws Exception {
    super.stop(context);

    plugin = null;

    logger.info("GloopDebugPlugin stopped");
  }

  public static GloopDebugPlugin getInstance() {
    // Null before start and after stop.
    return plugin;
  }

}
