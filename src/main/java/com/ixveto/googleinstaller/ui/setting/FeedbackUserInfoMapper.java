package com.ixveto.googleinstaller.ui.setting;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.ixveto.googleinstaller.data.model.UserInfo;

/**
 * Passes each UserInfo with the captured observable to FeedbackActivity.access$1100, then emits
 * that observable.
 */
public final class FeedbackUserInfoMapper implements Function {
  private final Observable observable;

  public FeedbackUserInfoMapper(Observable observable) {
    this.observable = observable;
  }

  @Override
  public final Object apply(Object userInfo) throws Exception {
    FeedbackActivity.access$1100(observable, (UserInfo) userInfo);
    return observable;
  }
}
