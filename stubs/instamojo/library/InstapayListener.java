package instamojo.library;

/**
 * Stand-in for the Instamojo pay library: told how a payment ended.
 */
public interface InstapayListener {
    void onSuccess(String response);

    void onFailure(int errorCode, String reason);
}
