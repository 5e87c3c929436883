/*
 * Runs a saved shortcut when the activity is launched with a "Shortcut" string extra. On Android 9
 * and later, when the shortcut's model asks for authentication, it first shows a biometric prompt.
 * onCreate builds a ShortcutModel from the extra and calls startShortcutIntent either at once or
 * only after a successful prompt callback, which is posted back to the main thread.
 * startShortcutIntent picks an action by the shortcut's app name and always ends the activity. The
 * single-thread executor made for the prompt is shut down in onDestroy.
 */
package com.jalmevan.shortcut.creator.dp;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalmevan.shortcut.creator.dp.models.ShortcutModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LauncherIntentActivity extends AppCompatActivity {

    Context context;
    ShortcutModel shortcutModel;
    ExecutorService executor;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Without extras nothing runs, and the activity stays open with no content view.
        if (this.getIntent().getExtras() != null) {
            EUGeneralHelper.is_show_open_ad = true;
            shortcutModel = new ShortcutModel(this.getIntent().getExtras().getString("Shortcut"));
            // BiometricPrompt exists only from API 28, so older devices skip authentication and
            // run the shortcut at once.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
                startShortcutIntent();
            } else{
                if(shortcutModel.getShortcutAuth()){
                    setContentView(R.layout.activity_launch_intent);

                    // The prompt and cancel-button callbacks run on this one background thread,
                    // not the main thread; onDestroy shuts it down.
                    executor = Executors.newSingleThreadExecutor();

                    BiometricPrompt.Builder builder = new BiometricPrompt.Builder(this)
                            .setTitle(shortcutModel.getShortcutNameLabel())
                            .setSubtitle(getResources().getString(R.string.fingerprint_auth))
                            .setDescription(getResources().getString(R.string.fingerprint_desc))
                            .setNegativeButton(getResources().getString(R.string.button_cancel), executor,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });

                    // The CancellationSignal is not kept, so this class never cancels the prompt
                    // itself; the prompt ends through a callback or the cancel button.
                    builder.build().authenticate(new CancellationSignal(),executor,new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            super.onAuthenticationSucceeded(result);
                            // Callbacks arrive on the executor thread; UI work must run on the main thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startShortcutIntent();
                                }
                            });
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            super.onAuthenticationError(errorCode, errString);
                            System.out.println("Error");
                            finish();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            super.onAuthenticationFailed();
                            System.out.println("Failed");
                        }
                    });
                }else startShortcutIntent();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdown();
        }
    }

    public void startShortcutIntent() {
        // The activity finishes whatever the name is: a name matching neither case reaches the
        // finish call after the switch.
        switch (shortcutModel.getShortcutNameAppName()){
            case "Calender Sync":
                setContentView(R.layout.activity_launch_intent);
                try {
                    // The requests run even when the device has no accounts, and the "Syncing..."
                    // toast is still shown then.
                    syncAllAccounts(context);
                    Toast.makeText(context, "Syncing...", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                }

                finish();
                break;
            case "System action":
                finish();
                break;
        }
        finish();
    }

    /**
     * Asks the sync framework to sync the calendar provider for each account AccountManager
     * returns, passing empty extras. The requests are queued, and the method returns without
     * waiting for them.
     */
    public static void syncAllAccounts(Context context) {

        AccountManager accountManager = AccountManager.get(context);
        Account[] accounts = accountManager.getAccounts();

        for (Account account : accounts) {
            String accountName = account.name;
            ContentResolver.requestSync(account, CalendarContract.AUTHORITY, new Bundle());
        }
    }

}
