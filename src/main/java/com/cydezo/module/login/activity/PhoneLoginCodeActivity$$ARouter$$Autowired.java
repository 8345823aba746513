/*
 * Copies two launch-intent extras into PhoneLoginCodeActivity's routed fields. ARouter runs this
 * when the activity's onCreate calls inject.
 */
package com.cydezo.module.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PhoneLoginCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PhoneLoginCodeActivity substitute = (PhoneLoginCodeActivity)target;
    substitute.mobile = substitute.getIntent().getStringExtra("verifyCode");
    // Without an "isCheck" extra the field keeps its current value, so the agreement box starts
    // unchecked by default.
    substitute.agreedOnEntry = substitute.getIntent().getBooleanExtra("isCheck", substitute.agreedOnEntry);
  }
}
