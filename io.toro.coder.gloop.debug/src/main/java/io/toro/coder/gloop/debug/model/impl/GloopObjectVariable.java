/*
 * A debug variable backed by a GloopObject; it also acts as the array that item wrappers write
 * through. The constructor takes name and type from the object, allows edits only for objects that
 * are not arrays or GloopModel instances, and builds the value through GloopDebugModelFactory.
 * update merges a newer snapshot. For models and arrays it matches children by name, updating
 * matches and inserting new ones. For other objects it adopts the new object and value when the
 * display strings differ. Edits parse through the GloopObject and rebuild the value.
 */
package io.toro.coder.gloop.debug.model.impl;

import com.google.common.base.Objects;

import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.debug.util.DebugUtil;
import io.toro.coder.gloop.debug.model.GloopArray;
import io.toro.coder.gloop.debug.model.GloopDebugModelFactory;
import io.toro.coder.gloop.debug.model.GloopValue;
import io.toro.coder.gloop.debug.model.GloopVariable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;

import java.util.Collections;
import java.util.List;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;

public class GloopObjectVariable
  extends BaseGloopVariable
  implements GloopArray
{
  /**
   * The object is mutated by setValue and setItemValue, and replaced by update when a plain value
   * changes.
   */
  private GloopObject<?> gloopObject;
  
  public GloopObjectVariable(CoderDebugTarget target, GloopVariable owner, GloopObject<?> gloopObject)
  {
    super(target, gloopObject.getName(), gloopObject.getType());
    this.owner = owner;
    this.gloopObject = gloopObject;
    
    // For arrays and GloopModel instances this is false, and setValue(String) then returns without
    // doing anything.
    this.supportsModification = (!gloopObject.isArray() && 
      (!(gloopObject instanceof GloopModel)));
    
    this.value = GloopDebugModelFactory.makeGloopValue(this.debugTarget, gloopObject, this);
  }
  
  public GloopObjectVariable(CoderDebugTarget target, GloopVariable owner, GloopObject<?> gloopObject, int index)
  {
    this(target, owner, gloopObject);
    // Example: object "items" at index 2 is named "items[2]", which getPath reduces to "[2]" under
    // an array owner.
    this.name = (this.name + "[" + index + "]");
  }
  
  public void update(GloopVariable variable)
    throws DebugException
  {
    if (!(variable instanceof GloopObjectVariable)) {
      // Any other variable type is handed to DebugUtil.throwException with code 5011.
      DebugUtil.throwException("Cannot compare a GloopObjectVariable with a " + variable.getClass(), 5011, null);
    }
    // The flag is reset on every update, so it reports only changes since the previous snapshot.
    this.valueChanged = false;
    GloopObjectVariable objVariable = (GloopObjectVariable)variable;
    GloopValue objValue = objVariable.getGloopValue();
    // Containers are merged child by child, so existing child objects are kept and updated rather
    // than replaced.
    if ((this.gloopObject.getTypeClass() == GloopModel.class) || (this.gloopObject.isArray()))
    {
      List<GloopVariable> oldList = this.value.getVariableList();
      List<GloopVariable> updatedList = objValue.getVariableList();
      for (int i = 0; i < updatedList.size(); i++)
      {
        GloopVariable updatedVariable = updatedList.get(i);
        GloopVariable oldVariable = null;
        // Linear search by name in which the first match wins; children absent from the new
        // snapshot stay in the list.
        for (GloopVariable candidate : oldList) {
          if (candidate.getName().equals(updatedVariable.getName()))
          {
            oldVariable = candidate;
            break;
          }
        }
        if (oldVariable != null)
        {
          oldVariable.update(updatedVariable);
        }
        else
        {
          // A new child goes in at its index in the new snapshot, or at the end when the old list
          // is shorter. Example: old [a,c] and new [a,b,c] insert b at 1, giving [a,b,c].
          if (i >= oldList.size()) {
            oldList.add(updatedVariable);
          } else {
            oldList.add(i, updatedVariable);
          }
          // One content change is fired for each child inserted.
          fireChangeEvent(DebugEvent.CONTENT);
        }
      }
    }
    else if (!Objects.equal(objVariable.getValue().getValueString(), this.value.getValueString()))
    {
      this.valueChanged = true;
      this.gloopObject = objVariable.gloopObject;
      setValue(objValue);
    }
  }
  
  public void setValue(String expression)
    throws DebugException
  {
    if (!this.supportsModification) {
      return;
    }
    try
    {
      this.gloopObject.setValue(expression);
      // The value is rebuilt from the changed object so that the display text follows it.
      this.value = GloopDebugModelFactory.makeGloopValue(this.debugTarget, this.gloopObject, this);
      this.valueChanged = true;
      fireChangeEvent(DebugEvent.CONTENT);
      // GloopServiceThread.handleDebugEvents turns this model-specific event into a debugger
      // setValue call.
      fireEvent(new DebugEvent(this, DebugEvent.MODEL_SPECIFIC, DebugEvent.CONTENT));
    }
    catch (Exception e)
    {
      DebugUtil.throwException(e.getMessage(), 5010, e);
    }
  }
  
  public boolean verifyValue(String expression)
    throws DebugException
  {
    try
    {
      // Only whether parseVal throws matters; the parsed result is discarded.
      this.gloopObject.parseVal(expression);
      return true;
    }
    catch (Exception ignore) {}
    return false;
  }
  
  public List<Object> getArray()
  {
    if (!isArray()) {
      return Collections.emptyList();
    }
    // For arrays this returns the object's own list, so set in setItemValue writes into the object
    // itself.
    List<Object> arrayValue = (List)this.gloopObject.getValue();
    if (arrayValue == null) {
      return Collections.emptyList();
    }
    return arrayValue;
  }
  
  public boolean isArray()
  {
    return this.gloopObject.isArray();
  }
  
  public void setItemValue(int index, GloopVariable itemVariable, String expression)
  {
    // Parsing may give a list; only its first element is stored, and an empty list stores null.
    Object value = this.gloopObject.parseVal(expression);
    if ((value instanceof List))
    {
      List<?> list = (List)value;
      if (!list.isEmpty()) {
        value = list.get(0);
      } else {
        value = null;
      }
    }
    getArray().set(index, value);
    // The new value is built from the stored item and attached to the item's variable.
    GloopValue newGloopValue = GloopDebugModelFactory.makeGloopValue(this.debugTarget, getArray().get(index), itemVariable);
    itemVariable.setGloopValue(newGloopValue);
  }
  
  public GloopObject<?> getGloopObject()
  {
    return this.gloopObject;
  }
  
  public boolean equals(Object obj)
  {
    if (this == obj) {
      return true;
    }
    if ((obj instanceof GloopObjectVariable))
    {
      GloopObjectVariable other = (GloopObjectVariable)obj;
      // Equality uses name, type and value; the owner and the backing object are ignored.
      if (!this.name.equals(other.name)) {
        return false;
      }
      if (!this.type.equals(other.type)) {
        return false;
      }
      if (!this.value.equals(other.value)) {
        return false;
      }
      return true;
    }
    return false;
  }
}
