package io.toro.coder.gloop.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IVariable;

public abstract interface GloopVariable
  extends IVariable, IDebugElement
{
  /**
   * Refreshes this variable from a newer snapshot of it.
   */
  public abstract void update(GloopVariable variable)
    throws DebugException;
  
  public abstract void setGloopValue(GloopValue value);
  
  public abstract void setValueChanged(boolean valueChanged);
  
  public abstract GloopValue getGloopValue();
  
  /**
   * Null for a top-level variable, and path building treats that as the root.
   */
  public abstract GloopVariable getOwner();
  
  public abstract String getGloopType();
}
