// Stand-in for the IDE's service lookup: services from the OSGi registry.
package io.toro.coder.core.inject;

import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public final class CoderServiceUtil {

  private CoderServiceUtil() {
  }

  /**
   * The registered service of the type, or null when none is registered.
   */
  public static Object getBundleService(Class<?> type) {
    BundleContext context = FrameworkUtil.getBundle(CoderServiceUtil.class).getBundleContext();
    ServiceReference<?> reference = context.getServiceReference(type.getName());
    return reference == null ? null : context.getService(reference);
  }
}
