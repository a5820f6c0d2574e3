/*
 * Drives a session the way the engine would, by feeding hand-built JSON contexts through the
 * shared debugger. It checks the launch, the thread, frames, variables, value edits, watch
 * expressions and the process's final model. JUnit builds a new instance per test method, so each
 * test gets its own session from the field initializers. suspend moves that session to a
 * BREAKPOINT with a two-frame stack.
 */
package io.toro.coder.gloop.debug.tests;

import static io.toro.coder.gloop.debug.tests.GloopTestSupport.DEBUGGER;
import static io.toro.coder.gloop.debug.tests.GloopTestSupport.context;
import static io.toro.coder.gloop.debug.tests.GloopTestSupport.startSession;
import static io.toro.coder.gloop.debug.tests.GloopTestSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.debug.model.CoderDebugEvent;
import io.toro.coder.debug.model.CoderDebugSession;
import io.toro.coder.gloop.debug.GloopDebugConstants;
import io.toro.coder.gloop.debug.GloopDebuggerHandler;
import io.toro.coder.gloop.debug.model.CoderGloopDebugContext;
import io.toro.coder.gloop.debug.model.GloopServiceDebugTarget;
import io.toro.coder.gloop.debug.model.GloopServiceProcess;
import io.toro.coder.gloop.debug.model.GloopServiceStackFrame;
import io.toro.coder.gloop.debug.model.GloopVariable;
import io.toro.coder.gloop.debug.model.impl.GloopArrayItemVariable;
import io.toro.gloop.object.property.GloopModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.core.model.IWatchExpressionDelegate;
import org.eclipse.debug.core.model.IWatchExpressionResult;
import org.junit.jupiter.api.Test;

public class GloopDebugSessionTest {

  /**
   * A model with a string, a number, an object array, a number array, an object and a null.
   * GloopTestSupport.context turns the single quotes into double quotes.
   */
  private static final String VARIABLES = "{'name':'x','count':1,'items':[{'name':'a'},"
      + "{'name':'b'}],'nums':[1,2,3],'address':{'city':'c'},'nothing':null}";

  private final CoderDebugSession session = startSession("/p/code/a/b/Service.gloop");

  private final ILaunch launch = session.getProcess().getLaunch();

  private final GloopServiceDebugTarget target = (GloopServiceDebugTarget) session.getTarget();

  private final IThread thread = target.getThreads()[0];

  /**
   * The field initializers can throw checked exceptions, so the constructor has to declare them.
   */
  public GloopDebugSessionTest() throws Exception {
  }

  private GloopServiceStackFrame suspend(String variables) throws DebugException {
    DEBUGGER.receive(session, context("BREAKPOINT", variables, "a.b.Service:3", "x.Main:7"));
    return (GloopServiceStackFrame) thread.getTopStackFrame();
  }

  /** The variable at a path of names, such as items/items[1]/name. */
  private static IVariable variable(IVariable[] variables, String path) throws DebugException {
    // Each segment is looked up among the children of the previous match, with the last match
    // winning. For items/items[1]/name the lookup goes into the array, then its second element,
    // then that element's name.
    IVariable found = null;
    for (String name : path.split("/")) {
      for (IVariable candidate : variables) {
        found = candidate.getName().equals(name) ? candidate : found;
      }
      variables = found.getValue().getVariables();
    }
    return found;
  }

  @Test
  public void sessionAddsGloopProcessAndTargetToTheLaunch() throws Exception {
    assertTrue(Arrays.asList(DebugPlugin.getDefault().getLaunchManager().getLaunches())
        .contains(launch));
    // The launch holds exactly this process, typed gloop, and this target with its single main
    // thread.
    assertArrayEquals(new IProcess[] { session.getProcess() }, launch.getProcesses());
    assertEquals("gloop", session.getProcess().getAttribute(IProcess.ATTR_PROCESS_TYPE));
    assertArrayEquals(new Object[] { target }, launch.getDebugTargets());
    assertEquals(1, target.getThreads().length);
    assertEquals("Thread [main]", thread.getName());
    assertEquals(GloopDebugConstants.ID_GLOOP_DEBUG_MODEL, thread.getModelIdentifier());
  }

  @Test
  public void contextsAreReadAndBadOnesIgnored() throws Exception {
    GloopDebuggerHandler handler = new GloopDebuggerHandler();
    // With null variables the key is left out, which still reads as an empty model. An unknown
    // status or invalid JSON gives null from both extractContext and receive, and the session is
    // left without a context and unsuspended.
    CoderGloopDebugContext context =
        (CoderGloopDebugContext) handler.extractContext(context("STEPPED", null, "a.b.Service:3"));
    assertEquals("c1", context.getContextId());
    assertEquals(CoderDebugEvent.STEPPED, context.getDebugEvent());
    assertEquals("a.b.Service", context.getStackTraceElements().get(0).getNamespace());
    assertTrue(context.getVariableContext().getGloopProperties().isEmpty());

    assertNull(handler.extractContext("{not json"));
    assertNull(handler.extractContext(context("LOST", VARIABLES)));
    assertNull(DEBUGGER.receive(session, "{not json"));
    assertNull(session.getContext());
    assertFalse(thread.isSuspended());
  }

  @Test
  public void framesFollowSuspendStepResumeAndEnd() throws Exception {
    GloopServiceStackFrame top = suspend(VARIABLES);
    assertTrue(thread.isSuspended());
    assertEquals(2, thread.getStackFrames().length);
    assertEquals("a.b.Service", top.getServiceName());
    assertEquals(3, top.getLineNumber());
    assertEquals("x.Main", ((GloopServiceStackFrame) thread.getStackFrames()[1]).getServiceName());

    thread.stepOver();
    assertFalse(thread.isSuspended());
    GloopServiceStackFrame caller = (GloopServiceStackFrame) thread.getStackFrames()[1];
    DEBUGGER.receive(session, context("STEPPED", VARIABLES, "x.Main:8"));
    assertTrue(thread.isSuspended());
    assertArrayEquals(new Object[] { caller }, thread.getStackFrames());
    assertEquals(8, caller.getLineNumber());

    thread.resume();
    DEBUGGER.receive(session, context("RESUMED", VARIABLES));
    assertFalse(thread.isSuspended());
    assertEquals(1, thread.getStackFrames().length);
    target.terminate();
    // Each button action is recorded, in order, as a command for the engine.
    assertEquals(List.of("stepOver", "resume", "terminate"), session.getCommands());

    // The TERMINATED context ends the target and the launch and leaves no threads or frames.
    DEBUGGER.receive(session, context("TERMINATED", VARIABLES));
    assertTrue(target.isTerminated());
    assertTrue(launch.isTerminated());
    assertFalse(thread.hasStackFrames());
    assertEquals(0, target.getThreads().length);
  }

  @Test
  public void variablesShowTheModelAndItsChanges() throws Exception {
    IVariable[] variables = suspend(VARIABLES).getVariables();
    List<String> shown = new ArrayList<>();
    for (IVariable variable : variables) {
      shown.add(variable.getName() + "=" + variable.getValue().getValueString());
    }
    // Arrays show their length in brackets, objects show {}, and a JSON null shows null.
    assertEquals(List.of("name=x", "count=1", "items=[2]", "nums=[3]", "address={}",
        "nothing=null"), shown);
    assertEquals("b", variable(variables, "items/items[1]/name").getValue().getValueString());
    assertEquals("3", variable(variables, "nums/nums[2]").getValue().getValueString());
    // A number array item accepts edits while the array itself does not.
    assertTrue(variable(variables, "nums/nums[2]").supportsValueModification());
    assertFalse(variable(variables, "items").supportsValueModification());
    GloopVariable count = (GloopVariable) variable(variables, "count");
    IVariable item = new GloopArrayItemVariable(target, null, count, 0);
    // An array-item variable equals, and hashes like, another built from the same arguments, and
    // its equality with a plain variable is symmetric.
    assertTrue(new HashSet<>(List.of(item))
        .contains(new GloopArrayItemVariable(target, null, count, 0)));
    assertEquals(count.equals(item), item.equals(count));

    // The variables fetched before this second suspend now show count 2 and flag it as changed,
    // while name stays unflagged. The new field extra appears only in the new frame's variables.
    suspend("{'name':'x','count':2,'extra':true}");
    assertFalse(variable(variables, "name").hasValueChanged());
    assertTrue(variable(variables, "count").hasValueChanged());
    assertEquals("2", variable(variables, "count").getValue().getValueString());
    assertEquals("true", variable(thread.getTopStackFrame().getVariables(), "extra")
        .getValue().getValueString());
  }

  @Test
  public void editsChangeTheModelAndReachTheEngine() throws Exception {
    IVariable[] variables = suspend(VARIABLES).getVariables();
    IVariable name = variable(variables, "items/items[1]/name");
    assertTrue(name.verifyValue("z"));
    name.setValue("z");
    IVariable item = variable(variables, "nums/nums[1]");
    assertTrue(item.verifyValue("7"));
    item.setValue("7");
    assertTrue(item.hasValueChanged());
    // Edits change the model that evaluate reads, so nums becomes [1, 7, 3].
    assertEquals("[1, 7, 3]", DEBUGGER.evaluate(session, "nums").toString());
    assertEquals("z", DEBUGGER.evaluate(session, "items[1].name"));
    // The commands are polled for because they may reach the session's command list after setValue
    // has returned.
    waitFor("setValue sent", () -> session.getCommands().contains("setValue items[1].name = z")
        && session.getCommands().contains("setValue nums[1] = 7"));

    IVariable count = variable(variables, "count");
    // A number refuses text, and a numeric array item refuses it too. setValue with such text
    // throws and leaves count at 1.
    assertFalse(count.verifyValue("many"));
    assertFalse(item.verifyValue("x"));
    assertThrows(DebugException.class, () -> count.setValue("many"));
    assertEquals("1", count.getValue().getValueString());
  }

  private IWatchExpressionResult watch(String expression) throws DebugException {
    IWatchExpressionDelegate delegate = DebugPlugin.getDefault().getExpressionManager()
        .newWatchExpressionDelegate(GloopDebugConstants.ID_GLOOP_DEBUG_MODEL);
    // The result is read as soon as evaluateExpression returns, so this relies on the delegate
    // calling back before it returns.
    IWatchExpressionResult[] result = new IWatchExpressionResult[1];
    delegate.evaluateExpression(expression, thread.getTopStackFrame(), r -> result[0] = r);
    return result[0];
  }

  @Test
  public void watchesEvaluateOnTheCurrentModel() throws Exception {
    suspend(VARIABLES);
    assertEquals("x", watch("name").getValue().getValueString());
    assertEquals("c", variable(watch("address").getValue().getVariables(), "city")
        .getValue().getValueString());
    IVariable[] items = watch("nums").getValue().getVariables();
    // The children of an array watch are named [index] without the array name, and equal values
    // from separate evaluations hash alike.
    assertEquals("[1]=2", items[1].getName() + "=" + items[1].getValue().getValueString());
    assertTrue(new HashSet<>(List.of(items[1].getValue()))
        .contains(watch("nums").getValue().getVariables()[1].getValue()));
    assertEquals("{}", watch("items").getValue().getVariables()[1].getValue().getValueString());
    assertEquals("null", watch("nothing").getValue().getValueString());

    // With only two items, index 5 yields an error message and no value.
    IWatchExpressionResult failed = watch("items[5].name");
    assertTrue(failed.hasErrors());
    assertEquals("No item [5]", failed.getErrorMessages()[0]);
    assertNull(failed.getValue());

    IWatchExpressionDelegate delegate = DebugPlugin.getDefault().getExpressionManager()
        .newWatchExpressionDelegate(GloopDebugConstants.ID_GLOOP_DEBUG_MODEL);
    // After TERMINATED, an evaluation against the target reports that the session has ended.
    DEBUGGER.receive(session, context("TERMINATED", VARIABLES));
    IWatchExpressionResult[] result = new IWatchExpressionResult[1];
    delegate.evaluateExpression("name", target, r -> result[0] = r);
    assertEquals("The session is already terminated", result[0].getErrorMessages()[0]);
  }

  @Test
  public void processKeepsTheFinalModelOnce() throws Exception {
    // The final model is taken from the TERMINATED context's variables.
    DEBUGGER.receive(session, context("TERMINATED", "{'result':5}"));
    GloopServiceProcess process = (GloopServiceProcess) session.getProcess();
    assertTrue(process.isTerminated());
    GloopModel output = process.getOutputModel();
    assertEquals("result", output.getGloopProperties().get(0).getName());

    // A second terminated call leaves the first output model in place.
    process.terminated(new GloopDebuggerHandler().extractContext(context("TERMINATED", "{}")));
    assertSame(output, process.getOutputModel());
  }
}
