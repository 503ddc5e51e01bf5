package com.ixveto.googleinstaller.ui.setting;

import c.a.l;
import c.a.z.n;

import com.ixveto.googleinstaller.data.model.UserInfo;

/**
 * Passes each UserInfo with the captured observable to FeedbackActivity.access$1100, then emits
 * that observable.
 */
public final class FeedbackUserInfoMapper implements n {
  private final l observable;

  public FeedbackUserInfoMapper(l observable) {
    this.observable = observable;
  }

  @Override
  public final Object apply(Object userInfo) throws Exception {
    FeedbackActivity.access$1100(observable, (UserInfo) userInfo);
    return observable;
  }
}
