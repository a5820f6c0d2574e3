/*
 * Evaluates watch expressions for the Eclipse debug views. It asks the bundle's CoderDebugger to
 * evaluate the text in the session of the element's debug target. The raw result goes into a
 * synthetic variable named after the expression and is converted into a GloopValue tree. The
 * listener gets the outcome as an IWatchExpressionResult: either a value or a DebugException with
 * messages. Lists are expanded so each element becomes one child variable.
 */
package io.toro.coder.gloop.debug;

import io.toro.coder.core.inject.CoderServiceUtil;
import io.toro.coder.debug.debugger.CoderDebugger;
import io.toro.coder.debug.model.CoderDebugElement;
import io.toro.coder.debug.model.CoderDebugTarget;
import io.toro.coder.gloop.debug.model.GloopDebugModelFactory;
import io.toro.coder.gloop.debug.model.GloopValue;
import io.toro.coder.gloop.debug.model.GloopVariable;
import io.toro.coder.gloop.debug.model.impl.BaseGloopVariable;
import io.toro.coder.gloop.debug.model.impl.GloopObjectVariable;
import io.toro.gloop.object.GloopObjectRegistry;
import io.toro.gloop.object.property.GloopObject;
import io.toro.gloop.object.property.GloopObjectObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IWatchExpressionDelegate;
import org.eclipse.debug.core.model.IWatchExpressionListener;
import org.eclipse.debug.core.model.IWatchExpressionResult;

public class GloopWatchExpressionDelegate
    implements IWatchExpressionDelegate {

  /**
   * Looked up once from the bundle services at construction; if it is null, each evaluation ends
   * in the catch block and returns an error result.
   */
  private CoderDebugger debugger;

  public GloopWatchExpressionDelegate() {

    debugger =
        (CoderDebugger) CoderServiceUtil.getBundleService(CoderDebugger.class);
  }

  @Override
  public void evaluateExpression(String expression, IDebugElement context,
      IWatchExpressionListener listener) {

    // Precondition: the element's target is a CoderDebugTarget, and it must also be a
    // CoderDebugElement for the session lookup below.
    CoderDebugTarget debugTarget = (CoderDebugTarget) context.getDebugTarget();

    // A terminated session is answered at once with an error result, and the debugger is not
    // called.
    if (debugTarget.isTerminated()) {
      listener
          .watchEvaluationFinished(new WatchExpressionResult(expression,
              new DebugException(
                  new Status(Status.ERROR, GloopDebugConstants.ID_PLUGIN,
                      5010,
                      "The session is already terminated", null)),
              "The session is already terminated"));
      return;
    }

    WatchExpressionResult watchResult = null;

    try {
      Object result =
          debugger.evaluate(((CoderDebugElement) debugTarget).getDebugSession(),
              expression);

      // The synthetic variable has the expression as its name and an empty type, and it is the
      // owner of every child variable built below.
      BaseGloopVariable expressionVariable =
          new BaseGloopVariable(debugTarget, expression, "");

      GloopValue value = makeValue(debugTarget, expressionVariable, result);

      // Linking the value back to the variable lets the watch view reach the value through the
      // variable.
      expressionVariable.setValue(value);

      watchResult = new WatchExpressionResult(value, expression);
    } catch (Exception e) {
      // Any failure here, including failures in makeValue, becomes an error result that carries
      // the exception's message, which may be null.
      e.printStackTrace();

      watchResult =
          new WatchExpressionResult(expression,
              new DebugException(
                  new Status(Status.ERROR, GloopDebugConstants.ID_PLUGIN,
                      5010, e.getMessage(), e)),
              e.getMessage());
    }
    // Either the try or the catch has set watchResult, so the listener is notified once per call.
    if (watchResult != null) {
      listener.watchEvaluationFinished(watchResult);
    }
  }

  /**
   * Finds the registered Gloop wrapper by Java class name, using the key "null" for a null object,
   * and returns its Gloop type name for labelling list elements.
   */
  private String getType(Object obj) {
    return GloopObjectRegistry
        .getRegisteredObject(obj == null ? "null" : obj.getClass().getName(),
            obj)
        .getType();
  }

  /**
   * Chooses one of four shapes: a GloopObject is wrapped as an object variable, a List gets one
   * child per element, null becomes a GloopObjectObject built from the string "null", and anything
   * else goes straight to the factory.
   */
  @SuppressWarnings("unchecked")
  private GloopValue makeValue(CoderDebugTarget debugTarget,
      GloopVariable expressionVariable, Object result) throws DebugException {

    if (result instanceof GloopObject<?>) {
      GloopObject<?> gloopObject = (GloopObject<?>) result;
      GloopObjectVariable variable = new GloopObjectVariable(debugTarget,
          expressionVariable, gloopObject);
      return variable.getGloopValue();
    } else if (result instanceof List<?>) {
      List<?> list = (List<?>) result;

      // An empty list gets a value with no children.
      if (list.isEmpty()) {
        return GloopDebugModelFactory.makeGloopValue(debugTarget, list,
            expressionVariable);
      }

      // The factory adds children only for GloopObject values, so for a plain list the loop below
      // builds the children and setVariables installs them.
      GloopValue expressionValue = GloopDebugModelFactory
          .makeGloopValue(debugTarget, list, expressionVariable);
      ArrayList<GloopVariable> variables = new ArrayList<>();
      for (int i = 0; i < list.size(); i++) {
        Object obj = list.get(i);

        // GloopObject elements are wrapped without an index, while other elements are named by
        // position; for example, the third element becomes "[2]", with its type taken from
        // getType.
        if (obj instanceof GloopObject) {
          GloopObjectVariable variable = new GloopObjectVariable(debugTarget,
              expressionVariable, (GloopObject<?>) obj);
          variables.add(variable);
        } else {
          BaseGloopVariable variable = new BaseGloopVariable(debugTarget,
              "[" + i + "]", getType(obj), expressionVariable);
          GloopValue value =
              GloopDebugModelFactory.makeGloopValue(debugTarget, obj, variable);
          variable.setGloopValue(value);

          variables.add(variable);
        }
      }
      expressionValue.setVariables(variables);

      return expressionValue;
    } else if (result == null) {
      GloopObjectVariable variable =
          new GloopObjectVariable(debugTarget, expressionVariable,
              new GloopObjectObject("null"));
      return variable.getGloopValue();
    }

    return GloopDebugModelFactory.makeGloopValue(debugTarget, result,
        expressionVariable);
  }

  /**
   * A result is built in one of two forms: a success form with only a value, or a failure form
   * with an exception and messages but no value.
   */
  private class WatchExpressionResult implements IWatchExpressionResult {

    private IValue value;

    private String expression;

    private String[] errorMessages;

    private DebugException exception;

    public WatchExpressionResult(IValue value, String expression) {
      this.value = value;
      this.expression = expression;
    }

    public WatchExpressionResult(String expression, DebugException exception,
        String... errorMessages) {
      this.expression = expression;
      this.errorMessages = errorMessages;
      this.exception = exception;
    }

    @Override
    public IValue getValue() {
      return this.value;
    }

    @Override
    public boolean hasErrors() {
      // A failure built from a null message still passes a one-element array, {null}, so this
      // returns true.
      if (errorMessages != null && errorMessages.length > 0) {
        return true;
      }
      return false;
    }

    @Override
    public String[] getErrorMessages() {
      return errorMessages;
    }

    @Override
    public String getExpressionText() {
      return expression;
    }

    public DebugException getException() {
      return exception;
    }
  }

}
