package cn.com.zenlevio.common.presenter3;

import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;

/**
 * Contract for saving a doctor user; implementers also provide cancelRequest.
 */
public interface DoctorUserContract {
    void saveUser(DoctorUser doctor);
    void cancelRequest();
}
