/*
 * Contract for submitting a question, with its own setPackageName rather than PackageNameHolder.
 */
package cn.com.zenlevio.common.presenter;

public interface QuestionPresenter {

    void setPackageName(String packageName);

    void submitQuestion(String info);
}
