/*
 * Holds one debug value: raw object, display text, type name, the variable that contains it, and
 * its child variables. Only the children can change after construction. They live in one internal
 * list that getVariableList hands out directly and setVariables refills, so every caller shares
 * that list.
 */
package io.toro.coder.gloop.debug.model.impl;

import com.google.common.base.Objects;

import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.gloop.debug.model.GloopDebugElement;
import io.toro.coder.gloop.debug.model.GloopValue;
import io.toro.coder.gloop.debug.model.GloopVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

public class BaseGloopValue
  extends CoderDebugElement<CoderDebugTarget>
  implements GloopValue, GloopDebugElement
{
  private Object value;
  private String displayValue;
  private GloopVariable container;
  private String type;
  private List<GloopVariable> variables;
  
  public BaseGloopValue(CoderDebugTarget target, Object value, String displayValue, String type, GloopVariable container, GloopVariable... variables)
  {
    super(target);
    this.value = value;
    this.container = container;
    this.displayValue = displayValue;
    this.type = type;
    // The varargs are copied into a new growable list; with no varargs the list starts empty and
    // hasVariables returns false.
    this.variables = new ArrayList<>();
    Collections.addAll(this.variables, variables);
  }
  
  public String getReferenceTypeName()
    throws DebugException
  {
    return this.type;
  }
  
  public String getValueString()
    throws DebugException
  {
    return this.displayValue;
  }
  
  public Object getValueObject()
  {
    return this.value;
  }
  
  public boolean isAllocated()
    throws DebugException
  {
    // Reports false in every case.
    return false;
  }
  
  public IVariable[] getVariables()
    throws DebugException
  {
    // Builds a new array on each call, so changes to the array do not reach the list.
    return this.variables.toArray(new IVariable[this.variables.size()]);
  }
  
  public List<GloopVariable> getVariableList()
  {
    // Returns the live list; GloopObjectVariable.update adds to it in place, which changes this
    // value's children.
    return this.variables;
  }
  
  public void setVariables(List<GloopVariable> variables)
  {
    // Clears the list and then adds, so the list object stays the same for anyone already holding
    // it.
    this.variables.clear();
    this.variables.addAll(variables);
  }
  
  public boolean hasVariables()
    throws DebugException
  {
    return !this.variables.isEmpty();
  }
  
  public GloopVariable getGloopVariable()
  {
    return this.container;
  }
  
  /**
   * Equality and hash use type and raw value only, ignoring display text, container and children.
   * type must not be null.
   */
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof BaseGloopValue))
    {
      BaseGloopValue other = (BaseGloopValue)obj;
      if (!this.type.equals(other.type)) {
        return false;
      }
      // Objects.equal treats two null raw values as equal.
      if (!Objects.equal(this.value, other.value)) {
        return false;
      }
      return true;
    }
    return false;
  }
  
  public int hashCode()
  {
    // Uses the same two fields as equals, so equal values hash alike.
    return Objects.hashCode(this.type, this.value);
  }
}
