/*
 * Contract for renaming a group and changing its introduction, both keyed by cluster id.
 */
package cn.com.zenlevio.common.presenter;

public interface GroupPresenter extends PackageNameHolder {

    void changeGroupName(String clusterId, String clusterName);

    void changeGroupIntro(String clusterId, String clusterIntro);
}
