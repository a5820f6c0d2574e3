// Stand-in for the Gloop engine: a property of type object, empty until the engine sets it.
package io.toro.gloop.object.property;

public class GloopObjectObject extends GloopObject<Object> {

  public GloopObjectObject(String name) {
    super(name, Object.class, false, null);
  }
}
