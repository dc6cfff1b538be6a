/*
 * queryBackground is keyed by user id, while updateBaseInfo takes a whole DoctorUser that carries
 * the edited fields.
 */
package cn.com.zenlevio.common.presenter;

import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;

/**
 * The doctor model as the screen presenters use it: save the base info, load the background.
 */
public interface DoctorDataPresenter extends PackageNameHolder {

    void updateBaseInfo(DoctorUser user);

    void queryBackground(String userId);
}
