// Stand-in for the IDE's debug framework: a context that the engine sends.
package io.toro.coder.debug.model;

public interface DebugContext {

  CoderDebugEvent getDebugEvent();
}
