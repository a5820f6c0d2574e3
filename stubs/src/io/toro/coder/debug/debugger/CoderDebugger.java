// Stand-in for the IDE's debug framework: the debugger service between the IDE and the engine.
package io.toro.coder.debug.debugger;

import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.debug.model.DebugContext;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IPersistableSourceLocator;
import org.osgi.service.component.annotations.Component;

/**
 * Starts sessions, hands each context that the engine sends to the session's handler, target and
 * process, and records each command meant for the engine in the session, in order.
 */
@Component(service = CoderDebugger.class)
public class CoderDebugger {

  /**
   * Launches the configuration in debug mode, with the source locator that its type names, and
   * adds the handler's process and debug target to the launch.
   */
  public CoderDebugSession startSession(ILaunchConfiguration configuration,
      CoderDebuggerHandler handler) throws CoreException {
    ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
    ILaunch launch = new Launch(configuration, ILaunchManager.DEBUG_MODE, null);
    String locatorId = configuration.getType().getSourceLocatorId();
    if (locatorId != null) {
      IPersistableSourceLocator locator = manager.newSourceLocator(locatorId);
      locator.initializeDefaults(configuration);
      launch.setSourceLocator(locator);
    }
    manager.addLaunch(launch);
    CoderDebugSession session = new CoderDebugSession(handler);
    session.setProcess(handler.makeProcess(launch, session, this));
    launch.addProcess(session.getProcess());
    session.setTarget(handler.makeDebugTarget(session.getProcess()));
    launch.addDebugTarget(session.getTarget());
    return session;
  }

  /**
   * Takes a context that the engine sent as JSON. A context that the handler cannot read gives
   * null and changes nothing.
   */
  public DebugContext receive(CoderDebugSession session, String contextJson) {
    DebugContext context = session.getHandler().extractContext(contextJson);
    if (context != null) {
      session.setContext(context);
      session.getTarget().handleEvent(context);
      if (context.getDebugEvent() == CoderDebugEvent.TERMINATED) {
        session.getProcess().terminated(context);
      }
    }
    return context;
  }

  public Object evaluate(CoderDebugSession session, String expression)
      throws CoderDebuggerException {
    return session.getHandler().evaluate(session.getContext(), expression);
  }

  public void setValue(CoderDebugSession session, String path, String value)
      throws CoderDebuggerException {
    send(session, "setValue " + path + " = " + value);
  }

  /**
   * Sends resume, stepInto, stepOver, stepReturn or terminate.
   */
  public void send(CoderDebugSession session, String command) {
    session.getCommands().add(command);
  }
}
