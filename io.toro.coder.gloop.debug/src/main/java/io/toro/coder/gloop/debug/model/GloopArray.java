/*
 * Debug variable that may hold an array, giving access to its elements and a way to set one
 * element by index from an expression text.
 */
package io.toro.coder.gloop.debug.model;

import java.util.List;

public interface GloopArray extends GloopVariable {

  public boolean isArray();

  public List<Object> getArray();

  public void setItemValue(int index, GloopVariable itemVariable, String expression);
}
