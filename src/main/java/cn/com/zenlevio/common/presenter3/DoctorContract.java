package cn.com.zenlevio.common.presenter3;

import cn.com.zenlevio.common.store.bean.Department;
import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;

import java.util.List;

/**
 * Contract for saving a doctor, loading departments and querying them by name.
 */
public interface DoctorContract {
    void saveDoctor(DoctorUser doctor);
    List<Department> queryDepartments(String names);
    void loadDepartments();
}
