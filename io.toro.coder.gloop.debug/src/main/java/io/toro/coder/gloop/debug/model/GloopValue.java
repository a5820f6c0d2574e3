/*
 * Value contract adding the raw object, an editable list of child variables and the variable that
 * holds this value.
 */
package io.toro.coder.gloop.debug.model;

import java.util.List;

import org.eclipse.debug.core.model.IValue;

public interface GloopValue
  extends IValue
{
  public Object getValueObject();
  
  public List<GloopVariable> getVariableList();
  
  public void setVariables(List<GloopVariable> variables);
  
  public GloopVariable getGloopVariable();
}
