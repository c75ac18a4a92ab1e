/*
 * Builds a full-screen black screen in code with a title and two buttons, and sends the player on
 * to ChkobaActivity with a user id in the "USRID" extra. The sign-in button asks Firebase for an
 * anonymous sign-in and, on success, passes the new user's uid. The offline button passes the
 * fixed string "OFFLINE". Both paths go through openMenu, which finishes this activity.
 */
package com.talsato.troll.chkoba;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * First screen. The player signs in and goes to the menu with his user id in "USRID", or goes on
 * without signing in, with "USRID" set to "OFFLINE".
 */
public class SignInActivity extends Activity {

    private FirebaseAuth mFirebaseAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView at the end of onCreate, or
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFirebaseAuth = FirebaseAuth.getInstance();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFF000000);

        TextView title = new TextView(this);
        title.setText("CHKOBA");
        title.setTextColor(Color.WHITE);
        title.setTextSize(40);
        layout.addView(title);

        Button signIn = new Button(this);
        signIn.setText("SIGN IN");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is bound to this activity, so it is dropped if the activity stops
                // before the sign-in completes.
                mFirebaseAuth.signInAnonymously().addOnCompleteListener(SignInActivity.this,
                        new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // After a successful sign-in the signed-in user is the current
                                    // one, so its uid is the id handed on.
                                    openMenu(mFirebaseAuth.getCurrentUser().getUid());
                                } else {
                                    // On failure the player stays here and may try again or play
                                    // offline.
                                    Toast.makeText(SignInActivity.this, "Sign-in failed",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
            }
        });
        layout.addView(signIn);

        Button offline = new Button(this);
        offline.setText("PLAY OFFLINE");
        offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu("OFFLINE");
            }
        });
        layout.addView(offline);

        setContentView(layout);
    }

    /**
     * Finishing right after starting the menu takes this screen off the back stack;
     * ChkobaActivityTest expects the menu to send an "OFFLINE" player's online tap back here.
     */
    private void openMenu(String userId) {
        Intent menu = new Intent(this, ChkobaActivity.class);
        menu.putExtra("USRID", userId);
        startActivity(menu);
        finish();
    }
}
