// Stand-in for the IDE's debug framework: the base of a debug target driven by the engine.
package io.toro.coder.debug.model;

import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.util.DebugUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IMarkerDelta;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.IMemoryBlock;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;

/**
 * Resume and terminate go to the engine through the debugger; the target is terminated once
 * disposed.
 */
public abstract class AbstractCoderDebugTarget<T extends IThread>
    extends CoderDebugElement<CoderDebugTarget> implements CoderDebugTarget {

  protected ILaunch launch;
  protected CoderProcess process;
  protected final List<T> threads = new ArrayList<>();
  protected CoderDebugger debugger;
  private boolean terminated;

  public AbstractCoderDebugTarget(ILaunch launch, CoderProcess process, CoderDebugger debugger) {
    super(null);
    this.debugTarget = this;
    this.launch = launch;
    this.process = process;
    this.debugger = debugger;
  }

  public void dispose() {
    terminated = true;
  }

  @Override
  public IDebugTarget getDebugTarget() {
    return this;
  }

  @Override
  public ILaunch getLaunch() {
    return launch;
  }

  @Override
  public IProcess getProcess() {
    return process;
  }

  @Override
  public IThread[] getThreads() {
    return threads.toArray(new IThread[0]);
  }

  @Override
  public boolean hasThreads() {
    return !threads.isEmpty();
  }

  @Override
  public String getName() {
    return launch.getLaunchConfiguration().getName();
  }

  @Override
  public boolean supportsBreakpoint(IBreakpoint breakpoint) {
    return getModelIdentifier().equals(breakpoint.getModelIdentifier());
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
    debugger.send(getDebugSession(), "terminate");
  }

  @Override
  public boolean canResume() {
    return threads.stream().anyMatch(IThread::canResume);
  }

  @Override
  public boolean canSuspend() {
    return false;
  }

  @Override
  public boolean isSuspended() {
    return threads.stream().anyMatch(IThread::isSuspended);
  }

  @Override
  public void resume() throws DebugException {
    for (T thread : threads) {
      if (thread.canResume()) {
        thread.resume();
      }
    }
  }

  @Override
  public void suspend() throws DebugException {
    DebugUtil.throwException("The engine cannot be suspended", DebugException.NOT_SUPPORTED, null);
  }

  /**
   * The engine is told of breakpoints elsewhere.
   */
  @Override
  public void breakpointAdded(IBreakpoint breakpoint) {
  }

  @Override
  public void breakpointRemoved(IBreakpoint breakpoint, IMarkerDelta delta) {
  }

  @Override
  public void breakpointChanged(IBreakpoint breakpoint, IMarkerDelta delta) {
  }

  @Override
  public boolean canDisconnect() {
    return false;
  }

  @Override
  public void disconnect() throws DebugException {
    DebugUtil.throwException("The engine cannot be disconnected", DebugException.NOT_SUPPORTED, null);
  }

  @Override
  public boolean isDisconnected() {
    return false;
  }

  @Override
  public boolean supportsStorageRetrieval() {
    return false;
  }

  @Override
  public IMemoryBlock getMemoryBlock(long startAddress, long length) throws DebugException {
    DebugUtil.throwException("The engine has no memory blocks", DebugException.NOT_SUPPORTED, null);
    return null;
  }
}
