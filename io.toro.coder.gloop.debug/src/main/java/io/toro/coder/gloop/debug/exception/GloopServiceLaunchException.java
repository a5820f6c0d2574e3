/*
 * Checked exception for failures while launching a Gloop service, offering the four usual
 * Exception constructors.
 */
package io.toro.coder.gloop.debug.exception;

public class GloopServiceLaunchException extends Exception {

  /**
   * A fixed id keeps serialized instances compatible across recompiles.
   */
  private static final long serialVersionUID = -2910228800742408159L;

  public GloopServiceLaunchException() {
    super();
  }

  public GloopServiceLaunchException(String string, Throwable throwable) {
    super(string, throwable);
  }

  public GloopServiceLaunchException(String s) {
    super(s);
  }

  public GloopServiceLaunchException(Throwable throwable) {
    super(throwable);
  }

}
