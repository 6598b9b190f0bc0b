package com.pelrito.slottycoon;

import android.widget.TextView;

import java.util.TimerTask;

class TagRotationTask extends TimerTask {
    final LoginActivity loginActivity;

    TagRotationTask(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void run() {
        if (loginActivity.CanRun) {
            final TextView registerTag = loginActivity.findViewById(R.id.register_tag);
            loginActivity.pointer++;
            if (loginActivity.pointer == loginActivity.tags.length)
                loginActivity.pointer = 0;

            registerTag.setText(loginActivity.tags[loginActivity.pointer]);

            loginActivity.timer.postDelayed(this, 3000);
        }

        loginActivity.CanRun = true;
    }
}
