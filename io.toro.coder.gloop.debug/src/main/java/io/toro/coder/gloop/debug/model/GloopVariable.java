/*
 * Variable contract for Gloop: it merges a newer snapshot through update, sets its value and
 * change flag, and links to its owner, which is null at the top.
 */
package io.toro.coder.gloop.debug.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IVariable;

public interface GloopVariable
  extends IVariable, IDebugElement
{
  public void update(GloopVariable variable)
    throws DebugException;
  
  public void setGloopValue(GloopValue value);
  
  public void setValueChanged(boolean valueChanged);
  
  public GloopValue getGloopValue();
  
  public GloopVariable getOwner();
  
  public String getGloopType();
}
