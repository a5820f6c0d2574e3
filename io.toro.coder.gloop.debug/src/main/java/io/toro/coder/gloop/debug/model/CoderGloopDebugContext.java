/*
 * Adapts a GloopDebugContext to the generic DebugContext. The constructor fills in a missing
 * variable model and maps the wrapped status to a CoderDebugEvent once, and the getters read
 * straight through to the wrapped object.
 */
package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.DebugContext;
import io.toro.gloop.develop.model.debug.GloopDebugContext;
import io.toro.gloop.engine.debug.StepType;
import io.toro.gloop.exception.GloopStackTraceElement;
import io.toro.gloop.object.property.GloopModel;

import java.util.List;

public class CoderGloopDebugContext implements DebugContext {

  /**
   * The wrapped context is held by reference, so changes made through either object are visible in
   * both.
   */
  private GloopDebugContext gloopContext;
  private CoderDebugEvent debugEvent;

  public CoderGloopDebugContext(GloopDebugContext gloopContext) {
    this.gloopContext = gloopContext;

    // Writes an empty GloopModel into the wrapped context, so expression evaluation and output
    // capture get a model rather than null.
    if (gloopContext.getVariableContext() == null) {
      gloopContext.setVariableContext(new GloopModel());
    }

    // The status must match a CoderDebugEvent constant name exactly; a mismatch throws
    // IllegalArgumentException and a null status throws NullPointerException.
    this.debugEvent = CoderDebugEvent.valueOf(gloopContext.getStatus());
  }

  public List<GloopStackTraceElement> getExecHistory() {
    return gloopContext.getExecHistory();
  }

  public long getTotalExecutionTime() {
    return gloopContext.getTotalExecutionTime();
  }

  public StepType getLastStep() {
    return gloopContext.getLastStep();
  }

  public List<GloopStackTraceElement> getStackTraceElements() {
    return gloopContext.getStackTraceElements();
  }

  public GloopModel getVariableContext() {
    return gloopContext.getVariableContext();
  }

  public String getContextId() {
    return gloopContext.getContextId();
  }

  @Override
  public CoderDebugEvent getDebugEvent() {
    return debugEvent;
  }
}
