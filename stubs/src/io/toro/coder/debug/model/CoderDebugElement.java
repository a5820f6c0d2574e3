// Stand-in for the IDE's debug framework: the base of its debug elements.
package io.toro.coder.debug.model;

import org.eclipse.debug.core.model.DebugElement;

public abstract class CoderDebugElement<T extends CoderDebugTarget> extends DebugElement {

  protected T debugTarget;

  public CoderDebugElement(T target) {
    super(target);
    this.debugTarget = target;
  }

  public T getCoderDebugTarget() {
    return debugTarget;
  }

  /**
   * The session of the target's process.
   */
  public CoderDebugSession getDebugSession() {
    return ((CoderProcess) getDebugTarget().getProcess()).getDebugSession();
  }
}
