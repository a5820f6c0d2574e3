// Stand-in for the Gloop engine: one line of a service on the engine's stack.
package io.toro.gloop.exception;

public class GloopStackTraceElement {

  private String namespace;
  private int lineNumber;

  public String getNamespace() {
    return namespace;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  @Override
  public String toString() {
    return namespace + " [line: " + lineNumber + "]";
  }
}
