// Stand-in for the IDE's debug framework: the process of a debug session.
package io.toro.coder.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.util.DebugUtil;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

public abstract class CoderProcess extends PlatformObject implements IProcess {

  private final ILaunch launch;
  private final CoderDebugSession debugSession;
  private final CoderDebugger coderDebugger;
  private final Map<String, String> attributes = new HashMap<>();
  private boolean terminated;

  public CoderProcess(ILaunch launch, CoderDebugSession debugSession,
      CoderDebugger coderDebugger) {
    this.launch = launch;
    this.debugSession = debugSession;
    this.coderDebugger = coderDebugger;
  }

  /**
   * Called by the debugger when the engine reports the session terminated.
   */
  public abstract void terminated(DebugContext context);

  protected void fireTerminateEvent() {
    terminated = true;
    DebugPlugin.getDefault().fireDebugEventSet(
        new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
  }

  @Override
  public ILaunch getLaunch() {
    return launch;
  }

  public CoderDebugSession getDebugSession() {
    return debugSession;
  }

  public CoderDebugger getCoderDebugger() {
    return coderDebugger;
  }

  @Override
  public String getLabel() {
    return launch.getLaunchConfiguration().getName();
  }

  /**
   * The engine sends no streams.
   */
  @Override
  public IStreamsProxy getStreamsProxy() {
    return null;
  }

  @Override
  public void setAttribute(String key, String value) {
    attributes.put(key, value);
  }

  @Override
  public String getAttribute(String key) {
    return attributes.get(key);
  }

  @Override
  public int getExitValue() throws DebugException {
    if (!terminated) {
      DebugUtil.throwException("The process has not terminated", DebugException.TARGET_REQUEST_FAILED, null);
    }
    return 0;
  }

  @Override
  public boolean canTerminate() {
    return !terminated;
  }

  @Override
  public boolean isTerminated() {
    return terminated;
  }

  @Override
  public void terminate() {
    coderDebugger.send(debugSession, "terminate");
  }
}
