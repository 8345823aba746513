/*
 * Generated ARouter injector that copies the "mobile" string extra of the launching intent into
 * ResetPassWordActivity's mobile field when inject runs with that activity as target.
 */
package com.cydezo.module.login.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ResetPassWordActivity$$ARouter$$Autowired
        implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);


        ResetPassWordActivity substitute = (ResetPassWordActivity) target;
        // A missing extra yields null, which replaces the field's "" default.
        substitute.mobile = substitute.getIntent().getStringExtra("mobile");

    }
}
