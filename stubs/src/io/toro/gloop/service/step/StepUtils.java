// Stand-in for the Gloop engine: evaluates property paths such as items[2].name on a model.
package io.toro.gloop.service.step;

import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StepUtils {

  private static final Pattern PROPERTY = Pattern.compile("(\\w+)((?:\\[\\d+\\])*)");
  private static final Pattern INDEX = Pattern.compile("\\[(\\d+)\\]");

  private StepUtils() {
  }

  /**
   * A model gives itself, any other property its value, an item the item. Throws with a message on
   * a name or item that isn't there. The step is not used by the stand-in.
   */
  public static Object eval(Object step, GloopModel model, String expression) {
    Object current = model;
    for (String part : expression.trim().split("\\.", -1)) {
      Matcher property = PROPERTY.matcher(part);
      if (!property.matches()) {
        throw new IllegalArgumentException("Not a property path: " + expression);
      }
      current = getProperty(current, property.group(1));
      Matcher index = INDEX.matcher(property.group(2));
      while (index.find()) {
        current = getItem(current, Integer.parseInt(index.group(1)));
      }
    }
    return current;
  }

  private static Object getProperty(Object owner, String name) {
    if (owner instanceof GloopModel && !((GloopModel) owner).isArray()) {
      for (GloopObject<?> property : ((GloopModel) owner).getGloopProperties()) {
        if (property.getName().equals(name)) {
          return property instanceof GloopModel && !property.isArray() ? property
              : property.getValue();
        }
      }
    }
    throw new IllegalArgumentException("No property '" + name + "'");
  }

  private static Object getItem(Object owner, int index) {
    if (owner instanceof List<?> && index < ((List<?>) owner).size()) {
      return ((List<?>) owner).get(index);
    }
    throw new IllegalArgumentException("No item [" + index + "]");
  }
}
