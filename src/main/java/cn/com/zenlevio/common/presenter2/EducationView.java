/*
 * Generic over the item type; each call delivers one loaded list.
 */
package cn.com.zenlevio.common.presenter2;

import java.util.List;

/**
 * Receives the degree list that presenter.EducationPresenter loads.
 */
public interface EducationView<T> {

    void onEducationLoaded(List<T> data);
}
