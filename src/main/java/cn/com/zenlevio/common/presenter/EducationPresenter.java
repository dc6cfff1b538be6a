/*
 * Supplies the view with a fixed list of seven degree labels, built in code in the order shown and
 * each wrapped in a ConfigHolder.
 */
package cn.com.zenlevio.common.presenter;

import java.util.ArrayList;
import java.util.List;

import cn.com.zenlevio.common.education.ConfigHolder;
import cn.com.zenlevio.common.presenter2.EducationView;

public class EducationPresenter {

    private EducationView view;

    public EducationPresenter(EducationView view) {
        this.view = view;
    }

    public void loadDegrees() {
        List<ConfigHolder> degrees = new ArrayList<>();
        degrees.add(new ConfigHolder("中专"));
        degrees.add(new ConfigHolder("大专"));
        degrees.add(new ConfigHolder("本科"));
        degrees.add(new ConfigHolder("硕士"));
        degrees.add(new ConfigHolder("博士"));
        degrees.add(new ConfigHolder("博士后"));
        degrees.add(new ConfigHolder("博士导师"));

        // Each call builds a fresh list and hands it to the view synchronously on the caller's
        // thread.
        this.view.onEducationLoaded(degrees);
    }
}
