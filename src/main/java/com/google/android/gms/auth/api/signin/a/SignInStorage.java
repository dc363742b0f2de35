/*
 * Loads a saved sign-in account from one shared-preferences file through a single process-wide
 * instance. getInstance creates that instance lazily under a static lock. getSavedDefaultAccount
 * reads a default account id, builds a second key from it and parses the JSON stored under that
 * key. Every preference read goes through getFromStore, which holds the per-instance lock.
 */
package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInStorage {

    /**
     * Guards creation of the shared instance so that concurrent first calls build only one.
     */
    private static final Lock instanceLock = new ReentrantLock();
    @Nullable
    private static SignInStorage instance;

    @NonNull
    private final Lock lock = new ReentrantLock();
    @NonNull
    private final SharedPreferences preferences;

    SignInStorage(@NonNull Context context) {
        this.preferences = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    @NonNull
    public static SignInStorage getInstance(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();
        try {
            if (instance == null) {
                // Only the first caller's context is used; later calls return the existing
                // instance and ignore their argument.
                instance = new SignInStorage(context.getApplicationContext());
            }
            return instance;
        } finally {
            instanceLock.unlock();
        }
    }


    // Builds a preference key of the form "<prefix>:<suffix>".
    private static String storeKey(String prefix, String suffix) {
        // String.valueOf turns a null suffix into the text "null", so sizing the builder cannot
        // throw; for example, "googleSignInAccount" and "abc" give "googleSignInAccount:abc".
        int length = String.valueOf(suffix).length();
        StringBuilder sb = new StringBuilder(prefix.length() + 1 + length);
        sb.append(prefix);
        sb.append(":");
        sb.append(suffix);
        return sb.toString();
    }

    @Nullable
    public GoogleSignInAccount getSavedDefaultAccount() {
        String accountId = getFromStore("defaultGoogleSignInAccount");
        // A missing or empty default id means nothing is saved, so the method falls through to
        // null.
        if (!TextUtils.isEmpty(accountId)) {
            String accountJson = getFromStore(storeKey("googleSignInAccount", accountId));
            if (accountJson != null) {
                try {
                    // Malformed JSON is swallowed, so the caller sees the same null as when no
                    // entry exists.
                    return GoogleSignInAccount.zab(accountJson);
                } catch (JSONException ignored) {
                }
            }
        }
        return null;
    }

    @Nullable
    protected final String getFromStore(@NonNull String key) {
        this.lock.lock();
        try {
            return this.preferences.getString(key, null);
        } finally {
            this.lock.unlock();
        }
    }
}
