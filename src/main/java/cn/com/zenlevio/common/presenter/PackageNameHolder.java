/*
 * Shared setter through which presenters receive the package name that prefixes their action
 * intents.
 */
package cn.com.zenlevio.common.presenter;

public interface PackageNameHolder {
    void setPackageName(String packageName);
}
