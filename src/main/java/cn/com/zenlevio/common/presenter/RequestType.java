/*
 * A plain enum: each constant carries only its name and ordinal.
 */
package cn.com.zenlevio.common.presenter;

/**
 * What a service-phone request is for; the same constants as {@link ServiceTelPresenter.RequestType}.
 */
public enum RequestType {
    CUSTOMER,
    DOCTOR,
    FEEDBACK,
    PAY
}
