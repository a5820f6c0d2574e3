/*
 * Checks the plug-in's bundle: its symbolic name, that it is active, and that
 * GloopDebugPlugin.getInstance follows it. The instance is null while the bundle is stopped and is
 * bound to the same bundle again after a restart.
 */
package io.toro.coder.gloop.debug.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.toro.coder.gloop.debug.GloopDebugConstants;
import io.toro.coder.gloop.debug.GloopDebugPlugin;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class GloopDebugPluginTest {

  @Test
  public void bundleIsActiveWithItsPluginUntilStopped() throws Exception {
    Bundle bundle = FrameworkUtil.getBundle(GloopDebugPlugin.class);
    assertEquals(GloopDebugConstants.ID_PLUGIN, bundle.getSymbolicName());
    assertEquals(Bundle.ACTIVE, bundle.getState());
    assertSame(bundle, GloopDebugPlugin.getInstance().getBundle());

    // Transient stop and start leave the bundle's persistent start setting unchanged.
    bundle.stop(Bundle.STOP_TRANSIENT);
    assertNull(GloopDebugPlugin.getInstance());
    bundle.start(Bundle.START_TRANSIENT);
    assertSame(bundle, GloopDebugPlugin.getInstance().getBundle());
  }
}
