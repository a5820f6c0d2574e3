/*
 * Holds a debug variable's name, type, optional owner and GloopValue, along with a change flag and
 * a modification flag. setValue with an IValue stores a GloopValue and fires a content change
 * event, while setGloopValue stores one silently. Both verifyValue overloads return false, and
 * update only clears the change flag, so any real editing or merging has to come from subclasses
 * such as GloopObjectVariable.
 */
package io.toro.coder.gloop.debug.model.impl;

import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.model.GloopDebugElement;
import io.toro.coder.gloop.debug.model.GloopServiceDebugTarget;
import io.toro.coder.gloop.debug.model.GloopValue;
import io.toro.coder.gloop.debug.model.GloopVariable;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;

/**
 * Read-only by default: supportsModification starts false and string edits are rejected.
 */
public class BaseGloopVariable
  extends CoderDebugElement<CoderDebugTarget>
  implements GloopVariable, GloopDebugElement
{
  /**
   * Protected so that subclasses can set these after construction: GloopObjectVariable assigns
   * owner, name, value and supportsModification directly.
   */
  protected GloopValue value;
  protected GloopVariable owner;
  protected String name;
  protected String type;
  /**
   * Subclasses set this to true when they detect a difference, and update clears it.
   */
  protected boolean valueChanged;
  protected boolean supportsModification;
  
  /**
   * A null owner marks a top-level variable, and path building in GloopServiceThread stops there
   * without adding its name.
   */
  public BaseGloopVariable(CoderDebugTarget target, String name, String type, GloopVariable owner)
  {
    super(target);
    this.name = name;
    this.type = type;
    this.owner = owner;
  }
  
  public BaseGloopVariable(CoderDebugTarget target, String name, String type)
  {
    // Passing null as the owner makes this variable a root.
    this(target, name, type, null);
  }
  
  /**
   * Leaves name, type and owner null.
   */
  public BaseGloopVariable(GloopServiceDebugTarget target)
  {
    // The value stays null until setValue or setGloopValue runs, so getValue returns null before
    // then.
    super(target);
  }
  
  public IValue getValue()
    throws DebugException
  {
    return this.value;
  }
  
  public String getName()
    throws DebugException
  {
    return this.name;
  }
  
  public String getReferenceTypeName()
    throws DebugException
  {
    return this.type;
  }
  
  public boolean hasValueChanged()
    throws DebugException
  {
    return this.valueChanged;
  }
  
  public void setValueChanged(boolean valueChanged)
  {
    this.valueChanged = valueChanged;
  }
  
  public void setValue(String expression)
    throws DebugException
  {
    // Always fails with code 5011, and string editing is left to subclasses.
    DebugUtil.throwException("Operation not supported", 5011, null);
  }
  
  public void setValue(IValue value)
    throws DebugException
  {
    // Only GloopValue instances are accepted, and a content change event follows.
    if ((value instanceof GloopValue))
    {
      // The cast is safe because the instanceof check above has already passed.
      this.value = ((GloopValue)value);
      fireChangeEvent(DebugEvent.CONTENT);
    }
    else
    {
      DebugUtil.throwException("Operation not supported", 5011, null);
    }
  }
  
  /**
   * Unlike setValue, this sets the value without firing an event.
   */
  public void setGloopValue(GloopValue value)
  {
    this.value = value;
  }
  
  public GloopValue getGloopValue()
  {
    return this.value;
  }
  
  public boolean supportsValueModification()
  {
    return this.supportsModification;
  }
  
  public void setSupportsValueModification(boolean supportsModification)
  {
    this.supportsModification = supportsModification;
  }
  
  /**
   * Always false here.
   */
  public boolean verifyValue(String expression)
    throws DebugException
  {
    return false;
  }
  
  public boolean verifyValue(IValue value)
    throws DebugException
  {
    return false;
  }
  
  public GloopVariable getOwner()
  {
    return this.owner;
  }
  
  /**
   * Only clears the change flag, and the argument is not read.
   */
  public void update(GloopVariable variable)
    throws DebugException
  {
    this.valueChanged = false;
  }
  
  public String getGloopType()
  {
    // Returns the same field as getReferenceTypeName, but without the checked exception.
    return this.type;
  }
}
