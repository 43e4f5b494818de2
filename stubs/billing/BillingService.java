package billing;

import android.app.Activity;

/**
 * Stand-in for the app-store billing service, which is not rebuilt here. Every purchase answers
 * unpaid; only a test's own call to setAnswerPaid may make it answer paid.
 */
public final class BillingService {
    private static boolean answerPaid = false;

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static boolean purchase(Activity activity, String productId) {
        return answerPaid;
    }
}
