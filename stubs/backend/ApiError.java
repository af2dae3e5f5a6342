// Part of the replacement backend (stands in for the app's backend API): an error answer.
package backend;

/** An error answer {"code": code, "message": message}. */
class ApiError extends RuntimeException {

    /** Not enough coins (皮币不足); the app opens the top-up list on it. */
    static final String NO_COINS = "3102";
    /** The feature needs VIP. */
    static final String NEED_VIP = "3101";
    /** WeChat login with an openid that has no account yet. */
    static final String WX_UNBOUND = "2009";
    /** Any other refusal; the app shows the message. */
    static final String FAIL = "1";

    final String code;

    ApiError(String code, String message) {
        super(message);
        this.code = code;
    }

    static ApiError fail(String message) {
        return new ApiError(FAIL, message);
    }
}
