package io.toro.coder.gloop.debug.model;

import java.util.List;

import org.eclipse.debug.core.model.IValue;

/**
 * A debug value that carries its raw object, its child variables and the variable that holds it.
 */
public abstract interface GloopValue
  extends IValue
{
  public abstract Object getValueObject();
  
  public abstract List<GloopVariable> getVariableList();
  
  public abstract void setVariables(List<GloopVariable> variables);
  
  public abstract GloopVariable getGloopVariable();
}
