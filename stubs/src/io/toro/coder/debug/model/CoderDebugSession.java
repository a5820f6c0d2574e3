// Stand-in for the IDE's debug framework: one debug session and what the engine was sent in it.
package io.toro.coder.debug.model;

import io.toro.coder.debug.debugger.CoderDebuggerHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoderDebugSession {

  private final CoderDebuggerHandler handler;
  private final List<String> commands = Collections.synchronizedList(new ArrayList<>());
  private CoderProcess process;
  private CoderDebugTarget target;
  private DebugContext context;

  public CoderDebugSession(CoderDebuggerHandler handler) {
    this.handler = handler;
  }

  public CoderDebuggerHandler getHandler() {
    return handler;
  }

  /**
   * The commands for the engine, oldest first; callers may read and clear it.
   */
  public List<String> getCommands() {
    return commands;
  }

  public CoderProcess getProcess() {
    return process;
  }

  public void setProcess(CoderProcess process) {
    this.process = process;
  }

  public CoderDebugTarget getTarget() {
    return target;
  }

  public void setTarget(CoderDebugTarget target) {
    this.target = target;
  }

  /**
   * The last context that the engine sent.
   */
  public DebugContext getContext() {
    return context;
  }

  public void setContext(DebugContext context) {
    this.context = context;
  }
}
