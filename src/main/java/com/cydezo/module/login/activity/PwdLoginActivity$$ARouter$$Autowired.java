/*
 * Copies the launching intent's ":AUTH_KEY" string extra into PwdLoginActivity.authKey when
 * ARouter's inject is called on that activity, after first fetching the router's
 * SerializationService.
 */
package com.cydezo.module.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PwdLoginActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PwdLoginActivity substitute = (PwdLoginActivity)target;
    // A missing extra leaves authKey null.
    substitute.authKey = substitute.getIntent().getStringExtra(":AUTH_KEY");
  }
}
