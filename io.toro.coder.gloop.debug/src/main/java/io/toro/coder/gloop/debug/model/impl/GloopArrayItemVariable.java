/*
 * Wraps the variable at one index of a Gloop array and passes nearly every call to that wrapped
 * variable. String edits go through the array instead. setValue(String) has the array parse and
 * store the value at this index, then marks the wrapped variable as changed. It then fires a
 * content change from this wrapper and a model-specific content event sourced from the wrapped
 * variable, which is the event GloopServiceThread forwards to the debugger.
 */
package io.toro.coder.gloop.debug.model.impl;

import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.model.GloopArray;
import io.toro.coder.gloop.debug.model.GloopDebugElement;
import io.toro.coder.gloop.debug.model.GloopValue;
import io.toro.coder.gloop.debug.model.GloopVariable;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

public class GloopArrayItemVariable
  extends CoderDebugElement<CoderDebugTarget>
  implements GloopVariable, GloopDebugElement
{
  /**
   * The array holds the item and carries out string edits; index is the item's position in the
   * array's list.
   */
  private GloopArray array;
  private GloopVariable variable;
  private int index;
  
  public GloopArrayItemVariable(CoderDebugTarget target, GloopArray array, GloopVariable variable, int index)
  {
    super(target);
    this.array = array;
    this.variable = variable;
    this.index = index;
  }
  
  public void update(GloopVariable variable)
    throws DebugException
  {
    this.variable.update(variable);
  }
  
  public void setValue(String expression)
    throws DebugException
  {
    try
    {
      // setItemValue gives the new value to this wrapper through setGloopValue, which passes it on
      // to the wrapped variable.
      this.array.setItemValue(this.index, this, expression);
      this.variable.setValueChanged(true);
      fireChangeEvent(DebugEvent.CONTENT);
      fireEvent(new DebugEvent(this.variable, DebugEvent.MODEL_SPECIFIC, DebugEvent.CONTENT));
    }
    catch (Exception e)
    {
      // Any failure goes to DebugUtil.throwException with code 5010 and the original cause.
      DebugUtil.throwException(e.getMessage(), 5010, e);
    }
  }
  
  public void setGloopValue(GloopValue value)
  {
    this.variable.setGloopValue(value);
  }
  
  public GloopValue getGloopValue()
  {
    return this.variable.getGloopValue();
  }
  
  public boolean verifyValue(String expression)
    throws DebugException
  {
    // Validation uses the array's parser, the same path setValue(String) stores through.
    return this.array.verifyValue(expression);
  }
  
  public void setValue(IValue value)
    throws DebugException
  {
    // IValue edits skip the array and go straight to the wrapped variable.
    this.variable.setValue(value);
  }
  
  public boolean verifyValue(IValue value)
    throws DebugException
  {
    return this.variable.verifyValue(value);
  }
  
  public boolean supportsValueModification()
  {
    return this.variable.supportsValueModification();
  }
  
  public boolean hasValueChanged()
    throws DebugException
  {
    return this.variable.hasValueChanged();
  }
  
  public void setValueChanged(boolean valueChanged)
  {
    this.variable.setValueChanged(valueChanged);
  }
  
  public String getReferenceTypeName()
    throws DebugException
  {
    return this.variable.getReferenceTypeName();
  }
  
  public GloopVariable getOwner()
  {
    // The owner is the wrapped variable's owner, which getPath in GloopServiceThread checks for
    // being an array.
    return this.variable.getOwner();
  }
  
  public String getGloopType()
  {
    return this.variable.getGloopType();
  }
  
  public IValue getValue()
    throws DebugException
  {
    return this.variable.getValue();
  }
  
  public String getName()
    throws DebugException
  {
    return this.variable.getName();
  }
  
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    // Items are equal when their wrapped variables are.
    return ((obj instanceof GloopArrayItemVariable)) && 
      (this.variable.equals(((GloopArrayItemVariable)obj).variable));
  }
  
  public int hashCode()
  {
    // Hashes the wrapped variable, matching equals.
    return this.variable.hashCode();
  }
}
