/*
 * Contract for requesting a service phone number for one of four request kinds, each with a fixed
 * numeric code sent in the request.
 */
package cn.com.zenlevio.common.presenter;

public interface ServiceTelPresenter extends PackageNameHolder {

    public static enum RequestType {
        CUSTOMER(1),
        DOCTOR(2),
        FEEDBACK(3),
        PAY(4);

        private int code;

        private RequestType(int code) {
            this.code = code;
        }

        public final int getCode() {
            return code;
        }
    }

    void getServiceTel(RequestType type);
}
