/*
 * Builds a BaseGloopValue for a raw runtime value. It works out a display string from the owner
 * and the value, takes the type from the Java class, and collects child variables. Children come
 * from the caller-supplied list, from a model's properties and from the items of a list value, and
 * scalar list items are built by a recursive call.
 */
package io.toro.coder.gloop.debug.model;

import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.gloop.debug.GloopDebugUtils;
import io.toro.coder.gloop.debug.model.impl.BaseGloopValue;
import io.toro.coder.gloop.debug.model.impl.BaseGloopVariable;
import io.toro.coder.gloop.debug.model.impl.GloopArrayItemVariable;
import io.toro.coder.gloop.debug.model.impl.GloopObjectVariable;
import io.toro.gloop.object.property.GloopModel;
import io.toro.gloop.object.property.GloopObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GloopDebugModelFactory {

  private GloopDebugModelFactory() {

  }

  @SuppressWarnings("unchecked")
  public static GloopValue makeGloopValue(CoderDebugTarget debugTarget,
      Object value, GloopVariable owner, GloopVariable... variables) {
    String displayValue;

    // An array owner shows its size; for example, an owner whose array holds 3 items displays
    // "[3]".
    if (GloopDebugUtils.isArray(owner)) {
      displayValue = "[" + ((GloopArray) owner).getArray().size() + "]";
    } else if (owner instanceof GloopObjectVariable) {
      GloopObject<?> gloopObject = (GloopObject<?>) value;

      if (gloopObject.isArray() == true) {
        displayValue = "[" + ((GloopArray) owner).getArray().size() + "]";
      } else if (gloopObject instanceof GloopModel) {
        displayValue = "{}";
      } else {
        displayValue = String.valueOf(gloopObject.getValue());
      }

    } else {
      displayValue = (value == null ? "null" : value.toString());
    }

    // This is the Java class name, such as "java.lang.String", and not the Gloop type name.
    String type = (value == null ? "null" : value.getClass().getName());

    ArrayList<GloopVariable> gloopVariables = new ArrayList<>();
    // Caller-supplied variables come first, in their given order, ahead of the generated children.
    Collections.addAll(gloopVariables, variables);

    // Only GloopObject values get generated children; a plain List or scalar keeps just the
    // caller-supplied variables.
    if (value instanceof GloopObject) {
      GloopObject<?> gloopObject = (GloopObject<?>) value;

      // Add child properties
      if ((value instanceof GloopModel) == true
          && gloopObject.isArray() == false) {
        GloopModel model = (GloopModel) gloopObject;
        for (GloopObject<?> gloopProperty : model.getGloopProperties()) {
          gloopVariables
              .add(new GloopObjectVariable(debugTarget, owner, gloopProperty));
        }
      }

      // A property named "ids" with a scalar item at index 1 gets a child named "ids[1]" that
      // carries the container's Gloop type.
      if (gloopObject.getValue() instanceof List<?>) {
        List<?> values = (List<?>) gloopObject.getValue();

        for (int i = 0; i < values.size(); i++) {
          Object objectValue = values.get(i);

          if (objectValue instanceof GloopObject) {
            gloopVariables.add(new GloopObjectVariable(debugTarget, owner,
                (GloopObject<?>) objectValue, i));
          } else {
            BaseGloopVariable itemVariable =
                new BaseGloopVariable(debugTarget,
                    gloopObject.getName() + "[" + i + "]",
                    gloopObject.getType(), owner);

            // Scalar array items can be edited in the variables view.
            itemVariable.setSupportsValueModification(true);

            // The recursion is one level deep, because the item is not a GloopObject and therefore
            // gets no children of its own.
            GloopValue itemValue = makeGloopValue(debugTarget, objectValue,
                itemVariable);

            itemVariable.setGloopValue(itemValue);

            // The cast requires the owner to be a GloopArray whenever the list holds scalar items.
            GloopArrayItemVariable arrayItem =
                new GloopArrayItemVariable(debugTarget, (GloopArray) owner,
                    itemVariable, i);

            gloopVariables.add(arrayItem);
          }
        }
      }
    }

    BaseGloopValue gloopValue = new BaseGloopValue(debugTarget, value,
        displayValue, type, owner,
        gloopVariables.toArray(new GloopVariable[gloopVariables.size()]));

    return gloopValue;
  }

}
