package listener;

/**
 * Buttons of the first-run privacy agreement dialog (AgreementDialog).
 */
public interface AgreementListener {
    void onAgree();

    void onDisagree();

    void onPrivacyPolicy();
}
