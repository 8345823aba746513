/*
 * Wraps the inflated profile-edit layout. The constructor looks up the avatar image and nine text
 * rows once by id and keeps the root, so BindableToolbarActivity can set it as content through
 * getRoot. Nothing here fills the views or sets listeners; callers write into the public fields.
 */
package com.cydezo.module.userpage.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydezo.biz.core.base.binding.ViewBinding;
import com.cydezo.module.userpage.R;

/**
 * Hand-written binding of module_userpage_activity_profile_edit (data binding is not served). The rows'
 * clicks are the layout's android:onClick handlers, which resolve to the activity's on*Click methods.
 */
public final class ModuleUserpageActivityProfileEditBinding implements ViewBinding {
    private final View root;
    public final ImageView ivAvatar;
    public final TextView tvNickname;
    public final TextView tvGender;
    public final TextView tvUserId;
    public final TextView tvLocation;
    public final TextView tvDescription;
    public final TextView tvAge;
    public final TextView tvEmotion;
    public final TextView tvJob;
    public final TextView tvVoice;

    /**
     * Private, so bind(View) is the only way to build one; BindableToolbarActivity finds and calls
     * that method by reflection, and renaming it or changing its signature breaks that lookup.
     */
    private ModuleUserpageActivityProfileEditBinding(View root) {
        this.root = root;
        ivAvatar = root.findViewById(R.id.iv_avatar);
        tvNickname = root.findViewById(R.id.tv_nickname);
        tvGender = root.findViewById(R.id.tv_gender);
        tvUserId = root.findViewById(R.id.tv_user_id);
        tvLocation = root.findViewById(R.id.tv_location);
        tvDescription = root.findViewById(R.id.tv_description);
        tvAge = root.findViewById(R.id.tv_age);
        tvEmotion = root.findViewById(R.id.tv_emotion);
        tvJob = root.findViewById(R.id.tv_job);
        tvVoice = root.findViewById(R.id.tv_voice);
    }

    public static ModuleUserpageActivityProfileEditBinding bind(View root) {
        return new ModuleUserpageActivityProfileEditBinding(root);
    }

    /**
     * Returns the same root that was given to bind, not a new view.
     */
    @Override
    public View getRoot() {
        return root;
    }
}
