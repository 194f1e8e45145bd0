/*
 * Wraps the androidx biometric prompt for one activity. The constructor builds the prompt and its
 * info once, forwarding the three outcomes to a caller callback, and authenticate shows the
 * prompt. Two static checks query whether weak biometrics can be used.
 */
package online.quavazo.fishwriter.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricHelper {
    public final FragmentActivity activity;
    public final Executor executor;
    public final BiometricPrompt biometricPrompt;
    public final BiometricPrompt.PromptInfo promptInfo;

    public interface BiometricCallback {
        void onSuccess();
        void onError(int errorCode, CharSequence errString);
        void onFailed();
    }

    public BiometricHelper(FragmentActivity activity, String title, String subtitle, String negativeText, final BiometricCallback callback) {
        this.activity = activity;
        // The main executor makes every callback run on the main thread.
        this.executor = ContextCompat.getMainExecutor(activity);
        this.biometricPrompt = new BiometricPrompt(activity, executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                callback.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                // onFailed fires for a rejected attempt while the prompt stays open. onError is
                // terminal, and also fires when the user presses the negative button or cancels.
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                callback.onError(errorCode, errString);
            }
        });

        // Negative text is mandatory here because device credentials are not allowed; an empty
        // value makes build throw.
        this.promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setNegativeButtonText(negativeText)
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .build();
    }

    public static boolean isBiometricAvailable(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        // True only when a weak biometric is both supported and currently enrolled.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public static boolean isBiometricEnrolled(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        // Looser than isBiometricAvailable: any result other than none-enrolled counts, so missing
        // hardware still returns true.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED;
    }

    public void authenticate() {
        try {
            // If authenticate throws, the exception is dropped and no callback method runs for
            // that attempt.
            biometricPrompt.authenticate(promptInfo);
        } catch (Exception e) {
        }
    }
}
