/*
 * Callback whose one method receives a logged message as plain text.
 */
package io.toro.coder.gloop.debug;

public interface GloopServiceLogListener {

  public void logged(String message);

}
