// Stand-in for the Gloop engine: the kind of the last step run. The stand-in engine reports none.
package io.toro.gloop.engine.debug;

public enum StepType {
}
