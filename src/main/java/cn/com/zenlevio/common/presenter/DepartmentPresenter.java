package cn.com.zenlevio.common.presenter;

import java.util.List;

/**
 * queryByNames expects several department names in one string, separated by single spaces.
 */
public interface DepartmentPresenter<T> extends PackageNameHolder {

    /**
     * 获取科室列表
     */
    void fetchList();

    /**
     * 初始化数据加载器
     */
    void initLoader();

    /**
     * 按照科室名查询
     *
     * @param names 科室名
     * @return 返回查询的科室集合
     */
    List<T> queryByNames(String names);

}
