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

public class a {

    private static final Lock c = new ReentrantLock();
    @Nullable
    private static a d;

    @NonNull
    private final Lock a = new ReentrantLock();
    @NonNull
    private final SharedPreferences b;

    a(@NonNull Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    @NonNull
    public static a a(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        Lock lock = c;
        lock.lock();
        try {
            if (d == null) {
                d = new a(context.getApplicationContext());
            }
            return d;
        } finally {
            c.unlock();
        }
    }


    // Builds a preference key of the form "<prefix>:<suffix>".
    private static final String d(String prefix, String suffix) {
        int length = String.valueOf(suffix).length();
        StringBuilder sb = new StringBuilder(prefix.length() + 1 + length);
        sb.append(prefix);
        sb.append(":");
        sb.append(suffix);
        return sb.toString();
    }

    @Nullable
    public GoogleSignInAccount b() {
        String accountId = c("defaultGoogleSignInAccount");
        if (!TextUtils.isEmpty(accountId)) {
            String accountJson = c(d("googleSignInAccount", accountId));
            if (accountJson != null) {
                try {
                    return GoogleSignInAccount.zab(accountJson);
                } catch (JSONException ignored) {
                }
            }
        }
        return null;
    }

    @Nullable
    protected final String c(@NonNull String key) {
        this.a.lock();
        try {
            return this.b.getString(key, null);
        } finally {
            this.a.unlock();
        }
    }
}
