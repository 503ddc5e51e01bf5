package com.ixveto.googleinstaller.ui.setting;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.ixveto.googleinstaller.data.model.UserInfo;

/**
 * Passes each UserInfo with the captured observable to FeedbackActivity.markDeviceRegistered,
 * then emits that observable.
 */
public final class FeedbackUserInfoMapper implements Function {
  private final Observable observable;

  public FeedbackUserInfoMapper(Observable observable) {
    this.observable = observable;
  }

  @Override
  public final Object apply(Object userInfo) throws Exception {
    FeedbackActivity.markDeviceRegistered(observable, (UserInfo) userInfo);
    return observable;
  }
}
