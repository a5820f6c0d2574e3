/*
 * Tests the step breakpoint type and the breakpoint service against the platform's breakpoint
 * manager, then source lookup for the frames of suspended sessions. Breakpoints are placed on
 * files made by GloopTestSupport.file, and the breakpoint tests remove them at the end. Toggle
 * posts are checked through a handler subscribed on the workbench's event broker.
 */
package io.toro.coder.gloop.debug.tests;

import static io.toro.coder.gloop.debug.tests.GloopTestSupport.DEBUGGER;
import static io.toro.coder.gloop.debug.tests.GloopTestSupport.context;
import static io.toro.coder.gloop.debug.tests.GloopTestSupport.file;
import static io.toro.coder.gloop.debug.tests.GloopTestSupport.startSession;
import static io.toro.coder.gloop.debug.tests.GloopTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.gloop.debug.GloopDebugConstants;
import io.toro.coder.gloop.debug.model.GloopStepBreakpoint;
import io.toro.coder.gloop.debug.services.GloopBreakpointService;
import io.toro.coder.gloop.debug.source.GloopServiceSourceLookupDirector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IFile;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.service.event.EventHandler;

public class GloopBreakpointTest {

  /**
   * The workspace-wide manager, shared by all tests and by the service under test.
   */
  private final IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();

  @Test
  public void stepBreakpointKeepsItsSettings() throws Exception {
    IFile file = file("/p/code/a/b/Steps.gloop");
    // The arguments are file, step name, line, condition and hit count; the assertions below read
    // each one back through the marker or the breakpoint.
    GloopStepBreakpoint breakpoint = new GloopStepBreakpoint(file, "Map", 4, "x > 1", 2);
    manager.addBreakpoint(breakpoint);
    assertEquals(GloopDebugConstants.ID_GLOOP_STEP_BREAKPOINT, breakpoint.getMarker().getType());
    assertTrue(breakpoint.getMarker().isSubtypeOf("org.eclipse.debug.core.breakpointMarker"));
    assertEquals(4, breakpoint.getLineNumber());
    assertEquals("Map", breakpoint.getMarker().getAttribute(GloopStepBreakpoint.ATTR_STEP_NAME));
    assertEquals("x > 1", breakpoint.getCondition());
    assertEquals(2, breakpoint.getHitCount());
    breakpoint.setCondition("y");
    breakpoint.setHitCount(5);
    assertEquals("y", breakpoint.getCondition());
    assertEquals(5, breakpoint.getHitCount());
    assertTrue(List.of(manager.getBreakpoints(GloopDebugConstants.ID_GLOOP_DEBUG_MODEL))
        .contains(breakpoint));
    // Removing with true also deletes the marker, so no breakpoint is left behind for the other
    // tests.
    manager.removeBreakpoint(breakpoint, true);
  }

  @Test
  public void serviceAnswersAndPostsToggles() throws Exception {
    // a restarted plug-in leaves no old component behind to post each toggle too
    BundleContext context = FrameworkUtil.getBundle(getClass()).getBundleContext();
    // The service is fetched before the restart and again after it, so the assertions use the
    // instance the restarted bundle provides.
    context.getService(context.getServiceReference(GloopBreakpointService.class));
    Bundle plugin = FrameworkUtil.getBundle(GloopBreakpointService.class);
    plugin.stop(Bundle.STOP_TRANSIENT);
    plugin.start(Bundle.START_TRANSIENT);
    GloopBreakpointService service =
        context.getService(context.getServiceReference(GloopBreakpointService.class));
    List<String> toggles = new CopyOnWriteArrayList<>();
    // Each toggle is recorded as service:line, with the service in dotted form taken from the
    // file's path under code; here that is a.b.Toggle.
    EventHandler handler = event -> toggles.add(event.getProperty("serviceName") + ":"
        + event.getProperty("lineNumber"));
    IEventBroker broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
    broker.subscribe(GloopDebugConstants.TOPIC_GLOOP_BREAKPOINT_TOGGLED, handler);

    IFile file = file("/p/code/a/b/Toggle.gloop");
    GloopStepBreakpoint breakpoint = new GloopStepBreakpoint(file, "Map", 3);
    manager.addBreakpoint(breakpoint);
    waitFor("added", () -> !toggles.isEmpty());
    // The pause gives any duplicate post time to arrive before the list is checked to hold exactly
    // one toggle.
    Thread.sleep(500);
    assertEquals(List.of("a.b.Toggle:3"), toggles);
    assertEquals(List.of(breakpoint), service.getBreakpoints(file));
    assertEquals(List.of(breakpoint), service.getBreakpoints("a.b.Toggle"));
    assertTrue(service.getAllBreakpoints().contains(breakpoint));
    assertEquals(breakpoint, service.getBreakpoint(file, 3).get());
    assertTrue(service.hasBreakpoint(file, 3));
    assertTrue(service.hasBreakpoint("a.b.Toggle", 3));
    assertFalse(service.hasBreakpoint(file, 4));
    assertFalse(service.getBreakpoint(file, 4).isPresent());

    // Changing this marker attribute to 5 is expected to post a second toggle carrying the new
    // line.
    breakpoint.getMarker().setAttribute("io.toro.coder.debugbreakpointLineNumber", 5);
    waitFor("changed", () -> toggles.size() == 2);
    manager.removeBreakpoint(breakpoint, true);
    waitFor("removed", () -> toggles.size() == 3);
    Thread.sleep(500);
    assertEquals(List.of("a.b.Toggle:3", "a.b.Toggle:5", "a.b.Toggle:5"), toggles);
    assertFalse(service.hasBreakpoint("a.b.Toggle", 5));
    broker.unsubscribe(handler);
  }

  /**
   * Starts a session for servicePath, suspends it with a one-frame BREAKPOINT context, and asks
   * the launch's lookup director for the source of the top frame.
   */
  private Object source(String servicePath, String frame) throws Exception {
    CoderDebugSession session = startSession(servicePath);
    DEBUGGER.receive(session, context("BREAKPOINT", "{}", frame));
    ILaunch launch = session.getProcess().getLaunch();
    assertTrue(launch.getSourceLocator() instanceof GloopServiceSourceLookupDirector);
    return ((GloopServiceSourceLookupDirector) launch.getSourceLocator())
        .getSourceElement(session.getTarget().getThreads()[0].getTopStackFrame());
  }

  @Test
  public void framesFindTheirServiceFiles() throws Exception {
    IFile underCode = file("/p/code/a/b/Service.gloop");
    IFile inProject = file("/q/a/b/Service.gloop");
    IFile elsewhere = file("/q/c/Third.gloop");
    // The frame's namespace selects the file: one under a project's code folder, one at a project
    // root, and, for a launch path that does not exist, c/Third.gloop in project q.
    assertEquals(underCode, source("/p/code/a/b/Service.gloop", "a.b.Service:3"));
    assertEquals(inProject, source("/q/a/b/Service.gloop", "a.b.Service:3"));
    assertEquals(elsewhere, source("/nothing/x.gloop", "c.Third:1"));
  }
}
