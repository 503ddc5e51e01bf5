/*
 * Signals the end of the permission step and keeps no state.
 */
package com.ixveto.googleinstaller.ui.splash;

public class SplashEvent {
  public SplashEvent(boolean proceed) {

  }
}
