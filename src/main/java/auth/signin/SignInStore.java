/*
 * Reads stored sign-in data from the "com.google.android.gms.signin" SharedPreferences file, using
 * mode 0 (MODE_PRIVATE). getInstance creates a single shared store under a static lock, bound to
 * the application context. getDefaultAccount resolves the default account id first and then looks
 * up the account entry stored under that id. Every read goes through readString, which holds the
 * instance lock.
 */
package auth.signin;

import common.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.errorprone.annotations.concurrent.GuardedBy;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class SignInStore {
    private final Lock lock;
    @GuardedBy("mLk")
    private final SharedPreferences prefs;
    @GuardedBy("sLk")
    private static SignInStore instance;
    private static final Lock instanceLock = new ReentrantLock();

    SignInStore(Context context) {
        this.lock = new ReentrantLock();
        this.prefs = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    public static SignInStore getInstance(Context context) {
        Preconditions.checkNotNull(context);
        instanceLock.lock();

        try {
            // The first caller's application context is kept; later contexts only pass the null
            // check.
            if (instance == null) {
                instance = new SignInStore(context.getApplicationContext());
            }

            SignInStore store = instance;

            return store;
        } finally {
            instanceLock.unlock();
        }
    }

    /**
     * Joins the two parts with a colon: ("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc".
     */
    private static final String buildKey(String s, String s1) {
        return s + ":" + s1;
    }

    public GoogleSignInAccount getDefaultAccount() {
        String value = this.readString("defaultGoogleSignInAccount");
        GoogleSignInAccount googleSignInAccount = null;
        // A missing or empty default id returns null without a second lookup.
        if (!TextUtils.isEmpty(value)) {
            value = this.readString(SignInStore.buildKey("googleSignInAccount", value));
            if (value != null) {
                try {
                    // Any JSONException from GoogleSignInAccount.o also yields null.
                    googleSignInAccount = GoogleSignInAccount.o(value);
                } catch (JSONException e) {
                    googleSignInAccount = null;
                }
            }
        }

        return googleSignInAccount;
    }

    /**
     * Returns null for a missing key; the finally block releases the lock even if getString
     * throws.
     */
    protected final String readString(String key) {
        Lock readLock = this.lock;
        readLock.lock();

        try {
            return prefs.getString(key, null);
        } finally {
            lock.unlock();
        }
    }

}
