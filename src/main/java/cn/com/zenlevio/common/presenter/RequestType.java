package cn.com.zenlevio.common.presenter;

/**
 * What a service-phone request is for; the same constants as {@link ServiceTelPresenter.RequestType}.
 */
public enum RequestType {
    CUSTOMER(1),
    DOCTOR(2),
    FEEDBACK(3),
    PAY(4);

    private final int code;

    RequestType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
