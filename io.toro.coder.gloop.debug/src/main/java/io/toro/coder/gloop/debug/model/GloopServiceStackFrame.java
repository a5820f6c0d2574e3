/*
 * Stack frame for one paused point in a Gloop service run, with a label, a line number and the
 * service's variable model. The model is wrapped in a root GloopObjectVariable, and the children
 * of that root's value are the frame's variables. update pushes a new model into the same root, so
 * the frame object is reused as execution moves.
 */
package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.model.AbstractCoderStackFrame;
import io.toro.coder.gloop.debug.model.impl.GloopObjectVariable;
import io.toro.gloop.object.property.GloopModel;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

public class GloopServiceStackFrame extends AbstractCoderStackFrame
    implements GloopDebugElement {

  private String label;

  private int lineNumber;

  private GloopVariable context;

  private String serviceName;

  public GloopServiceStackFrame(GloopServiceThread thread, String serviceName,
      String label, int lineNumber, GloopModel contextModel) {

    // Precondition: the thread's target must be a GloopServiceDebugTarget, because it is cast to
    // that type below.
    super(thread.getCoderDebugTarget(), thread);

    this.serviceName = serviceName;
    this.lineNumber = lineNumber;
    this.label = label;

    // The root variable has no parent variable.
    this.context = new GloopObjectVariable(
        (GloopServiceDebugTarget) debugTarget, null, contextModel);

    // Fired only after all fields are set, so listeners see a complete frame.
    fireCreationEvent();
  }

  public void update(String name, int lineNumber, GloopModel contextModel)
      throws DebugException {

    this.label = name;
    this.lineNumber = lineNumber;

    GloopVariable updatedContext = new GloopObjectVariable(
        (GloopServiceDebugTarget) debugTarget, null, contextModel);
    // The existing root is updated from a fresh wrapper and not replaced, so getVariables keeps
    // reading through the same root object.
    this.context.update(updatedContext);
  }

  @Override
  public IVariable[] getVariables() throws DebugException {
    return this.context.getValue().getVariables();
  }

  @Override
  public boolean hasVariables() throws DebugException {
    // Builds the same array as getVariables, so an empty model gives false.
    if (this.context.getValue().getVariables().length > 0) {
      return true;
    }
    return false;
  }

  @Override
  public int getLineNumber() throws DebugException {
    return this.lineNumber;
  }

  @Override
  public int getCharStart() throws DebugException {
    return this.lineNumber;
  }

  @Override
  public int getCharEnd() throws DebugException {
    return this.lineNumber + 1;
  }

  @Override
  public String getName() throws DebugException {
    return label;
  }

  public String getServiceName() {
    return serviceName;
  }

  @Override
  public String toString() {
    return label;
  }

}
