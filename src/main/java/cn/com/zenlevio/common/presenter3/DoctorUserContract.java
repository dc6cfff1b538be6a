package cn.com.zenlevio.common.presenter3;

import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;

/**
 * Contract for saving a doctor user and loading the degree list.
 */
public interface DoctorUserContract {
    void saveUser(DoctorUser doctor);
    void loadDegrees();
}
