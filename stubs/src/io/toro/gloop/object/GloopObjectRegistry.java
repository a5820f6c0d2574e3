// Stand-in for the Gloop engine: the Gloop types of Java classes.
package io.toro.gloop.object;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;

import java.math.BigDecimal;
import java.util.Map;

public final class GloopObjectRegistry {

  private static final Map<String, String> TYPES = Map.of(
      String.class.getName(), "string",
      Integer.class.getName(), "integer",
      BigDecimal.class.getName(), "decimal",
      Boolean.class.getName(), "boolean",
      GloopModel.class.getName(), "model");

  private GloopObjectRegistry() {
  }

  /**
   * The Gloop type name of a Java class name; any other class, and "null", is an object.
   */
  public static String getType(String className) {
    return TYPES.getOrDefault(className, "object");
  }

  /**
   * A nameless Gloop object of the type registered for the class name, holding the value.
   */
  public static GloopObject<?> getRegisteredObject(String className, Object value) {
    return new GloopObject<>("", TYPES.containsKey(className) ? value.getClass() : Object.class,
        false, value);
  }
}
