// Stand-in for the IDE's debug framework: the failure of a debugger call.
package io.toro.coder.debug.debugger;

public class CoderDebuggerException extends Exception {

  private static final long serialVersionUID = 1L;
}
