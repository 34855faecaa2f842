/*
 * Sends the typed user name and password to UserManager on a background thread and acts on the
 * answer on the main thread. A valid pair stores the name under "username", opens MainActivity and
 * finishes; anything else shows a toast.
 */
package com.allavel.weddingappdevelopment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The start of the app. The user name is kept in the SharedPreferences "prefs" once the server
 * accepts the password.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText _usernameText;
    private EditText _passwordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Anmelden");

        _usernameText = findViewById(R.id.usernameEditText);
        _passwordText = findViewById(R.id.passwordEditText);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both texts are read on the main thread when tapped; each tap starts its own task
                // on the thread pool instead of the serial default queue.
                new LoginAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        _usernameText.getText().toString(), _passwordText.getText().toString());
            }
        });
    }

    // Private classes
    private class LoginAsync extends AsyncTask<String, Integer, Boolean> {

        private String _username;

        @Override
        protected Boolean doInBackground(String... params) {

            // Kept for onPostExecute, which runs on the main thread after this returns.
            _username = params[0];
            return new UserManager().is_password_valid(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(Boolean valid) {

            if (valid) {

                getSharedPreferences("prefs", MODE_PRIVATE).edit().putString("username", _username).apply();
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so Back from MainActivity does not return to
                // it.
                finish();
            } else {

                Toast.makeText(LoginActivity.this, "Benutzername oder Passwort falsch", Toast.LENGTH_LONG).show();
            }
        }
    }
}
