package cn.com.zenlevio.common.presenter;

import cn.com.zenlevio.common.store.bean.doctor.DoctorUser;

/**
 * Doctor profile operations. The shown implementation throws NullPointerException from its
 * requests until setPackageName has been called.
 */
public interface DoctorPresenter extends DoctorDataPresenter {

    /**
     * 更新头像
     *
     * @param type     图片类型
     * @param filePath 图片路径
     */
    void uploadAvatar(String type, String filePath);

    /**
     * 更改医生基本信息
     *
     * @param user 医生信息
     */
    void updateBaseInfo(DoctorUser user);

    /**
     * 查询医生背景信息
     *
     * @param userId 用户编号
     */
    void queryBackground(String userId);

    /**
     * 显示用户信息
     *
     * @param userId 用户编号
     */
    void loadView(String userId);
}
