// Stand-in for the IDE's debug framework: the base of a thread driven by the engine.
package io.toro.coder.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;

/**
 * Frames are kept top first. Resume and steps go to the engine through the debugger; the engine's
 * next context suspends the thread again.
 */
public abstract class AbstractCoderThread<F extends IStackFrame>
    extends CoderDebugElement<CoderDebugTarget> implements IThread {

  protected final List<F> stackFrames = new ArrayList<>();
  protected boolean suspended;
  protected boolean stepping;
  protected CoderDebugger debugger;

  public AbstractCoderThread(CoderDebugTarget target, CoderDebugger debugger) {
    super(target);
    this.debugger = debugger;
  }

  private void run(String command, int detail) {
    debugger.send(getDebugSession(), command);
    suspended = false;
    stepping = detail != DebugEvent.CLIENT_REQUEST;
    fireResumeEvent(detail);
  }

  @Override
  public IStackFrame[] getStackFrames() {
    return stackFrames.toArray(new IStackFrame[0]);
  }

  @Override
  public boolean hasStackFrames() {
    return !stackFrames.isEmpty();
  }

  @Override
  public int getPriority() {
    return 0;
  }

  @Override
  public IStackFrame getTopStackFrame() {
    return stackFrames.isEmpty() ? null : stackFrames.get(0);
  }

  /**
   * The engine does not say which breakpoint it stopped at.
   */
  @Override
  public IBreakpoint[] getBreakpoints() {
    return new IBreakpoint[0];
  }

  @Override
  public boolean canResume() {
    return suspended;
  }

  @Override
  public boolean canSuspend() {
    return false;
  }

  @Override
  public boolean isSuspended() {
    return suspended;
  }

  @Override
  public void resume() {
    run("resume", DebugEvent.CLIENT_REQUEST);
  }

  @Override
  public void suspend() throws DebugException {
    DebugUtil.throwException("The engine cannot be suspended", DebugException.NOT_SUPPORTED, null);
  }

  @Override
  public boolean canStepInto() {
    return suspended;
  }

  @Override
  public boolean canStepOver() {
    return suspended;
  }

  @Override
  public boolean canStepReturn() {
    return suspended;
  }

  @Override
  public boolean isStepping() {
    return stepping;
  }

  @Override
  public void stepInto() {
    run("stepInto", DebugEvent.STEP_INTO);
  }

  @Override
  public void stepOver() {
    run("stepOver", DebugEvent.STEP_OVER);
  }

  @Override
  public void stepReturn() {
    run("stepReturn", DebugEvent.STEP_RETURN);
  }

  @Override
  public boolean canTerminate() {
    return !isTerminated();
  }

  @Override
  public boolean isTerminated() {
    return getDebugTarget().isTerminated();
  }

  @Override
  public void terminate() throws DebugException {
    getDebugTarget().terminate();
  }
}
